/*
 * Shows a paged list of withdrawal records for a chosen date range and one of two wallet types,
 * fetched through NetWorks.QueryRemitFlow. Tab clicks, the confirm button, pull-to-refresh and
 * onResume all go through reloadRemitFlows. It resets to page 1, bumps requestSeq, empties the
 * shared remitFlows list and requests the first page. Pull-up loading (initDialog) advances
 * pageNum and appends the next page to the same list. The date range and dayCount come back from
 * TimeSelectActivity, ranges over 186 days are refused with a toast, and tapping a row opens
 * WithdrawDetailsCodeActivity.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.QueryRemitFlow;
import com.norrovan.chanpay.qianketong.common.bean.RemitFlowList;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.record.TimeSelectActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WithdrawDetailsCodeActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.WithdrawAdapter;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDate;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener {

	private TextView startDayView, endDayView, startYearView, endYearView, daysView;
	private TextView posTab, codeTab;
	private View posLine, codeLine;
	private View error404View;
	private View noDataView;
	private ListView listView;
	private WithdrawAdapter adapter;
	private CalendarDate startDate, endDate;

	/**
	 * 1-based page number sent with each request; it is moved by reloadRemitFlows, initDialog and
	 * a failed page load.
	 */
	private int pageNum = 1;
	/**
	 * Incremented each time the list is cleared for a new query, so responses to earlier
	 * queries are not appended to it.
	 */
	private int requestSeq = 0;
	/**
	 * Days in the selected range, starting at 1 for the default today-to-today range; each query
	 * path compares it against 186.
	 */
	private int dayCount = 1;
	/**
	 * Page count from the last accepted response; initDialog uses it to decide whether another
	 * page exists.
	 */
	private int totalPages = 0;
	/**
	 * Single backing list: the adapter gets this same list, rows are appended to it in place, and
	 * onItemClick indexes into it.
	 */
	private ArrayList<RemitFlowList> remitFlows = new ArrayList<>();
	private RefreshLayout refreshLayout;
	/**
	 * "1" when the POS tab is active and "2" for the code tab; it is sent as a query parameter and
	 * passed to the detail screen.
	 */
	private String walletType = "1";
	/**
	 * Used only to end the pull-up loading state one second after "加载完成" is shown.
	 */
	private Handler handler = new ActivityHandler(this);

	/**
	 * Holds the activity weakly so a pending delayed message does not keep a closed screen
	 * reachable; every message just stops loading.
	 */
	private static class ActivityHandler extends Handler {
		private WeakReference<WithdrawActivity> activityRef;

		public ActivityHandler(WithdrawActivity activity) {
			activityRef = new WeakReference<WithdrawActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WithdrawActivity activity = activityRef.get();
			if (activity != null) {
				activity.stopLoading();
			}
		}
	}

	/*** 下拉刷新 */
	@Override
	public void onRefresh() {

		refreshLayout.setListViewFooterText("正在加载 ...");

		// The spinner is switched off here because no request will be sent to clear it.
		if (dayCount > 186) {
			showToast("查询时间不能超过6个月！");
			refreshLayout.setRefreshing(false);
		} else {
			reloadRemitFlows();
		}
	}

	/**
	 * Bumping requestSeq before the request makes handleFlowResult drop any reply still in flight
	 * for the previous query. Clearing first means the new pages append to an empty list.
	 */
	private void reloadRemitFlows() {
		pageNum = 1;
		requestSeq++;
		remitFlows.clear();
		adapter.setRemits(remitFlows);
		refreshLayout.setListViewFooterText("正在加载 ...");
		if (dayCount > 186) {
			showToast("查询时间不能超过6个月！");
		} else {
			requestRemitFlows();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pos:
			// walletType changes before the reload so the new request already uses the new tab.
			walletType = "1";
			posLine.setBackgroundResource(R.color.main_color);
			codeLine.setBackgroundResource(R.color.transparent);
			posTab.setTextColor(getResources().getColor(R.color.main_color));
			codeTab.setTextColor(getResources().getColor(R.color.c424242));
			reloadRemitFlows();
			break;
		case R.id.tv_code:
			walletType = "2";
			posLine.setBackgroundResource(R.color.transparent);
			codeLine.setBackgroundResource(R.color.main_color);
			posTab.setTextColor(getResources().getColor(R.color.c424242));
			codeTab.setTextColor(getResources().getColor(R.color.main_color));
			reloadRemitFlows();
			break;
		case R.id.lines:
			// Only resultCode is checked in onActivityResult, not the request code 101.
			startActivityForResult(new Intent(this, TimeSelectActivity.class), 101);
			break;
		case R.id.ok:
			refreshLayout.setListViewFooterText("正在加载 ...");

			if (dayCount > 186) {
				showToast("查询时间不能超过6个月！");
			} else {
				reloadRemitFlows();
				// Shows the spinner; onCompleted or onError hides it again.
				refreshLayout.setRefreshing(true);
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_order);
		initViews();
	}

	private void initViews() {

		TopView view = (TopView) findViewById(R.id.top_view);
		view.setOnclick(this);

		error404View = findViewById(R.id.error_404);
		noDataView = findViewById(R.id.no_data);
		posTab = (TextView) findViewById(R.id.tv_pos);
		codeTab = (TextView) findViewById(R.id.tv_code);
		posTab.setOnClickListener(this);
		codeTab.setOnClickListener(this);
		posLine = findViewById(R.id.pos_l);
		codeLine = findViewById(R.id.code_l);
		posLine.setBackgroundResource(R.color.main_color);
		codeLine.setBackgroundResource(R.color.transparent);

		error404View.setOnTouchListener(this);
		noDataView.setOnTouchListener(this);

		refreshLayout = (RefreshLayout) findViewById(R.id.life_circle_list_refresh);

		refreshLayout.setColorSchemeResources(R.color.title_bg_c);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);

		adapter = new WithdrawAdapter(this, remitFlows);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);

		// The footer is added before setAdapter and removed right after, so the list starts with
		// no footer visible.
		View v = (LayoutInflater.from(this)).inflate(R.layout.listview_footer, null, false);
		listView.addFooterView(v);

		listView.setAdapter(adapter);

		listView.removeFooterView(v);

		findViewById(R.id.ok).setOnClickListener(this);

		// Both date labels start at today, matching startDate, endDate and dayCount 1.
		String start = StringUtils.formatDate("M月dd日");
		String end = StringUtils.formatDate("yyyy年");

		startDate = CalendarDate.today();
		endDate = CalendarDate.today();

		startDayView = (TextView) findViewById(R.id.start_day);
		startDayView.setText(start);
		endDayView = (TextView) findViewById(R.id.end_day);
		endDayView.setText(start);

		startYearView = (TextView) findViewById(R.id.start_year);
		startYearView.setText(end);
		endYearView = (TextView) findViewById(R.id.end_year);
		endYearView.setText(end);

		daysView = (TextView) findViewById(R.id.days);// total days
		daysView.setText(String.valueOf(1));// default

		findViewById(R.id.lines).setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int reqCode, int retCode, Intent i) {
		// The new range is only stored and shown here; the query is rerun by onResume, which runs
		// when this screen returns to the front.
		if (retCode == RESULT_OK) {
			Bundle dates = i.getExtras();
			startDate = (CalendarDate) dates.get("startDate");
			endDate = (CalendarDate) dates.get("endDate");

			dayCount = dates.getInt("length");

			startDayView.setText(startDate.getMonth() + "月" + startDate.getDay() + "日");
			startYearView.setText(startDate.getYear() + "年");
			endDayView.setText(endDate.getMonth() + "月" + endDate.getDay() + "日");
			endYearView.setText(endDate.getYear() + "年");

			daysView.setText(dayCount + "");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshLayout.setListViewFooterText("正在加载 ...");

		if (dayCount > 186) {
			showToast("查询时间不能超过6个月！");
		} else {
			reloadRemitFlows();
			refreshLayout.setRefreshing(true);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

		switch (adapterView.getId()) {
		case R.id.list:// 交易记录的条目
			Intent detail;
			detail = new Intent(this, WithdrawDetailsCodeActivity.class);
			// pos is used directly as the index into remitFlows.
			detail.putExtra("transInfo", remitFlows.get(pos)).putExtra("typename", walletType);
			startActivity(detail);
			break;
		}
	}

	/**
	 * Builds the query from the current walletType, dates and pageNum with 20 rows per page and an
	 * empty status filter. seq captures requestSeq at send time so the reply can later be checked
	 * against the current query.
	 */
	private void requestRemitFlows() {
		try {
			Map<String, String> param = new HashMap<>();

			param.put("walletType", walletType);
			param.put("remitStatus", "");
			param.put("remitFlowStartTime", startDate.toString());
			param.put("remitFlowEndTime", endDate.toString());
			param.put("pageNum", pageNum + "");
			param.put("pageSize", "20");
			final int seq = requestSeq;

			NetWorks.QueryRemitFlow(param, this, new ApiSubscriber() {
				@Override
				public void onNext(Object o) {
					handleFlowResult((CommonData) o);
				}

				@Override
				public void onCompleted() {
					// Whichever indicator started this request, refresh or pull-up load, is
					// cleared when it finishes.
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					if (refreshLayout.isLoading()) {
						refreshLayout.setLoading(false);
					}
				}

				@Override
				public void onError(Throwable e) {
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					if (refreshLayout.isLoading()) {
						refreshLayout.setLoading(false);
						// A failed page load steps pageNum back, so the next pull-up asks for the
						// same page again.
						pageNum--;
					}
					error404View.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				}

				public void handleFlowResult(CommonData o) {
					if (o.getCode().equals("00")) {
						// Example: a page-1 reply for the POS tab arrives after the user switched
						// to the code tab. requestSeq has moved on, so the reply is ignored and
						// not mixed into the new list.
						if (seq != requestSeq) {
							return;
						}
						QueryRemitFlow c_resp;
						c_resp = (QueryRemitFlow) GsonUtil.gsonToObject(o, QueryRemitFlow.class);

						// totalPages is refreshed from every accepted reply, so later pull-up
						// loads use the newest count.
						totalPages = c_resp.getPages();

						// An empty page shows the no-data view but leaves the rows already loaded
						// in the list.
						if (c_resp.getSize() > 0) {
							noDataView.setVisibility(View.GONE);
							error404View.setVisibility(View.GONE);

							List<RemitFlowList> flowList = c_resp.getRemitFlowList();
							for (int i = 0; i < flowList.size(); i++) {
								remitFlows.add(flowList.get(i));
							}
							adapter.setRemits(remitFlows);
						} else {
							noDataView.setVisibility(View.VISIBLE);
						}
					} else {
						showToast(o.getMessage());
						// For code "03000002", the toast is followed by opening StartActivity with
						// loginStatus 1 and finishing every activity on ActivityStack.
						if (o.getCode().equals("03000002")) {// back to the start screen and close all activities
							StartActivity.loginStatus = 1;
							Intent intent = new Intent(WithdrawActivity.this, StartActivity.class);
							startActivity(intent);
							ActivityStack.getInstance().finishAll();
						}
					}

				}

			});
		} catch (Exception e) {
			// Errors thrown while building or sending the request are only printed, so no
			// indicator is cleared here.
			e.printStackTrace();
		}
	}

	/** 上拉加载 */
	@Override
	public void initDialog() {
		// pageNum advances before the check. With totalPages 3 and pageNum 3 it becomes 4 and no
		// request is sent. Only reloadRemitFlows sets it back to 1; a failed or refused load steps
		// it back.
		pageNum++;
		// With totalPages 0 after a failed or empty first load, any pull-up goes to the "加载完成"
		// branch.
		if (totalPages >= pageNum) {
			refreshLayout.setListViewFooterText("正在加载 ...");
			if (dayCount > 186) {
				showToast("查询时间不能超过6个月！");
				// No request is sent, so the page step is undone and the loading state is ended
				// directly.
				pageNum--;
				stopLoading();
			} else {
				requestRemitFlows();
			}

		} else {
			refreshLayout.setListViewFooterText("加载完成");

			// The finished label stays visible for about one second before ActivityHandler ends
			// loading.
			handler.sendEmptyMessageDelayed(0, 1000);
		}

	}

	private void stopLoading() {
		refreshLayout.setLoading(false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		// Returning true consumes every touch on the error and no-data overlays, so touches do not
		// reach the views beneath them.
		return true;
	}
}
