/*
 * Resets the merchant's password through LossPassActivity with the SMS code the server records.
 * Direct login calls then check that the new password works and the old one is refused. The
 * finally block sets the seeded password back through NetWorks.GetVerifyCode and NetWorks.Reset,
 * since other tests log in with PASSWORD.
 */
package com.norrovan.chanpay.qianketong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.login.LossPassActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Password reset. */
public class LossPassTest extends AppTestBase {
    private static final String NEW_PASSWORD = "new2024pw";

    @Test
    public void theResetPasswordSignsInAndTheOldOneNoLonger() {
        fetchClientKey();
        LossPassActivity screen = launch(LossPassActivity.class, null);
        ((EditText) screen.findViewById(R.id.phone_nu)).setText(MERCHANT);
        click(screen.findViewById(R.id.btn_sms));
        // The server keeps each code under the mobile and the business type, type 3 here as in the
        // restore below.
        waitFor(() -> sms.containsKey(MERCHANT + "/3"));
        ((EditText) screen.findViewById(R.id.authentication_num)).setText(sms.get(MERCHANT + "/3"));
        // The new password and its confirmation are each typed through the keyboard after a
        // touch-up on their field.
        for (int field : new int[]{R.id.new_pass, R.id.ok_new_pass}) {
            screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            typeOnKeyboard(screen, NEW_PASSWORD);
        }
        click(screen.findViewById(R.id.btn_pass));
        try {
            waitFor(screen::isFinishing);
            assertEquals("修改成功，返回登录!", ShadowToast.getTextOfLatestToast());
            assertEquals("00", loginPost(MERCHANT, NEW_PASSWORD, "1").getCode());
            assertEquals("用户名或密码错误", loginPost(MERCHANT, PASSWORD, "1").getMessage());
        } finally {
            // The seeded password again, for the other tests.
            Map<String, String> map = new HashMap<>();
            map.put("businessType", "3");
            map.put("mobile", MERCHANT);
            // The old code is dropped first, so the wait below ends only when a fresh one arrives.
            sms.remove(MERCHANT + "/3");
            // The answer to the code request is not needed; the wait watches the sms map instead.
            NetWorks.GetVerifyCode(map, observer(new CommonData[1]));
            waitFor(() -> sms.containsKey(MERCHANT + "/3"));
            map.clear();
            map.put("mobile", MERCHANT);
            map.put("verifyCode", sms.get(MERCHANT + "/3"));
            map.put("newPassword", PASSWORD);
            CommonData[] reset = new CommonData[1];
            NetWorks.Reset(map, observer(reset));
            waitFor(() -> reset[0] != null);
            assertTrue("00".equals(reset[0].getCode()));
        }
    }
}
