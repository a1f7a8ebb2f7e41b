package com.norrovan.chanpay.qianketong.common.callbacks;

/**
 * Hands one result back to the caller, e.g. the merchant information MerchantManager fetched.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
