/*
 * Drives the app's wallet screens under Robolectric against a server whose state carries over
 * between tests, checking the balances, one withdrawal and the records it leaves. Each test signs
 * in first, launches a screen, waits for its asynchronous loads with waitFor and reads views
 * through the text and row helpers. The token, withdraw and wallet helpers call NetWorks directly
 * and wait on a one-slot array that the observer fills, so a test can change or read server state
 * beside the screens. pickDays plays the date picker's part by handing a result straight back to
 * the screen.
 */
package com.norrovan.chanpay.qianketong.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWallet;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.homepage.WithdrawalsResultActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.TimeSelectActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletDetailsActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletWithdrawalsDoingActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WithdrawDetailsCodeActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WithdrawRecordActivity;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The wallet screens against the seeded wallets of the merchant (stubs/standin/seed.json). The server keeps its
 * state between the tests, so they run in name order: the balances are read before the withdrawal
 * of b, and c and d find that withdrawal in the flow and the payouts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WalletTest extends AppTestBase {

    /**
     * Runs before each test, so every screen and every direct call below is made signed in.
     */
    @Before
    public void signInFirst() {
        signIn();
    }

    /** The tab shows the seeded balances and opens the three screens. */
    @Test
    public void a_walletTabShowsTheBalancesAndOpensItsScreens() {
        MainActivity main = launch(MainActivity.class, null);
        click(main.findViewById(R.id.tab_wallet));
        // The home tab (tab0) holds views of the same ids.
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        // The balances arrive asynchronously, so the reads wait until pos has text.
        waitFor(() -> text(tab, R.id.pos).length() > 0);
        assertEquals("8650.50", text(tab, R.id.pos));
        assertEquals("1320.00", text(tab, R.id.code));
        assertEquals("300.00", text(tab, R.id.jiFen));
        // The total is pos plus code, 8650.50 + 1320.00 = 9970.50, without the 300.00 of jiFen,
        // and it is shown with a grouping comma.
        assertEquals("9,970.50", text(tab, R.id.total));

        click(main.findViewById(R.id.wallet_list));
        // startedBy takes the intent off the queue, so each assertion sees only the start its own
        // click caused.
        assertEquals(WalletDetailsActivity.class.getName(), startedBy(main).getComponent().getClassName());
        click(main.findViewById(R.id.btn_withdraw));
        assertEquals(WalletWithdrawalsDoingActivity.class.getName(), startedBy(main).getComponent().getClassName());
        click(main.findViewById(R.id.btn_record));
        assertEquals(WithdrawRecordActivity.class.getName(), startedBy(main).getComponent().getClassName());
    }

    /** A withdrawal shows the server's fee, ends on the result screen and lowers the wallet. */
    @Test
    public void b_withdrawalShowsTheFeeAndLowersTheBalance() {
        WalletWithdrawalsDoingActivity form = launch(WalletWithdrawalsDoingActivity.class, null);
        // The withdrawable amount and the bank card load separately, so the test waits for both
        // before reading.
        waitFor(() -> text(form, R.id.tv_cantixian).length() > 0 && text(form, R.id.card_no).length() > 0);
        assertEquals("POS钱包", text(form, R.id.tv_wallet_type));
        assertEquals("今日可提现余额：6200.00元", text(form, R.id.can_use));
        assertEquals("尾号5678储蓄卡", text(form, R.id.card_no));
        assertFalse("an empty amount can't be sent", form.findViewById(R.id.ok_tixian).isEnabled());

        // 7000 is above the 6200.00 that can be withdrawn, so the form shows a toast instead of
        // sending.
        amount(form, "7000");
        click(form.findViewById(R.id.ok_tixian));
        assertTrue(ShadowToast.showedToast("提现金额大于可提现金额"));

        // 100 passes the local check, and the popup shows the fee the server returns, 2.00, and
        // what arrives, 100 - 2.00 = 98.00.
        amount(form, "100");
        click(form.findViewById(R.id.ok_tixian));
        PopupWindow fee = feePopup();
        assertEquals("2.00元", text(fee.getContentView(), R.id.fee_fee));
        assertEquals("98.00元", text(fee.getContentView(), R.id.fee_receive));
        click(fee.getContentView().findViewById(R.id.jixu_withdrawals));

        Activity result = next();
        assertEquals(WithdrawalsResultActivity.class, result.getClass());
        assertTrue(form.isFinishing());
        // Both balances are read from the server, not the screen, and drop by the full 100, fee
        // included: 6200.00 to 6100.00 and 8650.50 to 8550.50.
        QueryAccountWallet wallet = wallet();
        assertEquals("6100.00", wallet.getPosWalletWithdrawBalance());
        assertEquals("8550.50", wallet.getPosWalletBalance());
    }

    /** The flow by wallet tab and date range, the withdrawal of b on top. */
    @Test
    public void c_walletFlowByTabAndDates() {
        ActivityController<WalletDetailsActivity> screen = Robolectric.buildActivity(WalletDetailsActivity.class).setup();
        WalletDetailsActivity details = screen.get();
        ListView list = details.findViewById(R.id.list);
        // On the POS tab the flow holds two rows, with the 100.00 withdrawal from b first.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("清算成功扣减 - 100.00元", row(list, 0));
        assertEquals("POS消费入账 + 2350.00元", row(list, 1));

        // tv_code switches to the code wallet, whose default range holds one entry.
        click(details.findViewById(R.id.tv_code));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("二维码消费入账 + 320.00元", row(list, 0));

        // Widening the range to the last 7 days brings in a second, older code entry.
        pickDays(screen, R.id.lines, 7);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("7天", text(details, R.id.days));
        assertEquals("二维码消费入账 + 1000.00元", row(list, 1));
    }

    /** The payouts by wallet and dates; one opens in the details screen. */
    @Test
    public void d_payoutRecordsAndDetails() throws InterruptedException {
        // The screens drop a second tap on a view id within a second (FrequencyLimiter); c tapped these.
        Thread.sleep(1100);
        ActivityController<WithdrawRecordActivity> screen = Robolectric.buildActivity(WithdrawRecordActivity.class).setup();
        WithdrawRecordActivity records = screen.get();
        ListView list = records.findViewById(R.id.list);
        // The default range shows one payout at first; the 10-day range shows three, with b's
        // 100.00 first.
        waitFor(() -> list.getAdapter().getCount() == 1);
        pickDays(screen, R.id.lines, 10);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("招商银行(尾号5678) 100.00元 清算成功", row(list, 0));
        assertEquals("招商银行(尾号5678) 200.00元 清算中", row(list, 1));

        // Tapping row 0 opens the details of b's withdrawal, where the fee is formatted as 2.0
        // rather than the popup's 2.00.
        list.performItemClick(null, 0, 0);
        Activity details = next();
        assertEquals(WithdrawDetailsCodeActivity.class, details.getClass());
        assertEquals("POS", text(details, R.id.jiesuan_type));
        assertEquals("100.00元", text(details, R.id.qingsuan_jine));
        assertEquals("98.00元", text(details, R.id.daozhang_jine));
        assertEquals("2.0元", text(details, R.id.shouxufei));
        assertEquals("张三", text(details, R.id.tv_accountname));

        click(records.findViewById(R.id.tv_code));
        // On the code wallet the only payout listed is a failed one.
        waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0).endsWith("清算失败"));
    }

    /** WithdrawDeposit's rules: a used token, over the limit, over the balance (a stale screen). */
    @Test
    public void e_withdrawalsTheServerRefuses() {
        // A token serves one withdrawal: the first call with it succeeds with code 00 and the
        // second is refused.
        String token = token("12");
        assertEquals("00", withdraw(token, "10").getCode());
        assertEquals("令牌无效或已使用", withdraw(token, "10").getMessage());
        // A fresh token is used so that the refusal comes from the 20000.00 single-withdrawal
        // limit, not from a used token.
        assertEquals("单笔提现不得超过20000.00元", withdraw(token("12"), "25000").getMessage());

        // The form opens while 6090.00 can be withdrawn (6100.00 after b, less the 10 just sent)
        // and keeps that figure.
        WalletWithdrawalsDoingActivity form = launch(WalletWithdrawalsDoingActivity.class, null);
        waitFor(() -> text(form, R.id.tv_cantixian).length() > 0);
        // Withdrawing 6000 beside the screen leaves 90.00, so the form's 500 passes its own check
        // against 6090.00 but the server refuses it.
        assertEquals("00", withdraw(token("12"), "6000").getCode());
        amount(form, "500");
        click(form.findViewById(R.id.ok_tixian));
        click(feePopup().getContentView().findViewById(R.id.jixu_withdrawals));
        waitFor(() -> ShadowToast.showedToast("可提现余额不足"));
        // The refusal opens no result screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("90.00", wallet().getPosWalletWithdrawBalance());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void amount(Activity form, String amount) {
        ((EditText) form.findViewById(R.id.manoy)).setText(amount);
    }

    private static Intent startedBy(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The fee popup, once the token and the fee have come back. */
    private static PopupWindow feePopup() {
        // A one-slot array lets the lambda hand back the popup it found, since a lambda can't
        // assign a local variable.
        PopupWindow[] popup = new PopupWindow[1];
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        return popup[0];
    }

    /** A list row's texts, joined by spaces. */
    private static String row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Builds a fresh row view with nothing to reuse, so the texts are those of the given
        // position.
        View row = adapter.getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.type_, R.id.mon_, R.id.status_}) {
            TextView view = row.findViewById(id);
            // Ids that a row layout lacks are skipped, so a row with two of the views joins only
            // those two texts.
            if (view != null) {
                texts.append(texts.length() == 0 ? "" : " ").append(view.getText());
            }
        }
        return texts.toString();
    }

    /** Taps the date range and answers as TimeSelectActivity does: the last days days up to today. */
    private static void pickDays(ActivityController<? extends Activity> screen, int lines, int days) {
        click(screen.get().findViewById(lines));
        Intent asked = startedBy(screen.get());
        // The click started the picker for a result, and this takes that record off as well, so it
        // is not left queued for a later check.
        shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(TimeSelectActivity.class.getName(), asked.getComponent().getClassName());
        Calendar start = Calendar.getInstance();
        // Moving back days - 1 days makes today part of the range: for 7 days, the start is six
        // days before today.
        start.add(Calendar.DAY_OF_MONTH, 1 - days);
        Intent answer = new Intent().putExtra("startDate", CalendarDay.from(start.getTime()))
                .putExtra("endDate", CalendarDay.today()).putExtra("length", days);
        // The result is delivered between pause and resume, as when the picker returns to the
        // screen.
        screen.pause();
        shadowOf(screen.get()).receiveResult(asked, Activity.RESULT_OK, answer);
        screen.resume();
    }

    private static String token(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("tokenType", type);
        CommonData[] answer = new CommonData[1];
        // The observer fills answer[0] with the response, and waitFor holds until it does.
        NetWorks.GetToken(map, observer(answer));
        waitFor(() -> answer[0] != null);
        // The data of the response is mapped onto Token to read the token string.
        return ((Token) GsonUtil.gsonToObject(answer[0], Token.class)).getToken();
    }

    private static CommonData withdraw(String token, String amount) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("amount", amount);
        map.put("walletType", "100");
        CommonData[] answer = new CommonData[1];
        NetWorks.WithdrawDeposit(map, observer(answer));
        waitFor(() -> answer[0] != null);
        // The raw response is returned, so tests can check its code and its message.
        return answer[0];
    }

    private static QueryAccountWallet wallet() {
        CommonData[] answer = new CommonData[1];
        // The call is made with no parameters, and the reply is mapped onto QueryAccountWallet for
        // its balance fields.
        NetWorks.QueryAccountWallet(null, observer(answer));
        waitFor(() -> answer[0] != null);
        return (QueryAccountWallet) GsonUtil.gsonToObject(answer[0], QueryAccountWallet.class);
    }
}
