/*
 * Lets the user pick a date range on a calendar that starts at a fixed minimum date, and returns
 * that range to the caller. The picker's range listener stores the latest start, end and length in
 * fields. The confirm button sends them back as a RESULT_OK intent under the keys startDate,
 * endDate and length. The back button and the back key finish with result code 102 and no data,
 * and until a range has been reported, confirming only shows a toast.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarPickerView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 选择时间
 */
public class TimeSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the picker's range listener sets these fields; the confirm branch checks them for null.
     */
    private CalendarDay startDate, endDate;
    private int length;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_select);
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        SimpleDateFormat dateParser = new SimpleDateFormat("yyyyMMdd");
        Date minDate = null;
        try {
            minDate = dateParser.parse("20170101");
        } catch (ParseException e) {
        }
        CalendarPickerView calendarPickerView = (CalendarPickerView) findViewById(R.id.calendar_view);
        ArrayList<Date> dates = new ArrayList<>();
        // A caller that sends no start_today extra gets the default true, so the calendar ends
        // today with today preselected. With false it ends at yesterday, taken as now minus 24 ×
        // 3,600,000 ms = 86,400,000 ms, which is one day.
        if (getIntent().getBooleanExtra("start_today", true)) {
            dates.add(new Date());
            calendarPickerView.setDecorators(Collections.emptyList());
            calendarPickerView
                    .init(minDate, new Date())
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(dates);
        } else {
            Date yestoday = new Date(System.currentTimeMillis() - 24 * 3600000);
            dates.add(yestoday);
            calendarPickerView.setDecorators(Collections.emptyList());
            calendarPickerView
                    .init(minDate, yestoday, true)
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(dates);
        }

        // Each range the user completes overwrites the stored one, so only the latest selection is
        // returned.
        calendarPickerView.setOnRangeSelectedListener((p_startDate, p_endDate, p_length) -> saveRange(p_startDate, p_endDate, p_length));
    }


    private void saveRange(CalendarDay p_startDate, CalendarDay p_endDate, int p_length) {
        startDate = p_startDate;
        endDate = p_endDate;
        length = p_length;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Code 102 carries no extras; a caller that acts only on RESULT_OK leaves its
                // range unchanged.
                setResult(102);
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.ok_submit:
                if (startDate == null || endDate == null) {
                    showToast("请选择正确的时间！");
                    break;
                }
                // The keys and types must match what the caller reads back: startDate and endDate
                // as serializable CalendarDay values, and length as an int.
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("startDate", startDate);
                bundle.putSerializable("endDate", endDate);
                bundle.putInt("length", length);
                i.putExtras(bundle);
                setResult(RESULT_OK, i);//提交结果
                AppManager.getInstance().finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key gives the same outcome as the back button, so it returns no selection.
        setResult(102);
        AppManager.getInstance().finishActivity(this);
    }
}
