/*
 * Builds a four-tab bar and switches the matching fragments in one container by hiding and showing
 * them, so each tab keeps its state while another is shown. Fragments are created once, added
 * lazily on first selection under the tag "tab" plus their position, and found again by that tag
 * after re-creation. onCreate also reads the upgrade extras and, when they ask for it, opens the
 * download dialog with an ApkDownloader.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.threelib.update.download.ApkDownloader;
import com.norrovan.chanpay.qianketong.ui.fragment.HomePageFragment;
import com.norrovan.chanpay.qianketong.ui.fragment.MineFragment;
import com.norrovan.chanpay.qianketong.ui.fragment.QueryFragment;
import com.norrovan.chanpay.qianketong.ui.fragment.WalletFragment;

/**
 * The main screen: a tab bar (home, transaction query, wallet, mine) over the selected tab's
 * fragment. When the login screens found an optional upgrade (extra isServiceUpdate), it offers
 * it here. getQueryType/setQueryType keep the transaction type the query tab shows.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The order here fixes each tab's position, which newTab and the "tab" + i tags rely on.
     */
    private static final int[] TAB_BUTTONS = {R.id.tab_home, R.id.tab_query, R.id.tab_wallet, R.id.tab_mine};

    private final Fragment[] tabs = new Fragment[TAB_BUTTONS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab hides nothing.
     */
    private int currentTab = -1;
    private String queryType = "全部";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        initTabs();
        showTab(0);
        offerUpgrade(getIntent());
    }

    /** The tabs' fragments, by position, kept over a re-creation. */
    private void initTabs() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // After re-creation the fragment manager has restored the previously added tabs.
            // Reusing them avoids a second, overlapping copy, and they start hidden because
            // currentTab restarts at -1.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                transaction.hide(restored);
            }
            tabs[i] = restored != null ? restored : newTab(i);
        }
        // commitAllowingStateLoss lets this run even after state has been saved, at the cost of
        // losing the change if that saved state is later restored.
        transaction.commitAllowingStateLoss();
    }

    /** A new fragment for the tab at the position: 0 home, 1 transaction query, 2 wallet, 3 mine. */
    private Fragment newTab(int index) {
        switch (index) {
            case 0: return new HomePageFragment();
            case 1: return new QueryFragment();
            case 2: return new WalletFragment();
            case 3: return new MineFragment();
            default:
                // This case is unreached, because tabs has as many slots as TAB_BUTTONS, positions
                // 0 to 3.
                return null;
        }
    }

    private void showTab(int index) {
        // A repeat tap on the open tab does nothing, which also avoids committing an empty
        // transaction.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs[currentTab]);
        }
        if (tabs[index].isAdded()) {
            transaction.show(tabs[index]);
        } else {
            // The tag is what initTabs looks up after re-creation.
            transaction.add(R.id.main_container, tabs[index], "tab" + index);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
        // Colors every tab label: the selected one in the main color and the rest gray.
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            ((TextView) findViewById(TAB_BUTTONS[i])).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.main_color : R.color.text_gray808080));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (v.getId() == TAB_BUTTONS[i]) {
                showTab(i);
            }
        }
    }

    private void offerUpgrade(Intent intent) {
        if (!intent.getBooleanExtra("isServiceUpdate", false)) {
            return;
        }
        ApkDownloader upgrade = new ApkDownloader(intent.getStringExtra("download_url"));
        // This is plain string concatenation, so StoragePaths.apkDir must end in a separator for
        // the file to land inside it.
        upgrade.setSavePath(StoragePaths.apkDir + intent.getStringExtra("name"));
        upgrade.setDescription(intent.getStringExtra("version_desc"));
        upgrade.setVersion(intent.getStringExtra("version_no"));
        DialogUtils.showLoadingDialog(this, upgrade, false, true);
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }
}
