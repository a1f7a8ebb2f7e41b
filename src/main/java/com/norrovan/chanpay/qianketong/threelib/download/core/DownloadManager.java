/*
 * Downloads a task's URL to its save path on a new thread, posting onStart, onProgress and
 * onFinished to the main looper. One call is current at a time. start cancels any earlier call
 * first, and cancel aborts the current one. A failure that comes from a cancel deletes the file
 * and reports onCancel; any other failure reports onError.
 */
package com.norrovan.chanpay.qianketong.threelib.download.core;

import android.os.Handler;
import android.os.Looper;

import com.norrovan.chanpay.qianketong.threelib.download.callback.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one task at a time on a thread of its own and reports to the task's listener on the
 * main thread. cancel stops the running download; its partial file is deleted.
 */
public class DownloadManager {
    /**
     * volatile lets the double-checked lock in getInstance see a fully built instance.
     */
    private static volatile DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Call current;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public synchronized void start(final DownloadTask task) {
        // The earlier call is cancelled, so its thread ends on the cancel path and deletes its own
        // file.
        cancel();
        final Call call = client.newCall(new Request.Builder().url(task.getUrl()).build());
        current = call;
        final DownloadCallback<DownloadTask> listener = task.getListener();
        // onStart is queued before the worker thread exists, so it reaches the listener before any
        // progress.
        post(listener, () -> listener.onStart());
        new Thread(() -> {
            File file = new File(task.getSavePath());
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                Response response = call.execute();
                // A non-2xx answer is closed and thrown, so it ends in onError unless the call was
                // cancelled.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                // The length may be unknown; progress then reports the bytes so far as the total,
                // e.g. onProgress(8192, 8192).
                final long total = response.body().contentLength();
                long done = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Each buffer read posts one report, and the running count is copied into
                        // a final for the lambda.
                        final long transferred = done;
                        post(listener, () -> listener.onProgress(transferred, total > 0 ? total : transferred));
                    }
                }
                // finish clears current only if it is still this call, so a newer start's call is
                // kept.
                finish(call);
                post(listener, () -> listener.onFinished(task));
            } catch (final Exception e) {
                finish(call);
                // isCanceled tells a cancel apart from a network or file error.
                if (call.isCanceled()) {
                    file.delete();
                    post(listener, () -> listener.onCancel());
                } else {
                    post(listener, () -> listener.onError(e));
                }
            }
        }).start();
    }

    public synchronized void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    private synchronized void finish(Call call) {
        if (current == call) {
            current = null;
        }
    }

    private void post(DownloadCallback<DownloadTask> listener, Runnable report) {
        // With no listener the download still runs but nothing is reported.
        if (listener != null) {
            main.post(report);
        }
    }
}
