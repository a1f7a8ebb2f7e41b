/*
 * Tests the mine tab of MainActivity for three seeded merchants: a plain one, one with a contract
 * to sign, and a rejected one. mineTab signs in, stores the server's merchant information in
 * AppState, launches the main screen and returns the view of the fragment tagged "tab3". Other
 * tabs also start activities and show busy dialogs. passOver therefore drains the started
 * activities before a row is clicked, and shown searches every shown dialog instead of taking the
 * latest.
 */
package com.norrovan.chanpay.qianketong.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.MerchantOVRFailedActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlViewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.AboutAppActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantInfoActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.NoticesActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.SettingActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.TerminalDetailListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab. */
public class MineTabTest extends MineTestBase {

    /** The main screen's mine tab (its fragment's view), the merchant's information loaded as after the sign-in. */
    private static View mineTab(String loginCode) {
        // The login, and then the stored information, must be in place before MainActivity is
        // launched.
        signIn(loginCode);
        AppState.merchantInfo = information();
        MainActivity main = launch(MainActivity.class, null);
        click(main.findViewById(R.id.tab_mine));
        // The fragment is looked up by its tag after the tab click; a missing fragment would throw
        // here.
        return main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
    }

    /** The shown dialog holding the view (another tab's busy dialog may be the latest). */
    private static Dialog shown(int id) {
        // Returns the first dialog that is still showing and contains the view, and fails the test
        // when none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Passes over the activities the other tabs started. */
    private static void passOver() {
        // Each call removes the intent it returns, so the loop ends with the queue empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // passed over
        }
    }

    /** The activity the row opens at once. */
    private static Intent opened(View tab, int row) {
        // Draining first ensures the returned intent is the one the row started, not one from
        // another tab.
        passOver();
        click(tab.findViewById(row));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theTabShowsTheSeededMerchantOpensItsRowsAndCalls() {
        View tab = mineTab(MERCHANT);
        waitFor(() -> "示例便利店".equals(text(tab, R.id.work_name)));
        assertEquals("898310000000001", text(tab, R.id.user_name));
        // For this merchant, both the rejection badge and the contract row stay hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.ovr_info_).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.mine_info).getVisibility());
        assertEquals(MerchantInfoActivity.class.getName(), opened(tab, R.id.rl_merchant_info).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), opened(tab, R.id.rlSetting).getComponent().getClassName());
        assertEquals(AboutAppActivity.class.getName(), opened(tab, R.id.rlAbout).getComponent().getClassName());
        assertEquals(NoticesActivity.class.getName(), opened(tab, R.id.rlnotice).getComponent().getClassName());
        assertEquals(TerminalDetailListActivity.class.getName(), opened(tab, R.id.rlTerminalBind).getComponent().getClassName());

        // The contact row shows a dialog with the number rather than starting an activity.
        click(tab.findViewById(R.id.rlConnectProxy));
        Dialog call = shown(R.id.tv_phone);
        assertEquals("400-000-0000", ((TextView) call.findViewById(R.id.tv_phone)).getText().toString());
        // With CALL_PHONE granted, confirming starts ACTION_CALL on the shown number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(call.findViewById(R.id.ok_call_me));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void aMerchantWithAContractToSignOpensItsPageAndSwitchesItsAvatar() {
        View tab = mineTab("13800000094");
        // The contract row becomes visible for the merchant whose state reads pending signature.
        waitFor(() -> "待签章".equals(text(tab, R.id.value_b)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mine_info).getVisibility());
        passOver();
        click(tab.findViewById(R.id.mine_info));
        Activity contract = next();
        assertEquals(HtmlViewActivity.class, contract.getClass());
        // The title is read from the decor view with the View overload of text.
        assertEquals("商户签章", text(contract.getWindow().getDecorView(), R.id.title_text));
        WebView page = (WebView) ((LinearLayout) contract.findViewById(R.id.ll_layout)).getChildAt(0);
        // The page loaded is the test server's URL followed by the contract path for this
        // merchant's number.
        assertEquals(server.url() + "/contract/898310000000094", shadowOf(page).getLastLoadedUrl());

        ImageView head = (ImageView) tab.findViewById(R.id.iv_minehead);
        click(head);
        // The wait ends when the avatar shows the female icon. The server's lifeFlag is then read
        // back as "1", showing the switch was saved.
        waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() == R.mipmap.icon_mine_female);
        assertEquals("1", information().getLifeFlag());
    }

    @Test
    public void aRejectedMerchantSeesTheBadgeAndOpensTheReason() {
        View tab = mineTab("13800000095");
        waitFor(() -> tab.findViewById(R.id.ovr_info_).getVisibility() == View.VISIBLE);
        assertEquals("未通过", text(tab, R.id.ovr_info_));
        Intent failed = opened(tab, R.id.ovr_info_);
        assertEquals(MerchantOVRFailedActivity.class.getName(), failed.getComponent().getClassName());
        // The msg extra carries the server's rejection reason to the failed screen.
        assertEquals("营业执照照片不清晰", failed.getStringExtra("msg"));
    }
}
