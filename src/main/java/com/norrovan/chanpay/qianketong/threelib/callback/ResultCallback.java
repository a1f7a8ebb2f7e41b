/*
 * Defines the lifecycle callbacks for an asynchronous operation yielding a T; error and cancel
 * default to doing nothing.
 */
package com.norrovan.chanpay.qianketong.threelib.callback;

public abstract class ResultCallback<T> {
    public abstract void onStart();

    public abstract void onProgress(long current, long total);

    public abstract void onSuccess(T result);

    public void onError(Throwable e) {
    }

    public abstract void onFinish();

    public void onCancel() {
    }
}
