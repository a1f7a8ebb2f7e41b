/*
 * These tests drive the app's push handling end to end by broadcasting the intents the push SDK
 * would deliver to its receiver, then check what the app stores, broadcasts and shows. Stored
 * notices are read back through NotificationDao.queryByAlias, so each assertion is tied to the
 * alias carried in the payload. The notices screen lists only notices for the alias the signed-in
 * merchant holds, so tests that read the screen first call signInWithAlias. After each broadcast
 * the main looper is drained before anything is asserted.
 */
package com.norrovan.chanpay.qianketong.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.NotificationBean;
import com.norrovan.chanpay.qianketong.common.greendao.NotificationDao;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.NoticesActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.OfficialDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Pushes reach the receiver, are kept by alias and show in the notices screen. */
public class NoticesTest extends AppTestBase {
    /** The seeded merchant's id (stubs/standin/seed.json): its push alias. */
    private static final String ALIAS = "898310000000001";

    /** Signs in and opens the main screen, whose home tab sets the push alias (MerchantManager). */
    private static void signInWithAlias() {
        // The alias is written asynchronously once the main screen's home tab loads, so the test
        // polls the shared preference instead of reading it once.
        signIn();
        launch(MainActivity.class, null);
        waitFor(() -> ALIAS.equals(NorroVanApplication.mSharedPref.getString("jiguang_alis_value", "")));
    }

    /** Broadcasts what the push SDK hands the app's receiver. */
    private static void push(String action, String key, String value, String alert) {
        // The SDK's intent actions share the "cn.jpush.android.intent." prefix, so callers pass
        // only the suffix, for example "NOTIFICATION_RECEIVED". The extras key differs by kind:
        // notifications carry the payload under EXTRA and messages under MESSAGE.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent." + action)
                .putExtra(key, value).putExtra("cn.jpush.android.ALERT", alert));
        // Robolectric delivers broadcasts on the main looper, so idling it runs the receiver
        // before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String notice(String type, String alias) {
        // notice("16", ALIAS) yields
        // {"pushMsgType":"16","pushAlias":"898310000000001","msgNotice":"{}"}. msgNotice is a JSON
        // string that itself holds an empty object, not a nested object.
        return "{\"pushMsgType\":\"" + type + "\",\"pushAlias\":\"" + alias + "\",\"msgNotice\":\"{}\"}";
    }

    private static ListView rows(Activity notices) {
        ListView list = (ListView) notices.findViewById(R.id.list);
        // Robolectric does not lay out list rows on its own, and populateItems creates them from
        // the adapter so getChildAt returns real rows.
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aPushedNoticeIsListedOpenedAndMarkedRead() {
        signInWithAlias();
        // Receipt stores the notice. Opening it then starts the notices screen, which next()
        // returns.
        push("NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", notice("16", ALIAS), "退汇 100.00 元");
        push("NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", notice("16", ALIAS), "退汇 100.00 元");
        Activity notices = next();
        assertTrue(notices instanceof NoticesActivity);
        ListView list = rows(notices);
        assertEquals(1, list.getChildCount());
        // The title comes from the notice's type, 16 here, while the content is the alert text
        // passed to push.
        assertEquals("退汇通知", text(list.getChildAt(0), R.id.item_system_title));
        assertEquals("退汇 100.00 元", text(list.getChildAt(0), R.id.item_system_content));

        click(list.getChildAt(0));
        Activity details = next();
        assertTrue(details instanceof OfficialDetailsActivity);
        assertEquals("退汇 100.00 元", text(details.getWindow().getDecorView(), R.id.content));
        // The detail screen is opened from the row, and the stored record for this alias must be
        // flagged read by then.
        assertTrue(NotificationDao.queryByAlias(ALIAS).get(0).getRead());
    }

    @Test
    public void aType02MessageRefreshesOtherMessagesAreStored() {
        // Nobody is signed in here, so storage and refresh are keyed by the payload's alias alone.
        push("MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", notice("02", ALIAS), null);
        List<Intent> refreshes = refreshes();
        assertEquals(1, refreshes.size());
        // The refresh broadcast carries the raw payload unchanged under "msg".
        assertEquals(notice("02", ALIAS), refreshes.get(0).getStringExtra("msg"));
        // A type 02 message triggers only the refresh and is never stored.
        assertTrue(NotificationDao.queryByAlias(ALIAS).isEmpty());

        push("MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", notice("05", ALIAS), null);
        // The type 16 notification with an empty alert, sent before any sign-in, adds no stored
        // record, as the size check below shows.
        push("NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", notice("16", ALIAS), "");
        assertEquals(1, refreshes().size());
        List<NotificationBean> stored = NotificationDao.queryByAlias(ALIAS);
        assertEquals(1, stored.size());
        assertEquals("05", stored.get(0).getPushMsgType());
        // Messages carry no alert, so the stored type 05 record has empty content.
        assertEquals("", stored.get(0).getMsgContent());
    }

    private static List<Intent> refreshes() {
        List<Intent> refreshes = new ArrayList<>();
        // getBroadcastIntents also returns the push intents the test sent itself, so only
        // DATA_REFRESH actions are kept.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("DATA_REFRESH".equals(sent.getAction())) {
                refreshes.add(sent);
            }
        }
        return refreshes;
    }

    @Test
    public void noticesOfAnotherAliasDoNotShow() {
        push("NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", notice("16", "898310000000002"), "退汇 7.00 元");
        launch(NoticesActivity.class, null);
        // Nothing is listed for the signed-out screen, which reports an empty list with this
        // toast.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

        signInWithAlias();
        push("NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", notice("16", ALIAS), "退汇 100.00 元");
        ListView list = rows(launch(NoticesActivity.class, null));
        // Only the notice for the signed-in alias is listed. The earlier notice for another alias
        // is left out.
        assertEquals(1, list.getChildCount());
        assertEquals("退汇 100.00 元", text(list.getChildAt(0), R.id.item_system_content));
    }
}
