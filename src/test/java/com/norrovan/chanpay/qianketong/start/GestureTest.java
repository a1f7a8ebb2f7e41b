/*
 * Exercises the nine-dot gesture lock on ActivityLockviewActivity by dispatching touch events
 * across Lock9View's dots. setGesture signs in and draws PATTERN twice on a lock screen opened
 * with actionType 1, which stores the merchant's lock_status flag. The tests then open the lock
 * with actionType 2 to draw against that gesture, or start the app again through WelcomeActivity.
 * The shared preferences and AppState written by one step are what the next step reads, so each
 * test begins with setGesture or signIn.
 */
package com.norrovan.chanpay.qianketong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.WelcomeActivity;
import com.norrovan.chanpay.qianketong.ui.activity.login.ActivityLockviewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;
import com.norrovan.chanpay.qianketong.ui.view.Lock9View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The gesture lock. */
public class GestureTest extends AppTestBase {
    /**
     * Top row left to right, then down the right column, with the dots numbered 1 to 9 by rows.
     */
    private static final int[] PATTERN = {1, 2, 3, 6, 9};

    /**
     * actionType 1 sets a gesture and 2 checks one, as the tests use them; the merchant passed as
     * name is the suffix of the preference keys the asserts read.
     */
    private static Activity lockScreen(int actionType) {
        return launch(ActivityLockviewActivity.class, new Intent().putExtra("actionType", actionType).putExtra("name", MERCHANT));
    }

    /** Draws through the dots (1 to 9, by rows) and lifts the finger. */
    private static void draw(Activity screen, int... dots) {
        Lock9View lock = (Lock9View) screen.findViewById(R.id.lock_9_view);
        // Dot bounds are only real after layout, so the touches wait until the view has a width;
        // before that every centre would fall at 0,0.
        waitFor(() -> lock.getWidth() > 0);
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            // Children are indexed from 0, so dot 1 is child 0 and dot 9 is child 8; each touch
            // lands on the dot's centre in the lock's own coordinates.
            View dot = lock.getChildAt(dots[i] - 1);
            x = dot.getLeft() + dot.getWidth() / 2f;
            y = dot.getTop() + dot.getHeight() / 2f;
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts where the last dot was, and idling the main looper runs what the lock
        // posts on completion before the caller checks anything.
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setGesture() {
        signIn();
        Activity set = lockScreen(1);
        draw(set, PATTERN);
        // The second draw confirms the first, and the screen is expected to finish only after
        // both.
        draw(set, PATTERN);
        waitFor(set::isFinishing);
        assertTrue(NorroVanApplication.mSharedPref.getBoolean("lock_status" + MERCHANT, false));
    }

    @Test
    public void aGestureSetAfterLoginSignsInAtTheNextStart() {
        setGesture();
        // The next start: consent given, permissions granted, the client key and the user kept.
        NorroVanApplication.mSharedPref.putBoolean("yinsi_status", true);
        NorroVanApplication.mSharedPref.putString("user_names0", EncryptUtil.encrypt(MERCHANT));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new PermissionHelper(RuntimeEnvironment.getApplication()).permissions);
        launch(WelcomeActivity.class, null);
        // Three seconds of looper time let the welcome screen's delayed hand-off run before the
        // next started activity is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity lock = next();
        assertEquals(ActivityLockviewActivity.class, lock.getClass());

        draw(lock, PATTERN);
        assertEquals(MainActivity.class, next().getClass());
        assertTrue(NorroVanApplication.mSharedPref.getBoolean("is_login", false));
    }

    @Test
    public void wrongGesturesAreCountedAndAfterFiveOnlyThePasswordSignsIn() {
        setGesture();
        Activity lock = lockScreen(2);
        // The asserts expect the stored count to be one more than the wrong draws so far, 2 after
        // the first and 6 after the fifth. After that even PATTERN is refused with the
        // password-login toast, and no screen starts.
        for (int wrong = 1; wrong <= 5; wrong++) {
            ShadowToast.reset();
            draw(lock, 1, 5, 9);
            waitFor(() -> "手势密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1 + wrong, NorroVanApplication.mSharedPref.getInt("lock_count" + MERCHANT));
        }
        draw(lock, PATTERN);
        assertEquals("请切换为账号密码登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Wrong gestures count on when the lock screen is opened again: five in all leave only the password. */
    @Test
    public void wrongGesturesOnReopenedLockScreensAddUpToTheLockout() {
        setGesture();
        for (int wrong = 1; wrong <= 5; wrong++) {
            ShadowToast.reset();
            // A fresh lock screen is opened for every draw, so the count can only come from the
            // preferences, not from the activity.
            draw(lockScreen(2), 1, 5, 9);
            waitFor(() -> "手势密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1 + wrong, NorroVanApplication.mSharedPref.getInt("lock_count" + MERCHANT));
        }
        draw(lockScreen(2), PATTERN);
        assertEquals("请切换为账号密码登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSessionEndedByANewerLoginGoesBackToTheLoginScreen() {
        signIn();
        UserBaseInfo ended = AppState.userBaseInfo;
        signIn();
        // Signing in twice leaves the first session behind. Putting it back in AppState and the
        // sessionid preference makes the gesture request go out with that ended session.
        AppState.userBaseInfo = ended;
        NorroVanApplication.mSharedPref.putObject("sessionid", ended);

        Activity set = lockScreen(1);
        draw(set, PATTERN);
        draw(set, PATTERN);
        assertEquals(LoginActivity.class, next().getClass());
        assertEquals("登录信息已失效或已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
    }
}
