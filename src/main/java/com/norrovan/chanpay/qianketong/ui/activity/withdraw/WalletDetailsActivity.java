/*
 * Shows a paged list of wallet flow records for a chosen date range and flow type. reloadData
 * resets to page 1, clears the list and calls loadWalletFlow; it runs from onResume,
 * pull-to-refresh, the refresh button and the three type tabs. loadWalletFlow posts the query, and
 * handleFlowPage appends the returned page to the list. onLoad asks for the next page while
 * totalPages allows. The date range comes back from TimeSelectActivity in onActivityResult, and
 * the public methods near the end let other components set the flow type, the detail tag and the
 * range label.
 */
package com.norrovan.chanpay.qianketong.ui.activity.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.QueryWalletFlow;
import com.norrovan.chanpay.qianketong.common.bean.QueryWalletFlowList;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.record.TimeSelectActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.WalletFlowAdapter;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：钱包资产明细
 */
public class WalletDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, RefreshLayout.LoadListener {
    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.tv_pos)
    TextView tvPos;
    @BindView(R.id.pos_l)
    View posL;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.code_l)
    View codeL;
    @BindView(R.id.tv_jifen)
    TextView tvJiFen;
    @BindView(R.id.jifen_l)
    View jiFenL;
    @BindView(R.id.start_day)
    TextView startDay;
    @BindView(R.id.start_year)
    TextView startYear;
    @BindView(R.id.days)
    TextView days;
    @BindView(R.id.end_day)
    TextView endDay;
    @BindView(R.id.end_year)
    TextView endYear;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.life_circle_list_refresh)
    RefreshLayout swipeRefreshLayout;
    /**
     * onTouch consumes touches on these two views, so touches stop there instead of reaching the
     * views beneath.
     */
    private View loadingView;
    private View emptyView;
    private CalendarDay startDate;
    private CalendarDay endDate;
    /**
     * The 1-based page to request. onLoad raises it before each request, and a failed request
     * steps it back.
     */
    private int pageNum = 1;
    /**
     * The length of the range in days, as reported by TimeSelectActivity. It starts at 1 to match
     * the today-to-today range and the 1天 label, and any value above 186 blocks the query.
     */
    private int dayCount = 1;
    /**
     * The page count from the last successful response. It is 0 until then, so an onLoad before
     * any success only reports that loading is finished.
     */
    private int totalPages = 0;
    /**
     * Incremented each time reloadData clears the list, so responses to earlier queries are not
     * appended to it.
     */
    private int requestSeq = 0;
    private WalletFlowAdapter adapter;
    private ArrayList<QueryWalletFlowList> flowList = new ArrayList<>();
    /**
     * Sent as walletFlowType. The tabs set 1, 2 or 4, and isLightColor sets type + 1.
     */
    private String flowType = "1";
    /**
     * Sent as walletFlowTag: 0 all, 1 trade credits, 2 withdrawals (the older type picker sets it).
     */
    private int detailType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_order);
        initViews();
    }

    private void initViews() {
        topView.setOnclick(this);
        topView.setTitleText("资产明细");
        loadingView = findViewById(R.id.loadingView);
        emptyView = findViewById(R.id.empty_container);
        posL.setBackgroundResource(R.color.main_color);
        codeL.setBackgroundResource(R.color.transparent);
        loadingView.setOnTouchListener(this);
        emptyView.setOnTouchListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_bg_c);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        adapter = new WalletFlowAdapter(this, flowList);
        // ListView wraps its adapter for footer support when a footer exists at setAdapter time.
        // The footer is added only for that purpose and is removed right afterwards.
        View view = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        list.addFooterView(view);
        list.setAdapter(adapter);
        list.removeFooterView(view);
        String monthDay = StringUtils.formatCurrentDate("M月dd日");
        String year = StringUtils.formatCurrentDate("yyyy年");
        // The query range defaults to today only, and the labels are filled from the current date
        // to match it.
        startDate = CalendarDay.today();
        endDate = CalendarDay.today();
        startDay.setText(monthDay);
        endDay.setText(monthDay);
        startYear.setText(year);
        endYear.setText(year);
        days.setText("1天");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including the picker's 102, leaves the range unchanged. No query is
        // sent here, because onResume runs after the picker closes and reloads with the new range.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            CalendarDay s = (CalendarDay) bundle.get("startDate");
            CalendarDay e = (CalendarDay) bundle.get("endDate");
            startDate = s;
            endDate = e;
            // A range longer than 186 days is stored and shown here, but reloadData then rejects
            // it with a toast.
            dayCount = bundle.getInt("length");
            startDay.setText(s.getMonth() + "月" + s.getDay() + "日");
            startYear.setText(s.getYear() + "年");
            endDay.setText(e.getMonth() + "月" + e.getDay() + "日");
            endYear.setText(e.getYear() + "年");
            days.setText(dayCount + "天");
        }
    }

    /**
     * 获取钱包流水
     *
     */
    private void loadWalletFlow() {
        try {
            Map<String, String> body = new HashMap<>();
            body.put("walletFlowStartTime", startDate.toString());
            body.put("walletFlowEndTime", endDate.toString());
            body.put("walletFlowType", flowType);
            body.put("walletFlowTag", detailType + "");
            body.put("pageNum", pageNum + "");
            // Kept for rollback. If this page fails while pageNum still equals it, pageNum is
            // stepped back. For example, a failed page 3 leaves pageNum at 2, so the next scroll
            // asks for page 3 again.
            final int requestedPage = pageNum;
            final int seq = requestSeq;
            body.put("pageSize", "20");
            executeRequest(NetWorks.QueryWalletFlow(body, new CommDataObserver<QueryWalletFlow>(this, true, true) {
                @Override
                public void onSuccess(QueryWalletFlow object) {
                    if (seq != requestSeq)
                        return;
                    QueryWalletFlow result = object;
                    handleFlowPage(result);
                }

                @Override
                public void onComplete() {
                    // Clears both the pull-to-refresh and the load-more indicators, whichever one
                    // is active.
                    super.onComplete();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    if (swipeRefreshLayout.isLoading())
                        swipeRefreshLayout.setLoading(false);
                }

                @Override
                public void onError(Throwable e) {
                    // Sends transport errors through the same rollback as errors reported by the
                    // server, passing no error data.
                    super.onError(e);
                    onErrorOprate(null);
                }

                @Override
                public void onErrorOprate(CommonData errorResult) {
                    super.onErrorOprate(errorResult);
                    // If reloadData has since reset pageNum to 1, it no longer equals
                    // requestedPage and is left alone. Page 1 is never stepped back.
                    if (pageNum == requestedPage && requestedPage > 1)
                        pageNum--;
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    if (swipeRefreshLayout.isLoading())
                        swipeRefreshLayout.setLoading(false);
                }

                public void handleFlowPage(QueryWalletFlow object) {
                    // Replaced on every response, so onLoad's limit follows the latest query.
                    totalPages = object.getPages();
                    // A positive size appends the records to flowList in order, and the adapter is
                    // handed the same list instance. Otherwise the empty view is shown, and the
                    // loading view stays as it is.
                    if (object.getSize() > 0) {
                        emptyView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        List<QueryWalletFlowList> infos = object.getList();
                        for (int i = 0; i < infos.size(); i++) {
                            flowList.add(infos.get(i));
                        }
                        adapter.setFlows(flowList);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    public void onRefresh() {
        reloadData();
    }

    private void reloadData() {
        // 186 days is the six-month limit named in the toast. A 187-day range stops here, only the
        // pull-to-refresh spinner is cleared, and the old list stays on screen.
        if (dayCount > 186) {
            showToast("查询时间不能超过6个月！");
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // requestSeq rises before the new query, so any reply still pending for the old list
            // is dropped. The adapter is emptied before the first page arrives.
            pageNum = 1;
            requestSeq++;
            flowList.clear();
            adapter.setFlows(flowList);
            swipeRefreshLayout.setListViewFooterText("正在加载 ...");
            loadWalletFlow();
        }
    }

    @Override
    public void onLoad() {
        // pageNum moves ahead before the check. With totalPages 3, a pageNum of 2 becomes 3 and
        // that page loads. From 3 it becomes 4, which exceeds 3, so the footer reads 加载完成.
        pageNum++;
        if (totalPages >= pageNum) {
            swipeRefreshLayout.setListViewFooterText("正在加载 ...");
            // The range limit is checked again here, and pageNum is undone so the next attempt
            // asks for the same page.
            if (dayCount > 186) {
                showToast("查询时间不能超过6个月！");
                pageNum--;
                swipeRefreshLayout.setLoading(false);
            } else
                loadWalletFlow();
        } else {
            swipeRefreshLayout.setListViewFooterText("加载完成");
            swipeRefreshLayout.setLoading(false);
        }
    }

    @OnClick({R.id.lines, R.id.refresh, R.id.tv_pos, R.id.tv_code, R.id.tv_jifen})
    public void onViewClicked(View view) {
        // A per-id throttle on top of the binding's debounce: a control's click is dropped
        // whenever FrequencyLimiter reports it as too frequent.
        if (FrequencyLimiter.shouldThrottle(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.lines:
                // The picker is started without a start_today extra, so its range ends today.
                // onActivityResult does not check request code 101.
                startActivityForResult(new Intent(this, TimeSelectActivity.class), 101);
                break;
            case R.id.refresh:
                reloadData();
                break;
            // Each tab sets flowType (1, 2 or 4), moves the highlight bar and the text colour to
            // itself, and reloads from page 1.
            case R.id.tv_pos:
                flowType = "1";
                posL.setBackgroundResource(R.color.main_color);
                codeL.setBackgroundResource(R.color.transparent);
                jiFenL.setBackgroundResource(R.color.transparent);
                tvPos.setTextColor(getResources().getColor(R.color.main_color));
                tvCode.setTextColor(getResources().getColor(R.color.c424242));
                tvJiFen.setTextColor(getResources().getColor(R.color.c424242));
                reloadData();
                break;
            case R.id.tv_code:
                flowType = "2";
                posL.setBackgroundResource(R.color.transparent);
                codeL.setBackgroundResource(R.color.main_color);
                jiFenL.setBackgroundResource(R.color.transparent);
                tvPos.setTextColor(getResources().getColor(R.color.c424242));
                tvCode.setTextColor(getResources().getColor(R.color.main_color));
                tvJiFen.setTextColor(getResources().getColor(R.color.c424242));
                reloadData();
                break;
            case R.id.tv_jifen:
                flowType = "4";
                posL.setBackgroundResource(R.color.transparent);
                codeL.setBackgroundResource(R.color.transparent);
                jiFenL.setBackgroundResource(R.color.main_color);
                tvPos.setTextColor(getResources().getColor(R.color.c424242));
                tvCode.setTextColor(getResources().getColor(R.color.c424242));
                tvJiFen.setTextColor(getResources().getColor(R.color.main_color));
                reloadData();
                break;
            default:
                break;
        }
    }

    // The older wallet-detail fragments (MainTimeFragment, TypeFragment) choose the wallet by its
    // index (walletFlowType less one) and the kind of flow, and show the list again when chosen.
    public void isLightColor(int type) {
        // For example, type 0 gives "1", and initDialog then returns 0. After tv_jifen sets "4",
        // initDialog returns 3.
        flowType = (type + 1) + "";
    }

    public int initDialog() {
        return Integer.parseInt(flowType) - 1;
    }

    public void setDetailType(int type) {
        detailType = type;
    }

    public int getDetailType() {
        return detailType;
    }

    /** Names the chosen range (当日, 近一周, 近一月 or its end date) in place of its length. */
    public void setTimeText(String text) {
        // Empty text keeps the current label, such as the day count set in onActivityResult.
        if (!StringUtils.isEmpty(text)) {
            days.setText(text);
        }
    }

    public void showTimeFragment() {
        // Only runs the query again with the current type, tag and range.
        reloadData();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the loading and empty views.
        return true;
    }
}
