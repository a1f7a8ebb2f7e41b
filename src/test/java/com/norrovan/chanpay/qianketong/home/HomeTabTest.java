package com.norrovan.chanpay.qianketong.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.auth.FaceRecognitionActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlViewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.BankCardMangerActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MagneticStripeCardsActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchanBankCardActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationListActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletDetailsActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletWithdrawalsDoingActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WithdrawRecordActivity;
import com.sobot.chat.activity.SobotChatActivity;
import com.sobot.chat.api.model.Information;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J7: the home tab, as the main screen hosts it, and its gate by the merchant's state. */
public class HomeTabTest extends AppTestBase {

    @Test
    public void showsTodaysTakingsAndBalancesAndOpensTheJobsOfAVerifiedMerchant() {
        signIn();
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> text(main, R.id.jiaoyi_bi).equals("2") && !text(main, R.id.jifen).equals("0.00")
                && !text(main, R.id.wallet_jifen).equals("0.00"));
        // Today's seeded payments: a card one of 128.00, a QR one of 35.50, points trades of 258.00.
        assertEquals("128.00", text(main, R.id.jiaoyi_pos));
        assertEquals("35.50", text(main, R.id.code));
        assertEquals("163.50", text(main, R.id.jiaoyi_jine));
        assertEquals("258.00", text(main, R.id.jifen));
        assertEquals("8650.50", text(main, R.id.wallet_pos));
        assertEquals("1320.00", text(main, R.id.wallet_code));
        assertEquals("300.00", text(main, R.id.wallet_jifen));
        assertEquals("9,970.50", text(main, R.id.wallet_jine));
        // A verified merchant stays on the tab; the shortcuts open the jobs.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Object[][] shortcuts = {{R.id.transAuth, ConsumerAuthenticationListActivity.class},
                {R.id.realAuth, MagneticStripeCardsActivity.class}, {R.id.cardBag, BankCardMangerActivity.class},
                {R.id.withdraw, WalletWithdrawalsDoingActivity.class}, {R.id.withdraw_record, WithdrawRecordActivity.class},
                {R.id.wallet_details, WalletDetailsActivity.class}};
        for (Object[] shortcut : shortcuts) {
            click(main.findViewById((Integer) shortcut[0]));
            assertEquals(((Class<?>) shortcut[1]).getName(), started().getComponent().getClassName());
        }

        click(main.findViewById(R.id.aiServer));
        Intent chat = started();
        assertEquals(SobotChatActivity.class.getName(), chat.getComponent().getClassName());
        Information info = (Information) chat.getSerializableExtra(SobotChatActivity.INFO);
        assertEquals("sg-sh-0001", info.getSkillSetId());
        assertEquals("898310000000001", info.getUid());
        assertEquals("示例便利店", info.getUname());
        assertEquals("上海分公司", info.getCustomInfo().get("分公司名称"));

        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        click(pages.getChildAt(0));
        Intent page = started();
        assertEquals(HtmlViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("中国工商银行", page.getStringExtra("title"));
    }

    @Test
    public void aCardToSignAgainIsAskedForAndOpensTheCards() {
        signIn("13800000021");
        launch(MainActivity.class, null);
        Dialog[] notice = new Dialog[1];
        waitFor(() -> (notice[0] = ShadowDialog.getLatestDialog()) != null && notice[0].findViewById(R.id.dialog_right) != null);
        assertEquals("重新认证", ((TextView) notice[0].findViewById(R.id.dialog_right)).getText().toString());
        click(notice[0].findViewById(R.id.dialog_right));
        assertEquals(BankCardMangerActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void merchantNotVerifiedIsSentToRealNameAuthentication() {
        signIn("13800000009");
        launch(MainActivity.class, null);
        assertEquals(FaceRecognitionActivity.class.getName(), started().getComponent().getClassName());
        // The face comparisons left today, kept for the face step.
        assertEquals(3, NorroVanApplication.mSharedPref.getInt("isLive"));
    }

    @Test
    public void merchantWithoutSettlementCardIsSentToOnboarding() {
        signIn("13800000014");
        launch(MainActivity.class, null);
        assertEquals(MerchanBankCardActivity.class.getName(), started().getComponent().getClassName());
    }

    /** The next activity the app starts. */
    private static Intent started() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
