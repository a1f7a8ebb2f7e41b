/*
 * Shows the installed app version and offers feedback, help and update-check actions. onCreate
 * inflates the layout and routes the clicks to this activity's onClick, which opens the feedback
 * or problem screens, goes back, or starts a version query. The query result decides, through its
 * needUpgrade value, whether to toast that the app is current or to configure the apkDownloader
 * field and show an optional or forced upgrade dialog.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.FindNewestVersion;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceUtils;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.threelib.update.download.ApkDownloader;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于应用
 */

public class AboutAppActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created only after a response reports an upgrade, then read by showUpgradeDialog; null
     * before any such response.
     */
    private ApkDownloader apkDownloader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        initLoadingDialog();
    }

    /**
     * The TopView is given this activity as its listener, which is how the id back in onClick can
     * be reached; the version label text comes from DeviceUtils.getAppVersion.
     */
    private void initLoadingDialog() {
        ((TopView)findViewById(R.id.topview)).setOnclick(this);
        ((TextView)findViewById(R.id.about_version)).setText("版本号："+DeviceUtils.getAppVersion((Context) this));
        findViewById(R.id.version_check).setOnClickListener(this);
        findViewById(R.id.feed_back).setOnClickListener(this);
        findViewById(R.id.problem).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.feed_back:
                openActivity2(FeedBackActivity.class);
                break;
            case R.id.problem:
                openActivity2(UserProblemActivity.class);
                break;
            case R.id.version_check:
                checkNewestVersion();
                break;
        }
    }

    /**
     * Closes this screen through AppManager instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }

    private void openActivity2(Class activity){
        startActivity(new Intent(this,activity));
    }

    /**
     * Sends the current version with two fixed type fields; the response arrives in onSuccess,
     * which hands it to onVersionLoaded.
     */
    private void checkNewestVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("version", DeviceUtils.getAppVersion(getApplicationContext()));
        map.put("fileType", "10");
        map.put("fileVersionType","1");
        executeRequest(NetWorks.FindNewestVersion(map, new CommDataObserver<FindNewestVersion>(this) {
            @Override
            public void onSuccess(FindNewestVersion responseBody) {
                onVersionLoaded(responseBody);
            }

            public void onVersionLoaded(FindNewestVersion newestVersion) {
                // needUpgrade 0 only shows a toast; 1 and 2 both prepare the downloader with the
                // file path, a save path of StoragePaths.apkDir plus the file name and .apk, the
                // description and the version. Then 1 shows a non-forced dialog and 2 a forced
                // one; any other value does nothing.
                if (newestVersion.getNeedUpgrade() == 0) {
                    showToast("当前是最新版本");
                } else if (newestVersion.getNeedUpgrade() == 1 || newestVersion.getNeedUpgrade() == 2) {
                    apkDownloader = new ApkDownloader(newestVersion.getFilePath());
                    apkDownloader.setSavePath(StoragePaths.apkDir + newestVersion.getFileName() + ".apk");
                    apkDownloader.setDescription(newestVersion.getUpgradeDescription());
                    apkDownloader.setVersion(newestVersion.getFileVersion());

                    if (newestVersion.getNeedUpgrade() == 1) {
                        showUpgradeDialog(false);
                    } else if (newestVersion.getNeedUpgrade() == 2) {
                        showUpgradeDialog(true);
                    }
                }
            }
        }));
    }
    /**
     * The last argument is true when DeviceUtils reports no Wi-Fi connection.
     */
    private void showUpgradeDialog(boolean forced) {
        DialogUtils.showLoadingDialog(this, apkDownloader, forced,!DeviceUtils.isWifiConnected(this));
    }
}
