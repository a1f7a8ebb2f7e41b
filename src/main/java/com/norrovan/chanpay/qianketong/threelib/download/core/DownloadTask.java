package com.norrovan.chanpay.qianketong.threelib.download.core;

import com.norrovan.chanpay.qianketong.threelib.download.callback.DownloadCallback;

/**
 * One file to download: where from, where to save it, a description to show (an upgrade's
 * notes) and the callback DownloadManager reports to.
 */
public class DownloadTask {
    private final String url;
    private String savePath;
    private String description;
    private DownloadCallback<DownloadTask> listener;

    public DownloadTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DownloadCallback<DownloadTask> getListener() {
        return listener;
    }

    public void setListener(DownloadCallback<DownloadTask> listener) {
        this.listener = listener;
    }
}
