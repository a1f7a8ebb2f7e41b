package com.norrovan.chanpay.qianketong.query;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.activity.record.TimeSelectActivity;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static View find(View v, Object tag) {
        if (tag.equals(v.getTag())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), tag); if (f != null) return f; }
        return null;
    }
    @Test
    public void pick() {
        Intent i = new Intent().putExtra("start_today", false);
        i.setClassName("com.norrovan.chanpay.qianketong", TimeSelectActivity.class.getName());
        TimeSelectActivity a = Robolectric.buildActivity(TimeSelectActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        CalendarDay d6 = CalendarDay.from(new Date(System.currentTimeMillis() - 6 * 86400000L));
        CalendarDay d1 = CalendarDay.from(new Date(System.currentTimeMillis() - 86400000L));
        CalendarDay d0 = CalendarDay.today();
        android.widget.ListView lv = a.findViewById(R.id.calendar_view); System.out.println("lv " + lv.getChildCount() + " " + lv.getFirstVisiblePosition() + " " + lv.getCount() + " h=" + lv.getHeight() + " root h=" + root.getHeight());
        System.out.println("touch " + lv.isInTouchMode()); shadowOf(Looper.getMainLooper()).idle(); System.out.println("lv2 " + lv.getChildCount() + " " + lv.getFirstVisiblePosition());
        System.out.println("today cell enabled: " + (find(root, d0) == null ? "none" : find(root, d0).isEnabled()));
        find(root, d6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(root, d1).performClick();
        a.findViewById(R.id.ok_submit).performClick();
        System.out.println("visible ok: " + a.findViewById(R.id.ok_submit).getVisibility());
        Intent r = shadowOf(a).getResultIntent();
        System.out.println(shadowOf(a).getResultCode() + " " + r.getExtras().get("startDate") + " " + r.getExtras().get("endDate") + " " + r.getIntExtra("length", 0));
    }
}
