package com.norrovan.chanpay.qianketong.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordBean;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.ShareFriendActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.OrderDetailsCodeActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.OrderDetailsPosActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.TimeSelectActivity;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The transaction query tab, a transaction's details and sharing the slip. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueryTabTest extends AppTestBase {
    private MainActivity main;
    private ListView list;

    /** Signed in, on the main screen's query tab, which lists today's transactions. */
    @Before
    public void openQueryTab() {
        signIn();
        main = launch(MainActivity.class, null);
        click(main.findViewById(R.id.tab_query));
        list = main.findViewById(R.id.code_total_list);
        waitFor(() -> rows() == 2);
    }

    @Test
    public void listsTheRangePickedAndOpensACardAndAQrPayment() {
        pickRange(6, 1);
        waitFor(() -> rows() == 10);
        assertEquals("6天", text(R.id.drop_date));
        // Newest first: yesterday's card payment, then its QR one.
        TransInfoRecordBean card = row(0);
        assertEquals("pos", card.getTransFlag());
        assertEquals("560.00元", ((TextView) list.getChildAt(0).findViewById(R.id.order_many)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderDetailsPosActivity slip = (OrderDetailsPosActivity) next();
        waitFor(() -> text(slip, R.id.amount).length() > 0);
        assertEquals("示例便利店", text(slip, R.id.merchant_name));
        assertEquals("621700******5678", text(slip, R.id.card_no));
        assertEquals(card.getRrn(), text(slip, R.id.refer_no));
        assertNotNull(((ImageView) slip.findViewById(R.id.image_qianming)).getDrawable());

        click(slip.findViewById(R.id.ok_submit));
        ShareFriendActivity share = (ShareFriendActivity) next();
        installWeChat();
        click(share.findViewById(R.id.weixin));
        assertTrue(share.isFinishing());
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        String image = toWeChat.getStringExtra("_wximageobject_imagePath");
        assertTrue(image.endsWith("/screen_cut.jpg") && new File(image).length() > 0);

        TransInfoRecordBean qr = row(1);
        assertEquals("qrCode", qr.getTransFlag());
        list.performItemClick(list.getChildAt(1), 1, 1);
        OrderDetailsCodeActivity code = (OrderDetailsCodeActivity) next();
        waitFor(() -> text(code, R.id.jiaoyi_jine).length() > 0);
        assertEquals("18.00", text(code, R.id.jiaoyi_jine));
        assertEquals("0.07", text(code, R.id.shouxufei));
        assertEquals("17.93", text(code, R.id.shishou_jine));
        assertTrue(text(code, R.id.jiaoyi_time).endsWith(" 12:01:30"));
    }

    /** WeChat's answer to a share is shown as its message. */
    @Test
    public void weChatsAnswerToAShareShowsItsMessage() {
        ShareFriendActivity share = launch(ShareFriendActivity.class, null);
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        share.onResp(answer);
        assertEquals(share.getString(R.string.s_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingMoreReachesTheLastPageAndStops() {
        pickRange(6, 1);
        waitFor(() -> rows() == 10);
        loadMore();
        waitFor(() -> rows() == 12);
        loadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, rows());
        assertEquals(0, list.getFooterViewsCount());
    }

    /** A tap on the last row of a list scrolled to its end, with no drag, loads no further page. */
    @Test
    public void tapAtTheEndOfTheListLoadsNoMore() {
        pickRange(6, 1);
        waitFor(() -> rows() == 10);
        list.setSelection(rows() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = main.findViewById(R.id.order_list_refresh);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, rows());
        assertEquals(0, list.getFooterViewsCount());
    }

    /** Tapping the dimmed mask behind the open date dropdown closes the dropdown and the mask. */
    @Test
    public void tappingTheMaskClosesTheDateDropdown() {
        click(main.findViewById(R.id.drop_date_f));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mask_view).getVisibility());
        click(main.findViewById(R.id.mask_view));
        assertEquals(View.GONE, main.findViewById(R.id.drop_date_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.drop_type_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mask_view).getVisibility());
    }

    @Test
    public void typeFilterNarrowsTheList() {
        click(main.findViewById(R.id.drop_type_f));
        ListView types = main.findViewById(R.id.droptype_list);
        types.performItemClick(types.getChildAt(1), 1, 1);
        waitFor(() -> rows() == 1);
        assertEquals("微信交易查询", text(R.id.title_text));
        assertEquals("微信支付", row(0).getTransName());
    }

    @Test
    public void rangeWithoutTransactionsShowsNoData() {
        pickRange(25, 20);
        waitFor(() -> main.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, rows());
    }

    /**
     * What the host holds when WeChat is installed: its package, signed with the certificate the
     * SDK checks it against.
     */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        try {
            Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            certificate.setAccessible(true);
            weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(main.getPackageManager()).installPackage(weChat);
    }

    /** Opens the date dropdown, picks from..to days ago in TimeSelectActivity, and confirms. */
    private void pickRange(int fromDaysAgo, int toDaysAgo) {
        click(main.findViewById(R.id.drop_date_f));
        click(main.findViewById(R.id.left));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        TimeSelectActivity picker = launch(TimeSelectActivity.class, request.intent);
        pickDay(picker, daysAgo(fromDaysAgo));
        pickDay(picker, daysAgo(toDaysAgo));
        click(picker.findViewById(R.id.ok_submit));
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        click(main.findViewById(R.id.ok));
    }

    /** Scrolls the calendar to the day's month and taps the day. */
    private static void pickDay(Activity picker, CalendarDay day) {
        ListView calendar = picker.findViewById(R.id.calendar_view);
        calendar.setSelection((day.getYear() - 2017) * 12 + day.getMonth() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        click(withTag(calendar, day));
    }

    private static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withTag(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls to the end of the list and drags up on it, as the user asks for more. */
    private void loadMore() {
        list.setSelection(rows() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = main.findViewById(R.id.order_list_refresh);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static CalendarDay daysAgo(int days) {
        return CalendarDay.from(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private int rows() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private TransInfoRecordBean row(int position) {
        return (TransInfoRecordBean) list.getItemAtPosition(position);
    }

    private String text(int id) {
        return text(main, id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
