/*
 * Shows one notification passed in the intent, but only when the "tag" extra is true. The bean's
 * msgNotice JSON is parsed into a NotificationDetail, and buildNoticeText returns a two-slot array
 * of title and body. The title goes to the top bar, the body to the content view, and the push
 * time to the date view, with a fixed greeting in the address line.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.NotificationBean;
import com.norrovan.chanpay.qianketong.common.bean.NotificationDetail;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.google.gson.Gson;

public class OfficialDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TopView topView;
	private TextView titleView;
	private TextView addressView;
	private TextView contentView;
	private TextView dateView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_officialdetail);
		initLoadingDialog();
		loadNotice();
	}

	private void initLoadingDialog() {
		topView = (TopView) findViewById(R.id.top);
		topView.setOnclick(this);
		titleView = (TextView) findViewById(R.id.title1);
		addressView = (TextView) findViewById(R.id.address);
		contentView = (TextView) findViewById(R.id.content);
		dateView = (TextView) findViewById(R.id.date);
	}

	private void loadNotice() {
		// Without tag=true nothing is filled and the layout keeps its defaults.
		if (getIntent().getBooleanExtra("tag", false)) {
			NotificationBean notification = (NotificationBean) getIntent().getSerializableExtra("official");
			if (notification == null) {
				return;
			}
			NotificationDetail details = new Gson().fromJson(notification.getMsgNotice(), NotificationDetail.class);
			String[] noticeText = buildNoticeText(notification, details);

			topView.setTitleText(noticeText[0]);
			// The in-page title view is hidden because the title is shown in the top bar instead.
			titleView.setVisibility(View.GONE);
			addressView.setText("尊敬的用户您好！");
			contentView.setText(noticeText[1]);
			dateView.setText(notification.getPushTime());
		}
	}

	/**
	 * Slot 0 is the title and slot 1 is the body. Only push type "16" fills them (a fixed
	 * refund-notice title and the bean's msgContent); any other type leaves both slots null.
	 */
	private String[] buildNoticeText(NotificationBean notification, NotificationDetail details) {
		String[] noticeText = new String[2];
		String pushMsgType = notification.getPushMsgType();
		switch (pushMsgType) {
			case "16":
				noticeText[0] = "退汇通知";
				noticeText[1] = notification.getMsgContent();
				break;
			default:
				break;
		}
		return noticeText;
	}

	@Override
	public void onClick(View v) {
		// Drops the click when FrequencyLimiter reports this view id as throttled.
		if (FrequencyLimiter.shouldThrottle(v.getId())) {
			return;
		}
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}
}
