/*
 * Lists withdrawal records page by page for one wallet type and date range. onResume,
 * pull-to-refresh, the search button and the wallet tabs all go through refreshData, which resets
 * to page 1, clears the shared remitFlowList and calls queryRemitFlow. onLoad asks for the next
 * page while pages remain. Each response appends to remitFlowList, which the adapter shows and
 * which onItemClick hands to the details screen together with the current walletType. The date
 * range comes back from TimeSelectActivity in onActivityResult, and the refresh in onResume, which
 * runs after it, queries that range.
 */
package com.norrovan.chanpay.qianketong.ui.activity.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.QueryRemitFlow;
import com.norrovan.chanpay.qianketong.common.bean.RemitFlowList;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.record.TimeSelectActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.WithdrawAdapter;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易流水
 */
public class WithdrawRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RefreshLayout.LoadListener {


    @BindView(R.id.topView)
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
    private View errorView;
    private View emptyView;

    /**
     * Page to request next, starting at 1; onLoad advances it, refreshData resets it and a failed
     * load steps it back.
     */
    private int pageNum = 1;
    /**
     * Days in the chosen range, as returned by the time picker; above 186 no query is sent.
     */
    private int dayLength = 1;
    /**
     * Page count from the last response; onLoad stops once pageNum passes it. It is 0 until the
     * first response, so a load before then gives 2 > 0 and ends at once.
     */
    private int totalPages = 0;
    /**
     * Incremented each time refreshData clears the list, so responses to earlier queries are not
     * appended to it.
     */
    private int requestSeq = 0;
    private WithdrawAdapter adapter;
    private CalendarDay startDate;
    private CalendarDay endDate;
    /**
     * Rows of every page loaded since the last refresh, in arrival order; the adapter and
     * onItemClick both index into it.
     */
    private ArrayList<RemitFlowList> remitFlowList = new ArrayList<RemitFlowList>();
    /**
     * 1, 2 or 3, set by the POS, 二维码 and 积分 tabs, and also passed to the details screen as
     * typename.
     */
    private String walletType = "1"; //传递到服务器的钱包类型

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_order);
        initView();
    }

    private void initView() {
        topView.setOnclick(this);
        errorView = findViewById(R.id.page_error);
        emptyView = findViewById(R.id.pos_empty_view);
        // The POS tab starts highlighted, matching walletType 1.
        posL.setBackgroundResource(R.color.main_color);
        codeL.setBackgroundResource(R.color.transparent);
        errorView.setOnTouchListener(this);
        emptyView.setOnTouchListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_bg_c);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        adapter = new WithdrawAdapter(this, remitFlowList);
        list.setOnItemClickListener(this);
        // Adding a footer before setAdapter makes ListView wrap the adapter so footers can be used
        // later; the footer is removed straight away so none shows now.
        View view = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        list.addFooterView(view);
        list.setAdapter(adapter);
        list.removeFooterView(view);
        //初始默认为今天
        String startDate0 = StringUtils.formatDate("M月dd日");
        String startDate1 = StringUtils.formatDate("yyyy年");
        startDate = CalendarDay.today();
        endDate = CalendarDay.today();
        startDay.setText(startDate0);
        endDay.setText(startDate0);
        startYear.setText(startDate1);
        endYear.setText(startDate1);
        days.setText("1天");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. The new range is not queried here
        // but by onResume, which runs after this on return.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            CalendarDay startDate0 = (CalendarDay) extras.get("startDate");
            CalendarDay endDate0 = (CalendarDay) extras.get("endDate");
            startDate = startDate0;
            endDate = endDate0;
            dayLength = extras.getInt("length");
            startDay.setText(startDate0.getMonth() + "月" + startDate0.getDay() + "日");
            startYear.setText(startDate0.getYear() + "年");
            endDay.setText(endDate0.getMonth() + "月" + endDate0.getDay() + "日");
            endYear.setText(endDate0.getYear() + "年");
            days.setText(dayLength + "天");

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes remitFlowList directly, as no footer stays in the list.
        switch (parent.getId()) {
            case R.id.list:
                startActivity(new Intent(WithdrawRecordActivity.this, WithdrawDetailsCodeActivity.class)
                        .putExtra("transInfo", remitFlowList.get(position)).putExtra("typename", walletType));
                break;
        }
    }

    private void queryRemitFlow() {
        try {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("walletType", walletType);
            mParams.put("remitStatus", "");
            mParams.put("remitFlowStartTime", startDate.toString());
            mParams.put("remitFlowEndTime", endDate.toString());
            mParams.put("pageNum", pageNum + "");
            // The page and sequence are captured now, so the callbacks judge the response against
            // the request that made it rather than the fields as they are when it arrives.
            final int requestedPage = pageNum;
            final int seq = requestSeq;
            mParams.put("pageSize", "20");
            executeRequest(NetWorks.QueryRemitFlow(mParams, new CommDataObserver<QueryRemitFlow>(this, true, true) {
                @Override
                public void onSuccess(QueryRemitFlow data) {
                    // If the user switches tab while POS page 1 is loading, seq is 1 and
                    // requestSeq is 2, so the POS rows are dropped.
                    if (seq != requestSeq) {
                        return;
                    }
                    handleFlowData(data);
                }

                @Override
                public void onComplete() {
                    // onComplete, onError and onErrorOprate all stop the refresh and load
                    // indicators, so any ending releases the list.
                    super.onComplete();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (swipeRefreshLayout.isLoading()) {
                        swipeRefreshLayout.setLoading(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    releaseFailedPage();
                }

                @Override
                public void onErrorOprate(CommonData commData) {
                    super.onErrorOprate(commData);
                    releaseFailedPage();
                    // An error reported through CommonData also shows the error overlay and hides
                    // the empty one.
                    errorView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                }

                // Stops both indicators and steps a failed load-more's page back.
                private void releaseFailedPage() {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (swipeRefreshLayout.isLoading()) {
                        swipeRefreshLayout.setLoading(false);
                    }
                    // Steps back only for load-more pages, and only if no refresh has reset
                    // pageNum since. If page 3 fails, pageNum becomes 2, so the next onLoad asks
                    // for 3 again; page 1 needs no step back.
                    if (requestedPage > 1 && pageNum == requestedPage) {
                        pageNum = requestedPage - 1;
                    }
                }

                public void handleFlowData(final QueryRemitFlow queryRemitFlow) {
                    // totalPages is updated even when the page is empty.
                    totalPages = queryRemitFlow.getPages();
                    // Rows are appended, never replaced, so page 2 follows page 1; refreshData is
                    // what clears them. An empty response shows the empty overlay and leaves rows
                    // already listed in place.
                    if (queryRemitFlow.getSize() > 0) {
                        emptyView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        List<RemitFlowList> remitFlowLists = queryRemitFlow.getRemitFlowList();
                        for (int i = 0; i < remitFlowLists.size(); i++) {
                            remitFlowList.add(remitFlowLists.get(i));
                        }
                        adapter.setRemits(remitFlowList);

                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }));

        } catch (Exception e) {
            // A failure while building or sending the request is only printed.
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the screen returns to the foreground, including back from
        // the details or time screens.
        refreshData();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        // 186 days is the limit behind the six-month toast; the refresh spinner is stopped because
        // no request follows.
        if (dayLength > 186) {
            showToast("查询时间不能超过6个月！");
            swipeRefreshLayout.setRefreshing(false);
        } else {
            pageNum = 1;
            requestSeq++;
            // The list is emptied and the adapter rebound at once, so old rows vanish before the
            // new page arrives.
            remitFlowList.clear();
            adapter.setRemits(remitFlowList);
            swipeRefreshLayout.setListViewFooterText("正在加载 ...");
            queryRemitFlow();
        }
    }

    @Override
    public void onLoad() {
        // pageNum is advanced before the check; refreshData resets it and a failed load steps it back. With totalPages 3
        // and pageNum 3, the next load gives 4 > 3 and shows 加载完成 without a request.
        pageNum = pageNum + 1;
        if (totalPages >= pageNum) {
            swipeRefreshLayout.setListViewFooterText("正在加载 ...");
            // The range is checked again here; pageNum is stepped back so the same page is asked
            // for next time.
            if (dayLength > 186) {
                showToast("查询时间不能超过6个月！");
                pageNum--;
                swipeRefreshLayout.setLoading(false);
            } else {
                queryRemitFlow();
            }
        } else {
            swipeRefreshLayout.setListViewFooterText("加载完成");
            swipeRefreshLayout.setLoading(false);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the error and empty overlays registered in
        // initView.
        return true;
    }

    @OnClick({R.id.lines, R.id.search, R.id.tv_pos, R.id.tv_code,R.id.tv_jifen})
    public void onViewClicked(View view) {
        // When FrequencyLimiter.shouldThrottle returns true for this view id, the click is
        // ignored.
        if (FrequencyLimiter.shouldThrottle(view.getId())) return;
        Intent mIntent;
        switch (view.getId()) {
            case R.id.lines:
                mIntent = new Intent(this, TimeSelectActivity.class);
                // The result is read in onActivityResult, which does not check this 0x65 code.
                startActivityForResult(mIntent, 0x65);
                break;
            case R.id.search:
                refreshData();
                break;
            // Each tab sets walletType, highlights its own bar and text in main_color, greys the
            // other two, and reloads from page 1 for that wallet.
            case R.id.tv_pos:
                walletType = "1";
                posL.setBackgroundResource(R.color.main_color);
                codeL.setBackgroundResource(R.color.transparent);
                jiFenL.setBackgroundResource(R.color.transparent);
                tvPos.setTextColor(getResources().getColor(R.color.main_color));
                tvCode.setTextColor(getResources().getColor(R.color.c424242));
                tvJiFen.setTextColor(getResources().getColor(R.color.c424242));
                refreshData();
                break;
            case R.id.tv_code:
                walletType = "2";
                posL.setBackgroundResource(R.color.transparent);
                codeL.setBackgroundResource(R.color.main_color);
                jiFenL.setBackgroundResource(R.color.transparent);
                tvPos.setTextColor(getResources().getColor(R.color.c424242));
                tvCode.setTextColor(getResources().getColor(R.color.main_color));
                tvJiFen.setTextColor(getResources().getColor(R.color.c424242));
                refreshData();
                break;
            case R.id.tv_jifen:
                walletType = "3";
                posL.setBackgroundResource(R.color.transparent);
                codeL.setBackgroundResource(R.color.transparent);
                jiFenL.setBackgroundResource(R.color.main_color);
                tvPos.setTextColor(getResources().getColor(R.color.c424242));
                tvCode.setTextColor(getResources().getColor(R.color.c424242));
                tvJiFen.setTextColor(getResources().getColor(R.color.main_color));
                refreshData();
                break;
        }
    }
}
