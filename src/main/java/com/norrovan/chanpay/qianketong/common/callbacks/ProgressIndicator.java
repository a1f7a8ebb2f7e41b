package com.norrovan.chanpay.qianketong.common.callbacks;

/**
 * A screen that can show a busy indicator while a request runs. CommDataObserver calls it when
 * its context implements it.
 */
public interface ProgressIndicator {
    void showProgress();

    void hideProgress();
}
