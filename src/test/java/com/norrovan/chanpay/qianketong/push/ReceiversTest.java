/*
 * Checks, against the manifest as the package manager resolves it, that each push action and the
 * WeChat refresh action reach exactly one declared component of the expected class. It also checks
 * that the push service action resolves to XService. It runs on the plain Robolectric runner with
 * no sign-in, and ends by sending the refresh broadcast to confirm that AppRegister really runs.
 */
package com.norrovan.chanpay.qianketong.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.norrovan.chanpay.qianketong.threelib.jpush.JPushReceiver;
import com.norrovan.chanpay.qianketong.threelib.jpush.XService;
import com.norrovan.chanpay.qianketong.ui.reciver.AppRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The receivers and the push service are declared for the actions they handle. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static String receiver(String action) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(action), 0);
        // Passing the action as the assertion message makes a failure name the action that
        // resolved to none or to several receivers.
        assertEquals(action, 1, found.size());
        return found.get(0).activityInfo.name;
    }

    @Test
    public void eachActionReachesItsReceiverAndWeChatsRefreshRegistersTheApp() {
        for (String action : new String[]{"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED",
                "NOTIFICATION_OPENED", "ACTION_RICHPUSH_CALLBACK", "CONNECTION"}) {
            // All six push actions must be routed to the same receiver class.
            assertEquals(JPushReceiver.class.getName(), receiver("cn.jpush.android.intent." + action));
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(new Intent("cn.jiguang.user.service.action"), 0);
        // Only the first resolved service is checked, and an empty result fails with an index
        // error instead of an assertion message.
        assertEquals(XService.class.getName(), services.get(0).serviceInfo.name);

        String refresh = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";
        assertEquals(AppRegister.class.getName(), receiver(refresh));
        // The broadcast is delivered only when the main looper is idled, after which the SDK's log
        // can be read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(refresh));
        shadowOf(Looper.getMainLooper()).idle();
        // WeChat isn't installed on the host, so the SDK refuses the registration it was asked for.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("register app failed")));
    }
}
