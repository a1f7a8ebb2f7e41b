package com.norrovan.chanpay.qianketong.cards;

import static com.norrovan.chanpay.qianketong.cards.TerminalsTest.CARDS_MERCHANT;
import static com.norrovan.chanpay.qianketong.cards.TerminalsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.uitls.BankIconMapper;
import com.norrovan.chanpay.qianketong.ui.activity.mine.AddUndersignCardActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.BankCardMangerActivity;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CardsEndpoints;

/** Quick-pay cards: added with the SMS code, signed again through the keypad, removed. */
public class QuickPayCardsTest extends AppTestBase {
    private ActivityController<BankCardMangerActivity> list;

    @Before
    public void openTheList() throws Exception {
        // The screens drop a second click on a view within a second (FrequencyLimiter, wall clock).
        Thread.sleep(1100);
        signIn(CARDS_MERCHANT);
        list = Robolectric.buildActivity(BankCardMangerActivity.class).setup();
    }

    @Test
    public void aCreditCardIsAddedWithExpiryAgreementAndSmsCodeAndShowsInTheList() {
        click(list.get().findViewById(R.id.ok_submit));
        AddUndersignCardActivity add = (AddUndersignCardActivity) next();
        waitFor(() -> text(add.getWindow().getDecorView(), R.id.card_name).equals("陈晨"));
        enterCard(add, "4367420012345678");
        waitFor(() -> add.findViewById(R.id.ll_jainshe).getVisibility() == View.VISIBLE);
        click(add.findViewById(R.id.ll_expDt));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_add));
        assertTrue(text(add.getWindow().getDecorView(), R.id.expDt).matches("\\d{4}"));
        ((EditText) add.findViewById(R.id.iphone_no)).setText("13800000021");
        click(add.findViewById(R.id.authentication_btn));
        waitFor(() -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.authentication_num)).setText(sms.get("13800000021/undersign:4367420012345678"));
        click(add.findViewById(R.id.next_step));
        assertEquals("请先阅读并勾选协议！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) add.findViewById(R.id.check_xuan)).setChecked(true);
        sleepPastThrottle();
        click(add.findViewById(R.id.next_step));
        waitFor(add::isFinishing);
        assertEquals("绑定银行卡成功！", ShadowToast.getTextOfLatestToast());

        list.pause().resume();
        View row = row("436742******5678");
        assertEquals("信用卡", text(row, R.id.card_type));
        assertEquals(View.GONE, row.findViewById(R.id.bank_sign).getVisibility());
    }

    @Test
    public void aCardIsSignedAgainThroughTheKeypadThenRemovedAndGoneFromTheList() {
        View row = row("622848******5678");
        assertEquals(View.VISIBLE, row.findViewById(R.id.bank_sign).getVisibility());
        click(row.findViewById(R.id.bank_sign));
        waitFor(() -> sms.containsKey("13800000021/reUndersign:C0001"));
        DialogFragment keypad = (DialogFragment) list.get().getSupportFragmentManager().findFragmentByTag("PasswordKeypad");
        for (char digit : sms.get("13800000021/reUndersign:C0001").toCharArray()) {
            click(key(keypad.getDialog().getWindow().getDecorView(), String.valueOf(digit)));
        }
        waitFor(() -> !keypad.isAdded() && find("622848******5678") != null
                && find("622848******5678").findViewById(R.id.bank_sign).getVisibility() == View.GONE);
        assertEquals("0", cards().get(0).getAsJsonObject().get("cardStatus").getAsString());

        click(row("622848******5678").findViewById(R.id.root_view));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        waitFor(() -> "成功解绑银行卡！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cards().toString().contains("6228480012345678"));
        waitFor(() -> !((RefreshLayout) list.get().findViewById(R.id.list_refresh)).isRefreshing());
        assertNull(find("622848******5678"));
    }

    /** A card of the last bank that is matched by its exact name shows that bank's own icon. */
    @Test
    public void theLastListedBankHasItsOwnIcon() {
        assertNotEquals(BankIconMapper.getBankIcon("鞍山银行"), BankIconMapper.getBankIcon("重庆银行"));
    }

    @Test
    public void anEmptyCardNumberIsCaughtAndAWrongSmsCodeRefused() {
        AddUndersignCardActivity add = Robolectric.buildActivity(AddUndersignCardActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.iphone_no)).setText("13800000021");
        click(add.findViewById(R.id.authentication_btn));
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        assertTrue(sms.isEmpty());

        enterCard(add, "6222020012345678");
        sleepPastThrottle();
        click(add.findViewById(R.id.authentication_btn));
        waitFor(() -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        String code = sms.get("13800000021/undersign:6222020012345678");
        ((EditText) add.findViewById(R.id.authentication_num)).setText(code.equals("000000") ? "111111" : "000000");
        click(add.findViewById(R.id.next_step));
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertFalse(cards().toString().contains("6222020012345678"));
    }

    /** Types the card number and leaves the field, as the user does. */
    private static void enterCard(AddUndersignCardActivity add, String number) {
        EditText card = add.findViewById(R.id.card_no);
        card.setText(number);
        card.getOnFocusChangeListener().onFocusChange(card, false);
    }

    /** The merchant's cards as the server holds them. */
    private static JsonArray cards() {
        return CardsEndpoints.record(CARDS_MERCHANT).getAsJsonArray("cards");
    }

    /** The list's row showing the card number, once the list shows it. */
    private View row(String cardNo) {
        waitFor(() -> find(cardNo) != null);
        return find(cardNo);
    }

    /** The list's row showing the card number, or null. */
    private View find(String cardNo) {
        ListView items = list.get().findViewById(R.id.list_items);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (cardNo.equals(text(row, R.id.card_name))) {
                return row;
            }
        }
        return null;
    }

    private static View key(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = key(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void sleepPastThrottle() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
