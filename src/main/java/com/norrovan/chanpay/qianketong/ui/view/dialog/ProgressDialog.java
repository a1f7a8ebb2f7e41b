/*
 * The dialog offers a new version for download. The ok button disables itself, shows the progress
 * bar and text, and hands the dialog to listener.onDownloadClick. The download side reports back
 * through setProgress, or through onDownloadFailed, which enables the button again. The dialog can
 * only be closed by its cancel button, which stays hidden until enableCancel is called. Closing a
 * forced upgrade this way exits the app.
 */
package com.norrovan.chanpay.qianketong.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.threelib.update.download.DownloadClickListener;

/**
 * The upgrade dialog: the new version and what it brings, a button that downloads it (the
 * listener) with a progress bar, and a cancel button once enableCancel is called. Cancelling a
 * forced upgrade leaves the app.
 */
public class ProgressDialog extends Dialog {
    private final DownloadClickListener listener;
    private final boolean forced;
    private final ProgressBar progressBar;
    private final TextView progressText, okButton, cancelButton;

    public ProgressDialog(Context context, DownloadClickListener listener, boolean forced) {
        super(context, R.style.CustomDialog1);
        this.listener = listener;
        this.forced = forced;
        setContentView(R.layout.dialog_progress);
        // The back key and outside touches do nothing, so the cancel button is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.update_title)).setText("发现新版本" + (listener.getVersion() == null ? "" : " " + listener.getVersion()));
        ((TextView) findViewById(R.id.update_content)).setText(listener.getDescription());
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        progressText = (TextView) findViewById(R.id.update_percent);
        okButton = (TextView) findViewById(R.id.update_ok);
        cancelButton = (TextView) findViewById(R.id.update_cancel);
        okButton.setOnClickListener(v -> {
            // Disabled so further taps don't start another download while one is running.
            okButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            // The dialog itself is passed so the listener can report progress and failure on it.
            this.listener.onDownloadClick(this);
        });
        cancelButton.setOnClickListener(v -> {
            // Dismissed before exiting, so the window is closed before the app's activities go.
            dismiss();
            if (this.forced) {
                AppManager.getInstance().exitApp(NorroVanApplication.getInstance());
            }
        });
    }

    public void enableCancel() {
        cancelButton.setVisibility(View.VISIBLE);
    }

    /** percent: 0 to 100. */
    public void setProgress(int percent) {
        progressBar.setProgress(percent);
        progressText.setText(percent + "%");
    }

    /** The download stopped: the button may try again. */
    public void onDownloadFailed(String message) {
        progressText.setText(message);
        // Enabling the button again lets its handler run once more, restarting the download.
        okButton.setEnabled(true);
    }

    public void showDialog() {
        show();
    }
}
