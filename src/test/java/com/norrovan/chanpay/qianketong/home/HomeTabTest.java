/*
 * Checks the home tab hosted by MainActivity, and where the app sends a merchant depending on its
 * state. A verified merchant stays on the tab: its day totals are checked against fixed seeded
 * payments, and its balances against the server's live wallet answer. Each shortcut, the chat
 * entry and the first banner page are then clicked, and the started intent is checked. An
 * unverified merchant is sent to face recognition, and one with no settlement card to onboarding.
 * started() reads intents one at a time from the application's started-activity queue.
 */
package com.norrovan.chanpay.qianketong.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWallet;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** The home tab, as the main screen hosts it, and its gate by the merchant's state. */
public class HomeTabTest extends AppTestBase {

    @Test
    public void showsTodaysTakingsAndBalancesAndOpensTheJobsOfAVerifiedMerchant() {
        signIn();
        MainActivity main = launch(MainActivity.class, null);
        // The wait ends once the count shows "2" and both points figures are non-zero, which means
        // the day's summary and the wallet answer have both been applied.
        waitFor(() -> text(main, R.id.jiaoyi_bi).equals("2") && !text(main, R.id.jifen).equals("0.00")
                && !text(main, R.id.wallet_jifen).equals("0.00"));
        // Today's seeded payments: a card one of 128.00, a QR one of 35.50, points trades of 258.00.
        assertEquals("128.00", text(main, R.id.jiaoyi_pos));
        assertEquals("35.50", text(main, R.id.code));
        // The total is card plus QR: 128.00 + 35.50 = 163.50. The points trades are not part of
        // it.
        assertEquals("163.50", text(main, R.id.jiaoyi_jine));
        assertEquals("258.00", text(main, R.id.jifen));
        // The balances the server holds (other tests withdraw from them).
        QueryAccountWallet held = heldWallets();
        assertEquals(held.getPosWalletBalance(), text(main, R.id.wallet_pos));
        assertEquals(held.getQrCodeWalletWalletBalance(), text(main, R.id.wallet_code));
        assertEquals(held.getWalletBalance(), text(main, R.id.wallet_jifen));
        // wallet_jine is the POS balance plus the QR balance in grouped two-decimal form, so
        // 1234.5 and 10 show as "1,244.50". The points wallet is left out.
        assertEquals(new DecimalFormat("#,##0.00").format(new BigDecimal(held.getPosWalletBalance())
                .add(new BigDecimal(held.getQrCodeWalletWalletBalance()))), text(main, R.id.wallet_jine));
        // A verified merchant stays on the tab; the shortcuts open the jobs.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Object[][] shortcuts = {{R.id.transAuth, ConsumerAuthenticationListActivity.class},
                {R.id.realAuth, MagneticStripeCardsActivity.class}, {R.id.cardBag, BankCardMangerActivity.class},
                {R.id.withdraw, WalletWithdrawalsDoingActivity.class}, {R.id.withdraw_record, WithdrawRecordActivity.class},
                {R.id.wallet_details, WalletDetailsActivity.class}};
        // started() takes each intent off the queue, so the check for the next shortcut sees only
        // its own intent.
        for (Object[] shortcut : shortcuts) {
            click(main.findViewById((Integer) shortcut[0]));
            assertEquals(((Class<?>) shortcut[1]).getName(), started().getComponent().getClassName());
        }

        click(main.findViewById(R.id.aiServer));
        Intent chat = started();
        assertEquals(SobotChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets an Information extra built from the merchant's data.
        Information info = (Information) chat.getSerializableExtra(SobotChatActivity.INFO);
        assertEquals("sg-sh-0001", info.getSkillSetId());
        assertEquals("898310000000001", info.getUid());
        assertEquals("示例便利店", info.getUname());
        assertEquals("上海分公司", info.getCustomInfo().get("分公司名称"));

        // The banner's first child holds the pages; clicking the first page opens HtmlViewActivity
        // with a title extra.
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        click(pages.getChildAt(0));
        Intent page = started();
        assertEquals(HtmlViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("中国工商银行", page.getStringExtra("title"));
    }

    @Test
    public void merchantNotVerifiedIsSentToRealNameAuthentication() {
        signIn("13800000031");
        launch(MainActivity.class, null);
        assertEquals(FaceRecognitionActivity.class.getName(), started().getComponent().getClassName());
        // The face comparisons left today, kept for the face step.
        assertEquals(3, NorroVanApplication.mSharedPref.getInt("isLive"));
    }

    @Test
    public void merchantWithoutSettlementCardIsSentToOnboarding() {
        signIn("13800000032");
        launch(MainActivity.class, null);
        assertEquals(MerchanBankCardActivity.class.getName(), started().getComponent().getClassName());
    }

    private static QueryAccountWallet heldWallets() {
        CommonData[] answer = new CommonData[1];
        // Calls the wallet query directly, and the observer puts the answer into the array.
        NetWorks.QueryAccountWallet(null, observer(answer));
        waitFor(() -> answer[0] != null);
        return (QueryAccountWallet) GsonUtil.gsonToObject(answer[0], QueryAccountWallet.class);
    }

    /** The next activity the app starts. */
    private static Intent started() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so a second call returns the next
        // one.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
