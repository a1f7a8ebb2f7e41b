package com.norrovan.chanpay.qianketong.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.activity.mine.AboutAppActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.UserProblemActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19: about (version, upgrade) and the FAQ. */
public class AboutTest extends MineTestBase {

    @Test
    public void aboutShowsTheVersionAndTheUpgradeTheServerOffersToAnOlderApp() {
        signIn();
        AboutAppActivity about = launch(AboutAppActivity.class, null);
        assertEquals("版本号：1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        click(about.findViewById(R.id.version_check));
        waitFor(() -> "当前是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        about = launch(AboutAppActivity.class, null);
        assertEquals("版本号：0.9.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        click(about.findViewById(R.id.version_check));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_title) != null);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.0", ((TextView) upgrade.findViewById(R.id.update_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) upgrade.findViewById(R.id.update_content)).getText().toString());
    }

    @Test
    public void theFaqShowsItsPage() throws Exception {
        AboutAppActivity about = launch(AboutAppActivity.class, null);
        click(about.findViewById(R.id.problem));
        Activity faq = next();
        assertEquals(UserProblemActivity.class, faq.getClass());
        WebView page = (WebView) ((LinearLayout) faq.findViewById(R.id.ll_layout)).getChildAt(0);
        assertEquals("file:///android_asset/problem2.htm", shadowOf(page).getLastLoadedUrl());
        faq.getAssets().open("problem2.htm").close();
    }
}
