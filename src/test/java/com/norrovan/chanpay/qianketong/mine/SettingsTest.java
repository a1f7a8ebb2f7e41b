/*
 * Tests the settings screen: the password change, mobile verification and change, the gesture row
 * and log-out, each under its own seeded login. settingsOf signs in, stores the merchant
 * information in AppState and launches the settings screen. Secret fields are typed on the app's
 * own keyboard through typeSecret. SMS codes are read from the sms map the test server fills,
 * keyed by number and a suffix. Each outcome is checked on the server by signing in again with
 * loginPost or reading the information back.
 */
package com.norrovan.chanpay.qianketong.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.ui.activity.login.ActivityLockviewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MobileOVRActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.ModifyMobileActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.ModifyPasswordActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (password, mobile verification and change, log out). */
public class SettingsTest extends MineTestBase {

    /**
     * The information is loaded into AppState before launch, as the sign-in flow leaves it.
     */
    private static SettingActivity settingsOf(String loginCode) {
        signIn(loginCode);
        AppState.merchantInfo = information();
        return launch(SettingActivity.class, null);
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOneAndTheNextSignInNeedsTheNewOne() {
        SettingActivity settings = settingsOf("13800000092");
        // The first attempt gives a wrong old password.
        Activity screen = changePassword(settings, "wrong1234");
        // The busy dialog is a ProgressDialog; the refusal is the screen's own AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("原登录密码错误", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the refusal sends the user to login and closes the password screen. The login
        // that follows shows the password is unchanged.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(LoginActivity.class, next().getClass());
        assertTrue(screen.isFinishing());
        assertEquals("00", loginPost("13800000092", PASSWORD, "1").getCode());

        long again = System.currentTimeMillis() + 1001; // FrequencyLimiter lets a button act once a second
        waitFor(() -> System.currentTimeMillis() > again);
        // A fresh settings screen under the same login, with the real old password this time.
        changePassword(settingsOf("13800000092"), PASSWORD);
        assertEquals(LoginActivity.class, next().getClass());
        assertEquals("修改成功，返回登录!", ShadowToast.getTextOfLatestToast());
        // After the change, the old password fails and the new one signs in.
        assertEquals("用户名或密码错误", loginPost("13800000092", PASSWORD, "1").getMessage());
        assertEquals("00", loginPost("13800000092", "new2025pw", "1").getCode());
    }

    /** Opens the password change from the settings and submits it with the old password given. */
    private static Activity changePassword(SettingActivity settings, String oldPassword) {
        click(settings.findViewById(R.id.rlChangePassword));
        Activity screen = next();
        assertEquals(ModifyPasswordActivity.class, screen.getClass());
        // The new password and its confirmation are typed the same, so only the old password
        // decides the outcome.
        typeSecret(screen.findViewById(R.id.current_pass), oldPassword);
        typeSecret(screen.findViewById(R.id.new_pass), "new2025pw");
        typeSecret(screen.findViewById(R.id.ok_new_pass), "new2025pw");
        click(screen.findViewById(R.id.submit_pass));
        // The screen is returned so the caller can check that it finishes.
        return screen;
    }

    @Test
    public void theInitialPasswordScreenLeadsBackToLogin() {
        // No signIn: the isInitialPwd extra alone switches the screen to its initial-password
        // title and back behaviour.
        ModifyPasswordActivity screen = launch(ModifyPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class).putExtra("isInitialPwd", true));
        assertEquals("修改初始登录密码", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        // Back on this screen goes to login and finishes, rather than returning to an earlier
        // screen.
        screen.onBackPressed();
        assertEquals(LoginActivity.class, next().getClass());
        assertTrue(screen.isFinishing());
    }

    /** The mobile row shows once the audit state (ApplyProgressQuery or ProgressInformation) allows it. */
    private static Activity openMobileRow(SettingActivity settings, String text) {
        // The row stays hidden until the audit state has loaded. Its label then tells which screen
        // it opens: verification or change.
        waitFor(() -> settings.findViewById(R.id.rlMobile).getVisibility() == View.VISIBLE);
        assertEquals(text, ((TextView) settings.findViewById(R.id.mobile)).getText().toString());
        click(settings.findViewById(R.id.rlMobile));
        return next();
    }

    @Test
    public void theMobileIsVerifiedWithTheRightCodeOnlyTheGestureIsSetAndTheMerchantLogsOut() {
        SettingActivity settings = settingsOf("13800000091");
        Activity screen = openMobileRow(settings, "手机号认证");
        assertEquals(MobileOVRActivity.class, screen.getClass());
        ((EditText) screen.findViewById(R.id.phone_nu_new)).setText("13800000091");
        click(screen.findViewById(R.id.btn_sms_new));
        // The code is sent to the number typed in. Its key ends in /4 here and in /5 in the change
        // test.
        waitFor(() -> sms.containsKey("13800000091/4"));
        String code = sms.get("13800000091/4");

        ((EditText) screen.findViewById(R.id.authentication_num_new)).setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(screen.findViewById(R.id.btn_new));
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the mobile unverified on the server.
        assertEquals("0", information().getIsMobileAuth());

        ((EditText) screen.findViewById(R.id.authentication_num_new)).setText(code);
        click(screen.findViewById(R.id.btn_new));
        waitFor(screen::isFinishing);
        assertEquals("认证成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", information().getIsMobileAuth());

        click(settings.findViewById(R.id.rlFinger));
        Intent gesture = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityLockviewActivity.class.getName(), gesture.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing actionType would fail this check.
        assertEquals(1, gesture.getIntExtra("actionType", 0));

        click(settings.findViewById(R.id.logout));
        assertEquals(LoginActivity.class, next().getClass());
        // Log-out opens login and closes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theMobileChangesWithThePasswordAndTheNewNumbersCodeAndTheNextSignInUsesIt() {
        SettingActivity settings = settingsOf("13800000093");
        Activity screen = openMobileRow(settings, "更换手机号");
        assertEquals(ModifyMobileActivity.class, screen.getClass());
        // The change needs the current password on the secret keyboard and a code sent to the new
        // number.
        typeSecret(screen.findViewById(R.id.current_pass), PASSWORD);
        ((EditText) screen.findViewById(R.id.phone_nu_new)).setText("13800000193");
        click(screen.findViewById(R.id.btn_sms_new));
        waitFor(() -> sms.containsKey("13800000193/5"));
        ((EditText) screen.findViewById(R.id.authentication_num_new)).setText(sms.get("13800000193/5"));
        click(screen.findViewById(R.id.btn_new));

        // A successful change goes straight to login.
        assertEquals(LoginActivity.class, next().getClass());
        assertEquals("更换成功！", ShadowToast.getTextOfLatestToast());
        // The new number now signs in with the same password, and the old number no longer exists.
        assertEquals("00", loginPost("13800000193", PASSWORD, "1").getCode());
        assertEquals("用户不存在", loginPost("13800000093", PASSWORD, "1").getMessage());
    }
}
