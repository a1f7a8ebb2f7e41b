package com.norrovan.chanpay.qianketong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithCheckActivity;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;

import org.junit.Test;

/** J2: password login. */
public class LoginTest extends AppTestBase {

    @Test
    public void passwordLoginGoesThroughTheAgreementToTheMainScreen() {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.user_name)).setText(MERCHANT);
        login.findViewById(R.id.user_password).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        typeOnKeyboard(login, PASSWORD);
        ((CheckBox) login.findViewById(R.id.check_xuan)).setChecked(true);
        click(login.findViewById(R.id.btn_login));

        Activity agreement = next();
        assertEquals(HtmlWithCheckActivity.class, agreement.getClass());
        assertTrue(NorroVanApplication.mSharedPref.getBoolean("is_login", false));
        ((CheckBox) agreement.findViewById(R.id.checked_a)).setChecked(true);
        click(agreement.findViewById(R.id.btn_ok));
        assertEquals(MainActivity.class, next().getClass());
        assertTrue(NorroVanApplication.mSharedPref.getBoolean("read_content", false));
    }
}
