/*
 * Shows a wallet's flow records for a chosen date range as a paged, pull-to-refresh list. The
 * range comes from three quick tabs (one, seven or thirty days ending today) or from
 * TimeSelectActivity's result, and is kept in startDate, endDate and length; the wallet and entry
 * type come from the host WalletDetailsActivity. OK, onResume and pull-to-refresh all go through
 * resetAndLoad, which empties flowList and fetches page 1, while onLoadMore fetches the next page;
 * every fetch goes through loadData, whose handler appends rows to flowList. loadGeneration ties
 * each response to the query that started it, so rows from an abandoned query are dropped.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.main.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import rx.Subscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.QueryWalletFlow;
import com.norrovan.chanpay.qianketong.common.bean.QueryWalletFlowList;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.TimeSelectActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationListActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletDetailsActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.WalletFlowAdapter;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包明细按时间查询的页面
 */
public class MainTimeFragment extends Fragment implements  SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,View.OnTouchListener ,AdapterView.OnItemClickListener,RefreshLayout.OnLoadListener{

    /** 根视图 */
    private View rootView;


    /** 开始日期 */
    private CalendarDate startDate;
    /** 结束日期 */
    private CalendarDate endDate;

    /** 起止日期和年份的显示 */
    private TextView startDayView, endDayView, startYearView, endYearView;
    /** 所选天数 */
    private TextView daysView;
    /** 日期选择的tab */
    private TextView todayView, monthView, weekView;

    private ListView listView;
    private WalletFlowAdapter adapter;

    /** 列表下拉可刷新控件 */
    private RefreshLayout refreshLayout;

    private View noDataView;

    /** 网络错误时所看到的视图 */
    private View error404View;


    /** 查询天数，默认一天 */
    private int length = 1;
    /**
     * Page count from the last successful response; onLoadMore compares pageNo against it, and
     * while it is still 0 no further page is ever requested.
     */
    private int totalPages = 0;
    /**
     * 1-based page sent as pageNum; resetAndLoad sets it to 1, onLoadMore raises it, and a failed
     * load-more lowers it back.
     */
    private int pageNo = 1;
    /** 每次重新查询时递增，用于丢弃之前请求的返回结果 */
    private int loadGeneration = 0;

    private WalletDetailsActivity detailsActivity;
    /**
     * Rows of all pages loaded so far for the current query; passed to the adapter at construction
     * and again through setFlows after each change, cleared by resetAndLoad and appended to by
     * handleData.
     */
    private ArrayList<QueryWalletFlowList> flowList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is recreated, so initView
        // and its listeners run once; it is detached from its old parent first because a View can
        // have only one parent.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_main_time,container,false);
            // Requires the host to be WalletDetailsActivity; any other host throws
            // ClassCastException here.
            detailsActivity = (WalletDetailsActivity) getActivity();
            initView();
        }
        ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeView(rootView);
        }
        return rootView;    }

    private void initView() {
        error404View = rootView.findViewById(R.id.error_404);
        noDataView = rootView.findViewById(R.id.no_data);
        error404View.setOnTouchListener(this);
        noDataView.setOnTouchListener(this);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.life_circle_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        // 设置下拉刷新的监听
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        adapter = new WalletFlowAdapter(getActivity(),flowList);
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        // On older Android versions footers can be added after setAdapter only if one was present
        // when the adapter was set, so a footer is added, the adapter set, and the footer removed
        // again.
        View divider=LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer,null,false);
        listView.addFooterView(divider);
        listView.setAdapter(adapter);
        listView.removeFooterView(divider);
        rootView.findViewById(R.id.ok).setOnClickListener(this);

        // ========================日期选择
        String formatM = StringUtils.getCurrentDate("M月dd日");
        String formatY = StringUtils.getCurrentDate("yyyy年");
        // 开始日期为当天的日期
        startDate = CalendarDate.today();
        endDate = CalendarDate.today();
        startDayView = (TextView) rootView.findViewById(R.id.start_day);
        startDayView.setText(formatM);
        endDayView = (TextView) rootView.findViewById(R.id.end_day);
        endDayView.setText(formatM);
        startYearView = (TextView) rootView.findViewById(R.id.start_year);
        startYearView.setText(formatY);
        endYearView = (TextView) rootView.findViewById(R.id.end_year);
        endYearView.setText(formatY);
        daysView = (TextView) rootView.findViewById(R.id.days);
        daysView.setText("1"); //初始为1天
        rootView.findViewById(R.id.lines).setOnClickListener(this);
        // =========================

        // ======================快捷选择
        todayView = (TextView) rootView.findViewById(R.id.today);
        todayView.setOnClickListener(this);
        monthView = (TextView) rootView.findViewById(R.id.month);
        monthView.setOnClickListener(this);
        weekView = (TextView) rootView.findViewById(R.id.week);
        weekView.setOnClickListener(this);
        setTextSelected(todayView,true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lines:
                Intent intent = new Intent(getActivity(), TimeSelectActivity.class);
                // Request code 101; onActivityResult does not check it and reacts to any
                // RESULT_OK.
                startActivityForResult(intent, 101);
                break;
            case R.id.today:
                String formatToday = StringUtils.getCurrentDate("yyyy-MM-dd");
                setTextSelected(todayView,true);
                setTextSelected(weekView,false);
                setTextSelected(monthView,false);
                // The tabs only change the range and labels; no query runs until OK, a
                // pull-to-refresh or the next resume.
                setRecentDays(1);
                detailsActivity.setTimeText("当日");
                break;
            case R.id.week:
                setTextSelected(todayView,false);
                setTextSelected(weekView,true);
                setTextSelected(monthView,false);
                setRecentDays(7);
                detailsActivity.setTimeText("近一周");
                break;
            case R.id.month:
                setTextSelected(todayView,false);
                setTextSelected(weekView,false);
                setTextSelected(monthView,true);
                setRecentDays(30);
                detailsActivity.setTimeText("近一月");
                break;
            case R.id.ok:
                refreshLayout.setListViewFooterText("正在加载 ...");
                // Ranges over 186 days only show a toast and send no request.
                if(length > 186){
                    ToastUtils.show(getContext(),"查询时间不能超过6个月！");
                } else {
                    resetAndLoad();
                    // Shows the refresh spinner for the request just sent; loadData's onCompleted
                    // or onError hides it.
                    refreshLayout.setRefreshing(true);
                }
                break;
            case R.id.ok_submit:
                Intent intent_ = new Intent(getActivity(), ConsumerAuthenticationListActivity.class);
                startActivity(intent_);
                break;
            default:
                break;
        }
    }


    // 将查询区间设为截至今天的最近days天
    private void setRecentDays(int days) {
        String formatM = StringUtils.getCurrentDate("M月dd日");
        String formatY = StringUtils.getCurrentDate("yyyy年");

        // One day means the start is today; otherwise the start is computed so the range counts
        // today as its first day.
        if (days == 1) {
            startDate = CalendarDate.today();
            startDayView.setText(formatM);
            startYearView.setText(formatY);
        } else {
            // getDateByOffset(7) gives today minus 6 days, so the inclusive range holds 7 days.
            CalendarDate date = getDateByOffset(days);
            this.startDate = date;
            startDayView.setText(date.getMonth() + "月" + date.getDay() + "日");
            startYearView.setText(date.getYear() + "年");
        }

        endDate = CalendarDate.today();
        endDayView.setText(formatM);
        endYearView.setText(formatY);
        // length is the day count checked against the 186-day limit before each query.
        length = days;
        daysView.setText(days+"");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns startDate and endDate as CalendarDate extras and the day count as
        // length; any other result code leaves range and labels unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            CalendarDate tmpStartDate = (CalendarDate) bundle.get("startDate");
            CalendarDate tmpEndDate = (CalendarDate) bundle.get("endDate");
            this.startDate = tmpStartDate;
            this.endDate = tmpEndDate;
            length = bundle.getInt("length");
            startDayView.setText(tmpStartDate.getMonth()+"月"+tmpStartDate.getDay()+"日");
            startYearView.setText(tmpStartDate.getYear()+"年");
            endDayView.setText(tmpEndDate.getMonth()+"月"+tmpEndDate.getDay()+"日");
            endYearView.setText(tmpEndDate.getYear()+"年");
            daysView.setText(length+"");
            // The header label is first set to the end date, then replaced by 当日, 近一周 or 近一月 when
            // the range ends today and spans 1, 7 or 30 days.
            detailsActivity.setTimeText(tmpEndDate.toString());
            String formatToday = StringUtils.getCurrentDate("yyyy-MM-dd");
            // Compares the end date's string form with today's yyyy-MM-dd string; a range ending
            // on another day clears all three tabs.
            if (formatToday.equals(tmpEndDate.toString())) {
                if(length == 1){
                    setTextSelected(todayView,true);
                    setTextSelected(weekView,false);
                    setTextSelected(monthView,false);
                    detailsActivity.setTimeText("当日");
                } else if(length == 7){
                    setTextSelected(todayView,false);
                    setTextSelected(weekView,true);
                    setTextSelected(monthView,false);
                    detailsActivity.setTimeText("近一周");
                } else if(length == 30) {
                    setTextSelected(todayView, false);
                    setTextSelected(weekView, false);
                    setTextSelected(monthView, true);
                    detailsActivity.setTimeText("近一月");
                }
            } else {
                setTextSelected(todayView,false);
                setTextSelected(weekView, false);
                setTextSelected(monthView, false);
            }
        }
    }


    // 设置当前TextView的选中状态
    private void setTextSelected(TextView v, boolean b) {
        if (b) {
            v.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            v.setTextColor(getResources().getColor(R.color.life_search_ed));
        }
    }

    // 向前推算days天的Calendar
    private CalendarDate getDateByOffset(int daysEarly) {
        Calendar c = Calendar.getInstance();
        // Calendar is lenient, so a day number of zero or below rolls into the previous month: on
        // the 3rd with daysEarly 7 the day becomes -3, which lands on the 28th of a 31-day
        // previous month. The time of day is kept.
        c.set(Calendar.DATE, c.get(Calendar.DATE) - daysEarly + 1);
        return CalendarDate.from(new Date(c.getTimeInMillis()));
    }




    @Override
    public void onResume() {
        super.onResume();
        refreshLayout.setListViewFooterText("正在加载 ...");
        if(length > 186){
            ToastUtils.show(getContext(),"查询时间不能超过6个月！");
        } else {
            // Each resume restarts the query from page 1 with the current range and type, so
            // returning to this page reloads the list.
            resetAndLoad();
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemId, long id) {
        switch (adapterView.getId()) {
            // 这里onClick是ListView的点击
            case R.id.list:
                break;
            default:
                break;
        }
    }


    private void loadData() {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("walletFlowStartTime",startDate.toString());
            map.put("walletFlowEndTime",endDate.toString());
            // The host's parent-list index is sent one higher as walletFlowType, and its sub-list
            // index as walletFlowTag.
            String typeID = ( ((WalletDetailsActivity)getActivity()).initDialog()+1)+"";
            String iDs = ((WalletDetailsActivity)getActivity()).getDetailType()+"";
            map.put("walletFlowType",typeID);
            map.put("walletFlowTag",iDs);
            map.put("pageNum",pageNo+"");
            map.put("pageSize","10");
            // Captured per request: if resetAndLoad runs before this response arrives,
            // loadGeneration has moved on and onNext drops the rows. For example, a request sent
            // with generation 2 that returns after OK raised it to 3 is not appended to the new
            // query's list.
            final int requestGeneration = loadGeneration;
            NetWorks.QueryWalletFlow(map , getContext(), new Subscriber() {
                @Override
                public void onNext(Object o) {
                    if (requestGeneration != loadGeneration) {
                        return;
                    }
                    handleData((CommonData) o);
                }

                @Override
                public void onError(Throwable e) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                        // A failed load-more takes back onLoadMore's increment, so the next scroll
                        // requests the same page again.
                        pageNo--;
                    }}

                @Override
                public void onCompleted() {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                    }
                }

                public void handleData(CommonData data) {
                    // Only code 00 counts as success; totalPages is updated even when the page has
                    // no rows.
                    if (data.getCode().equals("00")) {
                        QueryWalletFlow info = (QueryWalletFlow) GsonUtil.gsonToObject(data, QueryWalletFlow.class);
                        totalPages = info.getPages();
                        if(info.getSize() > 0){
                            List<QueryWalletFlowList> list = info.getList();
                            // Rows are appended to earlier pages; page 1 starts from the list
                            // resetAndLoad cleared.
                            for(int i = 0;i<list.size();i++){
                                flowList.add(list.get(i));
                            }
                            adapter.setFlows(flowList);
                        }

                    } else {
                        ToastUtils.show(getActivity(),data.getMessage());
                        // For code 03000002, after the toast, StartActivity is started with
                        // loginStatus 1 and ActivityStack.finishAll() is called.
                        if (data.getCode().equals("03000002")){
                            StartActivity.loginStatus = 1;
                            Intent intent2 = new Intent(getActivity(), StartActivity.class);
                            startActivity(intent2);
                            ActivityStack.getInstance().finishAll();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions from building or sending the request are only printed.
            e.printStackTrace();
        }
    }





    @Override
    public void onRefresh() {
        refreshLayout.setListViewFooterText("正在加载 ...");
        // The pull gesture has already shown the spinner, so an over-long range has to hide it
        // here, unlike onClick and onResume, which show it only when a query runs.
        if(length > 186){
            ToastUtils.show(getContext(),"查询时间不能超过6个月！");
            refreshLayout.setRefreshing(false);
        } else {
            resetAndLoad();
        }
    }

    private void resetAndLoad(){
        // Bumping the generation makes any response still in flight for the previous query be
        // ignored in onNext.
        loadGeneration++;
        pageNo = 1;
        flowList.clear();
        // The list is emptied on screen before the new request goes out.
        adapter.setFlows(flowList);
        refreshLayout.setListViewFooterText("正在加载 ...");
        if(length > 186){
            ToastUtils.show(getContext(),"查询时间不能超过6个月！");
        } else {
            loadData();
        }
    }

    @Override
    public void onLoadMore() {
        // pageNo is incremented before the check. With totalPages = 3 and pageNo = 3, it becomes 4
        // and nothing loads. It keeps growing until resetAndLoad sets it back to 1; a
        // failed or refused load steps it back.
        pageNo++;
        if(totalPages >= pageNo){
            refreshLayout.setListViewFooterText("正在加载 ...");
            if(length > 186){
                ToastUtils.show(getContext(),"查询时间不能超过6个月！");
                pageNo--;
                refreshLayout.setLoading(false);
            } else {
                loadData();
            }
        } else {
            refreshLayout.setListViewFooterText("加载完成");
            // Hides the loading footer after one second so 加载完成 stays readable.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there; the message contents are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            refreshLayout.setLoading(false);
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Registered only on the error and no-data views in initView; returning true consumes
        // every touch on them.
        return true;
    }
}
