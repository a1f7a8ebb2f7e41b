/*
 * Shows a paged, filterable list of transaction records with POS and code-payment totals, backed
 * by one query service. Two drop-down panels (date range and payment type) edit the shared filter
 * state (start and end date texts, queryType, transType, dateRangeDays), and closing a panel
 * resets to page 1 and reloads. Every load goes through loadTransactions, whose subscriber either
 * fills the totals and list for page 1 or appends later pages, sharing transList with the adapter.
 * onResume reloads from orderType unless a detail screen was just opened, and the pull-to-refresh
 * and load-more callbacks drive pageNo. Each load path first refuses ranges over 180 days.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordBean;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordList;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.TimeSelectActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationListActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.OrderDetailsCodeActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.OrderDetailsPosActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.ParentTypeAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.SubTypeAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.OrderAdapter;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDate;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for refresh, load-more, clicks, touches and item clicks, so
 * each handler below switches on the source view's id.
 */
public class OrderActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener {

    private TopView topView;
    private TextView posCountText; //  POS交易笔数
    private TextView posAmountText;

    private TextView codeCountText;
    private TextView codeAmountText;

    private View errorView; // 请求接口失败
    private View noDataView; // 后台返回数据为空

    /**
     * Besides the title, reloadWithOrderType maps this to transType, and handleResult uses it to
     * zero the POS or code totals for single-channel queries.
     */
    private String orderType = "全部交易查询"; // 当前交易类型，用作标题

    private ListView recordList;
    private OrderAdapter transAdapter;

    /**
     * One-based page requested by the next load; reset to 1 before any fresh query, raised by
     * initDialog and stepped back when a later page fails.
     */
    private int pageNo = 1;
    /**
     * Total pages from the last successful response; stays 0 until one arrives, so load-more does
     * nothing before that.
     */
    private int pageCount = 0;

    private TextView dateDropText;
    private TextView typeDropText;
    private View maskView;

    /**
     * Null while no panel is open; otherwise the anchor view (drop_date_f or drop_type_f) whose
     * panel is showing, and its id tells hideDropMenu which panel to close.
     */
    private View activeDropAnchor = null;

    private TextView startDateText;
    private TextView endDateText;
    private TextView todayText;
    private TextView monthText;
    private TextView weekText;

    private View dateDropView; // 日期选择view
    private View typeDropView; // 类型选择view

    /**
     * Set to "01" by the today tab or a picked range starting today, and to "02" for yesterday,
     * the month tab or any other range.
     */
    private String queryType = "01";
    private String selectedDate = StringUtils.getCurrentDate("yyyy-MM-dd");
    /**
     * Range length in days, as returned by the date picker or set by the date tabs; checked before
     * every load.
     */
    private int dateRangeDays = 1;

    /**
     * The same list instance is handed to the adapter, so it is cleared before each page-1 load
     * and appended to by later pages rather than replaced.
     */
    private List<TransInfoRecordBean> transList = new ArrayList<>();

    private RefreshLayout refreshLayout;
    /**
     * Cleared by onItemClick just before a detail screen opens, so the next onResume keeps the
     * list; onResume then sets it back so later resumes reload.
     */
    private boolean refreshOnResume = true;

    private String transType = "all";
    private ParentTypeAdapter parentTypeAdapter;
    private SubTypeAdapter subTypeAdapter;
    private String[] parentTypeNames = {"全部类型"};
    /**
     * One row per parent type; the positions 0 to 4 of the only row map to the orderType and
     * transType pairs in onItemClick.
     */
    private String[][] subTypeNames = {{"全部类型", "POS支付", "微信支付", "支付宝支付", "银联二维码"}};

    private int parentTypeIndex = 0;
    private int subTypeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_order);
        // Only read here; the title and transType derived from it are applied in onResume through
        // reloadWithOrderType.
        if (getIntent().hasExtra("orderType")) {
            orderType = getIntent().getStringExtra("orderType");
        }
        // initViews also runs initDateViews, which must fill the start and end date texts before
        // onResume's first load reads them.
        initViews();
    }

    private void initViews() {
        topView = (TopView) findViewById(R.id.top_view);
        topView.setOkSubmitOnclick(this);
        topView.setOnclick(this);

        errorView = findViewById(R.id.error_404);
        noDataView = findViewById(R.id.no_data);

        errorView.setOnTouchListener(this);
        noDataView.setOnTouchListener(this);

        refreshLayout = (RefreshLayout) findViewById(R.id.order_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        recordList = (ListView) findViewById(R.id.code_total_list);
        recordList.setOnItemClickListener(this);
        pageNo = 1;
        transList.clear();
        // The adapter gets transList itself, so later setTransactions calls pass back the same
        // list after it has been cleared or grown.
        transAdapter = new OrderAdapter(this, transList);
        recordList.setAdapter(transAdapter);

        posAmountText = (TextView) findViewById(R.id.code_pose_tv);
        codeAmountText = (TextView) findViewById(R.id.code_code_tv);

        codeCountText = (TextView) findViewById(R.id.code_code_v_c);
        posCountText = (TextView) findViewById(R.id.code_pose_v_c);

        dateDropText = (TextView) findViewById(R.id.drop_date);
        typeDropText = (TextView) findViewById(R.id.drop_type);

        (findViewById(R.id.drop_date_f)).setOnClickListener(this);
        (findViewById(R.id.drop_type_f)).setOnClickListener(this);

        (findViewById(R.id.drop_type_view)).setOnTouchListener(this);
        (findViewById(R.id.drop_date_view)).setOnTouchListener(this);

        maskView = findViewById(R.id.mask_view);
        maskView.setOnClickListener(this);

        // Both adapters start on index 0, matching the "全部类型" default shown before any selection.
        parentTypeAdapter = new ParentTypeAdapter(this, parentTypeNames, parentTypeIndex);
        subTypeAdapter = new SubTypeAdapter(this, subTypeNames[parentTypeIndex], subTypeIndex);

        ListView parent_list = (ListView) findViewById(R.id.father_list);
        ListView sub_list = (ListView) findViewById(R.id.son_list);
        parent_list.setOnItemClickListener(this);
        sub_list.setOnItemClickListener(this);
        parent_list.setAdapter(parentTypeAdapter);
        sub_list.setAdapter(subTypeAdapter);
        initDateViews();
        initTypeViews();
    }

    /**
     * Builds the query from the current filter fields and pageNo, asking for 10 records per page,
     * and hands the result to the subscriber below, which updates the summary, list and empty or
     * error views.
     */
    private void loadTransactions() {
        refreshLayout.setRefreshing(true);
        Map map = new HashMap<>();
        map.put("pageNo", "" + pageNo);
        map.put("pageSize", "10");
        // The texts hold yyyy-MM-dd, and dropping the dashes sends yyyyMMdd.
        map.put("transDateStart", startDateText.getText().toString().replace("-", ""));
        map.put("transDateEnd", endDateText.getText().toString().replace("-", ""));
        map.put("queryType", queryType);
        map.put("transType", transType);

        // The success path ends in onCompleted and the failure path in onError; both stop the
        // refresh spinner and any load-more footer so the layout can accept the next gesture.
        NetWorks.QueryTransList(map, this, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((CommonData) o);
            }

            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
                // Undoes initDialog's increment so the next load-more asks for the same page
                // again; page 1 is left as is.
                if (pageNo > 1) {
                    pageNo -= 1;
                }
                errorView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            // Only code "00" counts as success; any other code shows the error view and toasts the
            // server message.
            public void handleResult(CommonData result) {
                if ("00".equals(result.getCode())) {

                    // The code, message and data strings are joined and passed with the data and
                    // sign to GsonUtil; a null result is treated as no data and leaves the list
                    // empty.
                    TransInfoRecordList list = (TransInfoRecordList) GsonUtil.gsonToObject(result.getCode()
                                    + result.getMessage() + result.getData(),
                            result.getData(), result.getSign(), TransInfoRecordList.class);
                    if (list == null) {
                        noDataView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // pageCount is refreshed on every page so load-more always checks against the
                    // latest total.
                    pageCount = Integer.parseInt(list.getPageCount());
                    // Only page 1 rewrites the totals and the empty or error views; later pages
                    // just append, and an empty later page leaves the list untouched.
                    if (1 == pageNo) {
                        // The POS amount goes through a double, so "100" is shown as "100.0" and
                        // an empty value as "0.0", while the code amount is shown as received or
                        // "0.00".
                        double posAmount = StringUtils.isEmpty(list.getPosAmount()) ? 0.00 : Double.parseDouble(list.getPosAmount());
                        posAmountText.setText(posAmount + "");
                        codeAmountText.setText(StringUtils.isEmpty(list.getCodeAmount()) ? "0.00" : list.getCodeAmount());
                        codeCountText.setText((StringUtils.isEmpty(list.getCodeAcount()) ? "0" : list.getCodeAcount()) + "笔");
                        int posCount = StringUtils.isEmpty(list.getPosAcount()) ? 0 : Integer.parseInt(list.getPosAcount());
                        posCountText.setText(posCount + "笔");
                        transList.addAll(list.getTransList());
                        // For a POS-only title the code totals are forced to zero, and for the QR,
                        // WeChat or Alipay titles the POS totals are, whatever the server sent.
                        if (orderType.equals("POS交易查询")) {
                            codeAmountText.setText("0.00");
                            codeCountText.setText("0笔");
                        } else if (orderType.equals("扫码交易查询") || orderType.equals("微信交易查询") || orderType.equals("支付宝交易查询")) {
                            posAmountText.setText("0.00");
                            posCountText.setText("0笔");
                        }
                        transAdapter.setTransactions(transList);
                        if (transList.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                            errorView.setVisibility(View.GONE);
                        }
                    } else {
                        if (list.getTransList().size() != 0) {
                            transList.addAll(list.getTransList());
                            transAdapter.setTransactions(transList);
                        }
                    }
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    ToastUtils.showToast(OrderActivity.this, result.getMessage());
                    // For this code the activity also sets StartActivity.loginStatus to 1, opens
                    // StartActivity and finishes itself through ActivityStack.
                    if (result.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent it = new Intent(OrderActivity.this, StartActivity.class);
                        OrderActivity.this.startActivity(it);
                        ActivityStack.getInstance().finishActivity(OrderActivity.this);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        // The position of default in the switch does not matter; clicks from any id not listed,
        // which includes the two drop anchors registered in initViews, go to toggleDropMenu.
        switch (v.getId()) {
            case R.id.back:
                ActivityStack.getInstance().finishActivity(this);
                break;
            case R.id.ok_submit:
                Intent topIntent = new Intent(this, ConsumerAuthenticationListActivity.class);
                startActivity(topIntent);
                break;
            default:
                toggleDropMenu(v);
                break;
            // Tapping the mask closes the open panel and reloads, unless the range is over 180
            // days, in which case the panel stays open with a toast.
            case R.id.mask_view:
                if (dateRangeDays > 180) {
                    ToastUtils.showToast(this, "查询时间不能超过6个月！");
                } else {
                    hideDropMenu();
                }
                break;
            case R.id.start_date:
            case R.id.end_date:
                // Both date fields open the same picker with request code 101; its result arrives
                // in onActivityResult before onResume, and onResume then reloads with the new
                // dates.
                Intent intent = new Intent(this, TimeSelectActivity.class);
                intent.putExtra("start_today", false);
                startActivityForResult(intent, 101);
                break;
            case R.id.today:
                // The today tab sets both dates to today, highlights itself and selects queryType
                // "01".
                String now = StringUtils.getCurrentDate("yyyy-MM-dd");
                setTabStyle(todayText, true);
                setTabStyle(weekText, false);
                setTabStyle(monthText, false);

                dateDropText.setText("当日");
                selectedDate = StringUtils.getCurrentDate("yyyy-MM-dd");
                startDateText.setText(now);
                endDateText.setText(now);
                queryType = "01";
                dateRangeDays = 1;
                break;
            case R.id.week:
                setTabStyle(todayText, false);
                setTabStyle(weekText, true);
                setTabStyle(monthText, false);
                // This tab covers yesterday only: 24*60*60*1000 is 86,400,000 ms, which fits in an
                // int, so start and end both become the day before today.
                selectedDate = StringUtils.formatDate(System.currentTimeMillis() - 24*60*60*1000, "yyyy-MM-dd");
                startDateText.setText(selectedDate);
                dateDropText.setText("昨日");
                endDateText.setText(selectedDate);

                queryType = "02";
                dateRangeDays = 1;
                break;
            case R.id.month:
                setTabStyle(todayText, false);
                setTabStyle(weekText, false);
                setTabStyle(monthText, true);
                // The month tab starts 30 days before today and ends today; dateDropText shows
                // the tab's own text.
                startDateText.setText(isLightColor(30));
                endDateText.setText(StringUtils.getCurrentDate("yyyy-MM-dd"));
                dateDropText.setText(monthText.getText());
                // Thirty days back through today inclusive gives 31 days, well under the 180-day
                // limit.
                dateRangeDays = 31;
                queryType = "02";
                break;
            case R.id.ok:
                // The panel's OK button applies the same 180-day check as the mask before closing
                // and reloading.
                if (dateRangeDays > 180) {
                    ToastUtils.showToast(this, "查询时间不能超过6个月！");
                } else {
                    hideDropMenu();
                }
                break;
        }
    }

    /**
     * Highlights a date tab (title colour and selected background) or restores the normal look;
     * callers set all three tabs so only one appears selected.
     */
    private void setTabStyle(TextView v, boolean isLightStyle) {
        if (isLightStyle) {
            v.setTextColor(getResources().getColor(R.color.title_bg_c));
            v.setBackgroundResource(R.drawable.drop_sda_bg);
        } else {
            v.setTextColor(getResources().getColor(R.color.life_search_ed));
            v.setBackgroundResource(R.drawable.drop_nda_bg);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only a successful picker result is handled; the request code is not checked, and
        // dateRangeDays is also set by the date tabs.
        if (resultCode == RESULT_OK) {
            // The picker returns CalendarDate objects for startDate and endDate and the range
            // length in days under "length".
            Bundle dateData = data.getExtras();
            CalendarDate sDate = (CalendarDate) dateData.get("startDate");
            CalendarDate eDate = (CalendarDate) dateData.get("endDate");
            dateRangeDays = dateData.getInt("length");
            startDateText.setText(sDate.toString());
            endDateText.setText(eDate.toString());

            // Only the start date picks the label: a start of yesterday shows "昨日", a start of
            // today shows "当日", whatever the end date is.
            if ((sDate.toString()).equals(StringUtils.formatDate(System.currentTimeMillis() - 24*60*60*1000, "yyyy-MM-dd"))) {
                setTabStyle(weekText, true);
                setTabStyle(todayText, false);
                setTabStyle(monthText, false);
                dateDropText.setText("昨日");
                queryType = "02";
            } else if ((sDate.toString()).equals(StringUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"))) {
                setTabStyle(todayText, true);
                setTabStyle(weekText, false);
                setTabStyle(monthText, false);
                dateDropText.setText("当日");
                queryType = "01";
            } else {
                setTabStyle(weekText, false);
                setTabStyle(monthText, false);
                // Any other start shows the length, so a 7-day pick reads "7天", and no tab is
                // highlighted.
                dateDropText.setText(dateRangeDays + "天");
                setTabStyle(todayText, false);
                queryType = "02";
            }
        }
    }

    // 当前日期往前推指定天数
    private String isLightColor(int lightM)
    {
        // Subtracting from DAY_OF_MONTH relies on Calendar's default lenient mode to roll into
        // earlier months; on the 15th of March in a non-leap year, 15 - 30 = -15 resolves to 13
        // February, exactly 30 days earlier.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH) - lightM;
        calendar.set(Calendar.DAY_OF_MONTH,day);
        long dayStart = calendar.getTimeInMillis();
        return StringUtils.formatDate(dayStart,"yyyy-MM-dd");
    }

    private void initDateViews() {
        dateDropView = findViewById(R.id.drop_date_view);
        findViewById(R.id.ok).setOnClickListener(this);
        String now = StringUtils.getCurrentDate("yyyy-MM-dd");
        startDateText = (TextView) findViewById(R.id.start_date);
        startDateText.setOnClickListener(this);
        startDateText.setText(now);

        endDateText = (TextView) findViewById(R.id.end_date);
        endDateText.setOnClickListener(this);
        endDateText.setText(now);

        todayText = (TextView) findViewById(R.id.today);
        todayText.setOnClickListener(this);

        monthText = (TextView) findViewById(R.id.month);
        monthText.setOnClickListener(this);

        weekText = (TextView) findViewById(R.id.week);
        weekText.setOnClickListener(this);

        // The tab highlight follows the start date text: today highlights the today tab, yesterday
        // the week tab, anything else none.
        if (startDateText.getText().equals(StringUtils.getCurrentDate("yyyy-MM-dd"))) {
            setTabStyle(todayText, true);
            setTabStyle(weekText, false);
            setTabStyle(monthText, false);
        } else if (startDateText.getText().equals(StringUtils.formatDate(System.currentTimeMillis() - 24*60*60*1000, "yyyy-MM-dd"))) {
            setTabStyle(todayText, false);
            setTabStyle(weekText, true);
            setTabStyle(monthText, false);
        } else {
            setTabStyle(todayText, false);
            setTabStyle(weekText, false);
            setTabStyle(monthText, false);
        }
    }

    private void initTypeViews() {
        typeDropView = findViewById(R.id.drop_type_view);
    }

    /**
     * hideDropMenu
     * 1.隐藏dropMenu
     * 2.更新数据
     */
    public void hideDropMenu() {
        // Does nothing when no panel is open, so calling it twice neither hides twice nor reloads
        // twice.
        if (activeDropAnchor != null) {
            boolean isDateDrop = activeDropAnchor.getId() == R.id.drop_date_f;
            setDropArrowNormal(isDateDrop ? dateDropText : typeDropText);
            View activeView = isDateDrop ? dateDropView : typeDropView;
            activeView.setVisibility(View.GONE);
            activeView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_out));
            activeDropAnchor = null;


            // 日期选择View，重新加载数据,
            // 类型选择View，重新加载数据
            pageNo = 1;
            transList.clear();
            transAdapter.setTransactions(transList);
            if (dateRangeDays > 180) {
                ToastUtils.showToast(this, "查询时间不能超过6个月！");
            } else {
                loadTransactions();
            }
        }
    }

    private void toggleDropMenu(View dropMenu) {
        // The anchor's id picks the panel: drop_date_f is the date panel and any other anchor the
        // type panel.
        boolean isDateDrop = dropMenu.getId() == R.id.drop_date_f;
        View toActiveView = isDateDrop ? dateDropView : typeDropView;
        if (activeDropAnchor != null) {
            // 同一个菜单，隐藏
            if (activeDropAnchor.getId() == dropMenu.getId()) {
                // Tapping the open panel's own anchor closes it through hideDropMenu, which also
                // reloads.
                if (dateRangeDays > 180) {
                    ToastUtils.showToast(this, "查询时间不能超过6个月！");
                } else {
                    hideDropMenu();
                }
                activeDropAnchor = null;
            } else {
                // Switching panels swaps visibility and arrows directly, without animation or mask
                // changes, since the mask is already showing; the anchor field briefly holds the
                // panel being hidden before it is set to the new anchor.
                toActiveView.setVisibility(View.VISIBLE);
                activeDropAnchor = isDateDrop ? typeDropView : dateDropView;
                activeDropAnchor.setVisibility(View.GONE);
                setDropArrowSelected(isDateDrop ? dateDropText : typeDropText);
                setDropArrowNormal(isDateDrop ? typeDropText : dateDropText);
                activeDropAnchor = dropMenu;
            }
        } else {
            // With nothing open, the chosen panel and the mask slide in, and the anchor is
            // recorded so a second tap or the mask can close it.
            setDropArrowSelected(isDateDrop ? dateDropText : typeDropText);
            activeDropAnchor = dropMenu;
            toActiveView.setVisibility(View.VISIBLE);
            toActiveView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));
            maskView.setVisibility(View.VISIBLE);
            maskView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
        }
    }

    private void setDropArrowNormal(TextView anchor) {
        anchor.setTextColor(getResources().getColor(R.color.life_search_ed));
        anchor.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.dorp_down), null);
    }

    private void setDropArrowSelected(TextView anchor) {
        anchor.setTextColor(getResources().getColor(R.color.title_bg_c));
        anchor.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.dorp_down_select), null);
    }

    /**
     * Applies orderType to the type label, transType and title, then runs a fresh page-1 query
     * with the current dates.
     */
    private void reloadWithOrderType() {
        // Each known title maps to its narrower type here; every other title, including a
        // null-free unknown one, falls back to "all".
        if (orderType.equals("扫码交易查询")) {
            typeDropText.setText("扫码支付");
            transType = "qrcode";
        } else if (orderType.equals("POS交易查询")) {
            typeDropText.setText("POS支付");
            transType = "pos";
        } else if (orderType.equals("微信交易查询")) {
            typeDropText.setText("微信支付");
            transType = "wxpay";
        } else if (orderType.equals("支付宝交易查询")) {
            typeDropText.setText("支付宝支付");
            transType = "alipay";
        } else if (orderType.equals("银联二维码")) {
            typeDropText.setText("银联二维码");
            transType = "cups";
        } else {
            typeDropText.setText("全部类型");
            transType = "all";
        }
        topView.setTitleText(orderType);
        selectedDate = StringUtils.getCurrentDate("yyyy-MM-dd");
        pageNo = 1;
        transList.clear();
        transAdapter.setTransactions(transList);
        if (dateRangeDays > 180) {
            ToastUtils.showToast(this, "查询时间不能超过6个月！");
        } else {
            loadTransactions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreate always reloads, so the initial list comes from here
        // rather than from onCreate.
        if (refreshOnResume) {
            refreshLayout.setRefreshing(true);
            reloadWithOrderType();
        }
        else {
            refreshOnResume = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the error, no-data and drop panel views, so
        // touches do not reach the list underneath them.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves three lists, told apart by id: the record list opens a detail screen,
        // and the two type lists edit the type filter.
        if (parent.getId() == R.id.code_total_list) {
            TransInfoRecordBean item = transList.get(position);
            Intent intent = null;
            Bundle bundle = new Bundle();
            bundle.putSerializable("transInfo", item); //传递当前选中的记录
            // Records flagged "qrCode" open the code detail screen and all others the POS detail
            // screen, each getting the record under "transInfo".
            if (item.getTransFlag().equals("qrCode")) {
                intent = new Intent(this, OrderDetailsCodeActivity.class);
            } else {
                intent = new Intent(this, OrderDetailsPosActivity.class);
            }
            intent.putExtras(bundle);
            refreshOnResume = false;
            startActivity(intent);
        }
        else if (parent.getId() == R.id.father_list) {
            // Choosing a parent resets the sub selection to its first entry; with a single parent
            // only position 0 exists.
            parentTypeIndex = position;
            parentTypeAdapter.setSelectedIndex(parentTypeIndex);
            subTypeIndex = 0;
            subTypeAdapter.setData(subTypeNames[parentTypeIndex], subTypeIndex);
        }
        else if (parent.getId() == R.id.son_list) {
            subTypeIndex = position;
            subTypeAdapter.setSelectedIndex(subTypeIndex);
            // Positions map in order to the all, POS, WeChat, Alipay and UnionPay QR rows of
            // subTypeNames, and both orderType and transType change together so title and query
            // stay in step.
            if (subTypeIndex == 0) {
                orderType = "全部交易查询";
                transType = "all";
            }
            else if (subTypeIndex == 1) {
                orderType = "POS交易查询";
                transType = "pos";
            }
            else if (subTypeIndex == 2) {
                orderType = "微信交易查询";
                transType = "wxpay";
            }
            else if (subTypeIndex == 3) {
                orderType = "支付宝交易查询";
                transType = "alipay";
            }
            else if (subTypeIndex == 4) {
                orderType = "银联二维码";
                transType = "cups";
            }
            typeDropText.setText(subTypeNames[parentTypeIndex][subTypeIndex]);
            topView.setTitleText(orderType);
            // This check, like all the others, uses 180 days.
            if (dateRangeDays > 180) {
                ToastUtils.showToast(this, "查询时间不能超过6个月！");
            } else {
                hideDropMenu();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at page 1 with an empty list, so the page-1 branch of
        // handleResult rewrites the totals.
        pageNo = 1;
        transList.clear();
        transAdapter.setTransactions(transList);
        if (dateRangeDays > 180) {
            ToastUtils.showToast(this, "查询时间不能超过6个月！");
        } else {
            loadTransactions();
        }
    }

    @Override
    public void initDialog() {
        // Load-more raises pageNo first and loads only while it does not exceed pageCount; with
        // pageCount 3, pageNo 2 becomes 3 and loads, while pageNo 3 becomes 4 and just stops the
        // footer.
        pageNo = pageNo + 1;
        if (pageCount >= pageNo) {
            if (dateRangeDays > 180) {
                ToastUtils.showToast(this, "查询时间不能超过6个月！");
            } else {
                loadTransactions();

            }
        } else {
            refreshLayout.setLoading(false);
        }
    }
}
