package com.norrovan.chanpay.qianketong.threelib.update.download;

import com.norrovan.chanpay.qianketong.ui.view.dialog.ProgressDialog;

/** What the upgrade dialog shows and what its download button does. */
public interface DownloadClickListener {
    String getDescription();

    String getVersion();

    /** Downloads the upgrade, telling the dialog how far it got. */
    void onDownloadClick(ProgressDialog dialog);
}
