/*
 * Logs in by SMS code on VerifyCodeLoginActivity. The send button gets a code that the server
 * records under the mobile with the /2 suffix, and the button locks into a countdown. The code,
 * with the agreement ticked, then leads straight to MainActivity and a saved account.
 */
package com.norrovan.chanpay.qianketong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.login.VerifyCodeLoginActivity;

import org.junit.Test;

/** SMS-code login. */
public class VerifyCodeLoginTest extends AppTestBase {

    @Test
    public void theCodeSentToTheMobileSignsIn() {
        // With read_content already true, the agreement screen is skipped, so the next activity is
        // MainActivity.
        NorroVanApplication.mSharedPref.putBoolean("read_content", true);
        VerifyCodeLoginActivity screen = launch(VerifyCodeLoginActivity.class, null);
        ((EditText) screen.findViewById(R.id.user_name)).setText(MERCHANT);
        Button send = (Button) screen.findViewById(R.id.btn_sms);
        click(send);
        waitFor(() -> sms.containsKey(MERCHANT + "/2") && !send.isEnabled());
        // The countdown starts at 60 seconds, and the button stays disabled while it runs.
        assertEquals("60S", send.getText().toString());

        ((EditText) screen.findViewById(R.id.user_msgcode)).setText(sms.get(MERCHANT + "/2"));
        ((CheckBox) screen.findViewById(R.id.check_xuan)).setChecked(true);
        click(screen.findViewById(R.id.btn_login));
        assertEquals(MainActivity.class, next().getClass());
        assertFalse(NorroVanApplication.mSharedPref.getString("user_names0", "").isEmpty());
    }
}
