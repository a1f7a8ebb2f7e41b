package com.norrovan.chanpay.qianketong.threelib.download.callback;

/**
 * What a download reports, on the main thread: its start, its progress in bytes, its end with the
 * task, a pause, a failure or a cancel. onError and onCancel do nothing unless overridden.
 */
public abstract class DownloadCallback<T> {

    public abstract void onStart();

    public abstract void onProgress(long transferLength, long totalLength);

    public abstract void onFinished(T task);

    public abstract void onPause();

    public void onError(Throwable e) {
    }

    public void onCancel() {
    }
}
