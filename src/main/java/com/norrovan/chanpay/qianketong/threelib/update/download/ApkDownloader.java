/*
 * Holds one upgrade's source URL, save path, description and version, and downloads it. A new
 * thread streams the HTTP response into the save file and posts percentages to the dialog through
 * a main-thread Handler. On success it dismisses the dialog and hands the file to the package
 * installer through a FileProvider URI. setSavePath has to be called before onDownloadClick,
 * because the thread builds its File from savePath.
 */
package com.norrovan.chanpay.qianketong.threelib.update.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.norrovan.chanpay.qianketong.ui.view.dialog.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An upgrade of the app: where to download it from and save it, its version and description.
 * onDownloadClick downloads it on a thread of its own, shows the progress in the dialog and,
 * when done, opens the package installer on it.
 */
public class ApkDownloader implements DownloadClickListener {
    private final String downloadUrl;
    private String savePath;
    private String description;
    private String version;

    public ApkDownloader(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** The saved package's file name. */
    public String getFileName() {
        return savePath == null ? null : new File(savePath).getName();
    }

    public String getName() {
        return getFileName();
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpgradeDescription() {
        return description;
    }

    /**
     * This writes the same field as setDescription, just as setFileVersion writes the same field
     * as setVersion; whichever runs last wins.
     */
    public void setUpgradeDescription(String description) {
        this.description = description;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFileVersion() {
        return version;
    }

    public void setFileVersion(String version) {
        this.version = version;
    }

    @Override
    public void onDownloadClick(final ProgressDialog dialog) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Context context = dialog.getContext();
        new Thread(() -> {
            File file = new File(savePath);
            try {
                file.getParentFile().mkdirs();
                Response response = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build()).execute();
                if (!response.isSuccessful()) {
                    throw new Exception("下载失败：" + response.code());
                }
                // contentLength() is -1 when the server sends no length, and the percent then
                // stays 0 until the final 100.
                long total = response.body().contentLength();
                long done = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // done is a long, so done * 100 does not overflow for large files; for
                        // example, 4,096 of 8,192 bytes gives 50.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        main.post(() -> dialog.setProgress(percent));
                    }
                }
                // This runs after try-with-resources has closed the file, so the installer never
                // sees a half-written package.
                main.post(() -> {
                    dialog.setProgress(100);
                    dialog.dismiss();
                    install(context, file);
                });
            } catch (Exception e) {
                // A failed status, a read error and a write error all end here and are reported on
                // the main thread with the exception's message.
                main.post(() -> dialog.onDownloadFailed(e.getMessage()));
            }
        }).start();
    }

    public static void install(Context context, File apk) {
        // The authority must match the FileProvider declared for the app, and the file must lie
        // inside its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
