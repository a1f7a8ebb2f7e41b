/*
 * Lets the user pick a date range on a CalendarPickerView and returns it to the caller. The
 * start_today extra, true by default, decides whether today or yesterday is the last selectable
 * day and the preselected one. The range listener stores the chosen start, end and length in
 * fields, and the confirm button sends them back as extras with RESULT_OK; back from the top bar
 * or the device returns result code 102 with no data.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarPickerView;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDate;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.OnRangeSelectedListener;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class TimeSelectActivity extends BaseLayoutActivity implements View.OnClickListener {
    private CalendarDate startDate, endDate;
    private int length;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(TimeSelectActivity.this);
        setContentView(R.layout.activity_time_select);
        initDialog();
    }

    private void initDialog() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        //初始时间范围
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // If parsing fails, minDate stays null and is passed to init as it is.
        Date minDate = null;
        try {
            minDate = sdf.parse("20170101");
        } catch (ParseException e) {
        }
        final CalendarPickerView calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
        ArrayList<Date> selectedDates = new ArrayList<>();
        // The same date is added twice so the initial range starts and ends on one day.
        if (getIntent().getBooleanExtra("start_today", true)) {
            selectedDates.add(new Date());
            selectedDates.add(new Date());
            calendarView.setDecorators(Collections.emptyList());
            calendarView.init(minDate, new Date())
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(selectedDates);
        } else {
            // One day earlier: 1000 × 24 × 60 × 60 = 86,400,000 ms, and the long literal keeps the
            // product in long arithmetic.
            Date yesterday = new Date(System.currentTimeMillis() - 1000l * 24 * 60 * 60);
            selectedDates.add(yesterday);
            selectedDates.add(yesterday);
            calendarView.setDecorators(Collections.emptyList());
            calendarView.init(minDate, yesterday)
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(selectedDates);
        }
        calendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            //监听选择的时间段
            @Override
            public void onRangeSelected(@NonNull CalendarDate startD, @NonNull CalendarDate endD, @NonNull int len) {
                startDate = startD;
                endDate = endD;
                length = len;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(102);
                ActivityStack.getInstance().finishActivity(TimeSelectActivity.this);
                break;
            case R.id.ok_submit:
                // startDate and endDate are set only in onRangeSelected, so confirming before the
                // listener has run shows a toast and keeps the screen open.
                if (null != startDate && null != endDate) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("startDate", startDate);
                    bundle.putSerializable("endDate", endDate);
                    bundle.putInt("length", length);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    ActivityStack.getInstance().finishActivity(TimeSelectActivity.this);
                } else {
                    ToastUtils.show(TimeSelectActivity.this, "请选择正确的时间！");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(102);
        ActivityStack.getInstance().finishActivity(TimeSelectActivity.this);
    }



}
