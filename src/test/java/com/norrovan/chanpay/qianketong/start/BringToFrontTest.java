/*
 * Drives BringActivityToFrontReceiver.onReceive directly with an empty intent and checks its two
 * outcomes. With no task reported by the activity manager, it starts WelcomeActivity. With a task
 * whose top activity is one of the app's screens, it sends a DATA_REFRESH broadcast and starts
 * nothing.
 */
package com.norrovan.chanpay.qianketong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.ui.activity.WelcomeActivity;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;
import com.norrovan.chanpay.qianketong.ui.receiver.BringActivityToFrontReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** BringActivityToFrontReceiver brings the open app forward, or starts it. */
public class BringToFrontTest extends AppTestBase {

    @Test
    public void withNoScreenOpenItStartsTheWelcomeScreen() {
        Context app = RuntimeEnvironment.getApplication();
        new BringActivityToFrontReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withTheAppsTaskRunningItAsksTheScreensToRefresh() {
        Context app = RuntimeEnvironment.getApplication();
        LoginActivity login = launch(LoginActivity.class, null);
        // The receiver learns of the app's task from the activity manager, so a task topped by
        // LoginActivity is set on the manager's shadow by hand.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, LoginActivity.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));

        new BringActivityToFrontReceiver().onReceive(app, new Intent());
        assertEquals("DATA_REFRESH", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // Null here means the receiver started no activity at all, not even the welcome screen,
        // once it had broadcast the refresh.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        login.finish();
    }
}
