/*
 * Runs LoginActivity end to end. The saved-account list is prefilled from the user_names0 to
 * user_names4 preferences, the checks run in order before a login is sent, and a login hands off
 * through HtmlWithCheckActivity to MainActivity. Passwords are entered by a tap on the field and
 * typeOnKeyboard rather than setText.
 */
package com.norrovan.chanpay.qianketong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithCheckActivity;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password login. */
public class LoginTest extends AppTestBase {

    /**
     * The password field gets a touch-up event before typeOnKeyboard types into the screen.
     */
    private static void typePassword(LoginActivity login, String password) {
        login.findViewById(R.id.user_password).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        typeOnKeyboard(login, password);
    }

    @Test
    public void passwordLoginGoesThroughTheAgreementToTheMainScreen() {
        // Five saved accounts fill every slot, and slot 0 is what the name field shows on opening.
        for (int i = 0; i < 5; i++) {
            NorroVanApplication.mSharedPref.putString("user_names" + i, EncryptUtil.encrypt("1390000000" + i));
        }
        LoginActivity login = launch(LoginActivity.class, null);
        assertEquals("13900000000", ((EditText) login.findViewById(R.id.user_name)).getText().toString());
        ((EditText) login.findViewById(R.id.user_name)).setText(MERCHANT);
        typePassword(login, PASSWORD);
        ((CheckBox) login.findViewById(R.id.check_xuan)).setChecked(true);
        click(login.findViewById(R.id.btn_login));

        Activity agreement = next();
        assertEquals(HtmlWithCheckActivity.class, agreement.getClass());
        assertTrue(NorroVanApplication.mSharedPref.getBoolean("is_login", false));
        // The saved accounts: this one first, five at most.
        assertEquals(MERCHANT, EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", "")));
        assertEquals("13900000003", EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names4", "")));
        ((CheckBox) agreement.findViewById(R.id.checked_a)).setChecked(true);
        click(agreement.findViewById(R.id.btn_ok));
        assertEquals(MainActivity.class, next().getClass());
        // read_content becomes true once the agreement is accepted, while is_login was already
        // true on the agreement screen.
        assertTrue(NorroVanApplication.mSharedPref.getBoolean("read_content", false));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() {
        // The checks come one at a time: an empty name, then an empty password, then the unticked
        // agreement. Only with the box ticked does the wrong password reach the server, whose
        // error shows in a dialog.
        LoginActivity login = launch(LoginActivity.class, null);
        click(login.findViewById(R.id.btn_login));
        assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.user_name)).setText(MERCHANT);
        click(login.findViewById(R.id.btn_login));
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());

        typePassword(login, "wrong123");
        click(login.findViewById(R.id.btn_login));
        assertEquals("请阅读并勾选服务协议！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.check_xuan)).setChecked(true);
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.eorro_) != null);
        assertEquals("用户名或密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.eorro_)).getText().toString());
        assertFalse(NorroVanApplication.mSharedPref.getBoolean("is_login", false));
        // The failed login leaves the login screen shown and not finishing.
        assertTrue(login.getWindow().getDecorView().isShown() && !login.isFinishing());
    }
}
