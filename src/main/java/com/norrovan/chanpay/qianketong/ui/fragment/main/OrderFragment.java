/*
 * Shows the signed-in user's transactions for one day, with POS and scan-code totals, and lets the
 * user change the day and the payment type through two drop-down panels. Every load ends in
 * queryTransList. It builds an M10003 request from UserSession, the query type held by
 * MainActivity and queryDate, then fills the totals, the list and the error or no-data overlays
 * from the reply. loadData runs when the view is first built and on each resume, unless
 * skipRefresh was cleared by opening a detail page. Swipe-to-refresh and closing any drop panel
 * also query again. A type choice is written back to MainActivity, and the request reads the type
 * from there, not from typeText.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import subscriber.NetSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.AmountFormatter;
import com.norrovan.chanpay.qianketong.common.util.CommonUtils;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordBean;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordListBean;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationListActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.OrderDetailsCodeActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.OrderDetailsPosActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.ParentTypeAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.SubTypeAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.OrderAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TimePickerView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易Fragment
 *
 */
public class OrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
    /** rootview */
    private View rootView;

    /** 顶部标题栏 */
    private TopView topView;

    /** 下拉刷新 */
    private SwipeRefreshLayout refreshLayout;

    /** listview */
    private ListView transList;

    /** 交易记录 */
    private List<TransInfoRecordBean> records;

    /** list adapter */
    private OrderAdapter orderAdapter;

    /** POS交易金额 */
    private TextView posAmountText;

    /** 扫码交易金额 */
    private TextView codeAmountText;

    /** POS交易笔数*/
    private TextView posCountText;

    /** 扫码交易笔数 */
    private TextView codeCountText;

    /** 下拉菜单遮罩 */
    private View maskView;

    /** 日期 */
    private TextView dateText;

    /** 类型 */
    private TextView typeText;

    /** 日期下拉框 */
    private View dropDateView;

    /** 类型下拉框 */
    private View dropTypeView;

    /** 当前展开的下拉菜单按钮 */
    private View selectedDropView = null;

    /** 父菜单适配器 */
    private ParentTypeAdapter fatherAdapter;

    /** 子菜单适配器 */
    private SubTypeAdapter sonAdapter;

    /** 一级菜单 */
    private String[] fatherItems = {"全部类型"};

    /** 二级菜单 */
    private String[][] sonItems = {{"全部类型", "POS支付", "微信支付", "支付宝支付"}};

    /** 父菜单选中位置 */
    private int fatherPosition = 0;

    /** 子菜单选中位置 */
    private int sonPosition = 0;

    /** 启始日期 */
    private TextView startDateText;

    /** 结束日期 */
    private TextView endDateText;

    /** 失败重试 */
    private View error404View;

    /** 无数据提示布局 */
    private View noDataView;

    /** 今日 */
    private TextView todayText;

    /** 昨日 */
    private TextView weekText;

    /** 30日 */
    private TextView monthText;

    /** 默认查询当日 */
    private String queryDate = CommonUtils.getCurrentDate("yyyy-MM-dd");

    /** 提供当前查询类型，M10003接口的inputMode由此得出 */
    private MainActivity mainActivity;

    /**
     * True means the next onResume reloads the data. onItemClick sets it false before opening a
     * detail page, so returning from that page skips one reload and sets it back to true.
     */
    private boolean skipRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only once and then reused, so the list, the totals and
        // the menu state survive later onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order, container, false);
            initViews(rootView);
        }

        // A reused view may still be attached to the container from a previous pass, and a View
        // can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化布局
     */
    private void initViews(View rootView) {
        // 顶布局
        topView = (TopView) rootView.findViewById(R.id.top_view);
        // Clicks on the title bar's submit button arrive in onClick as R.id.ok_submit, which opens
        // the consumer authentication list.
        topView.setOkSubmitOnclick(this);

        // 失败重试
        error404View = rootView.findViewById(R.id.error_404);
        // 无数据
        noDataView = rootView.findViewById(R.id.no_data);
        // Both overlays use onTouch, which returns true, so touches on them are consumed and do
        // not reach the list underneath.
        error404View.setOnTouchListener(this);
        noDataView.setOnTouchListener(this);

        // 列表
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.life_circle_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        transList = (ListView) rootView.findViewById(R.id.code_total_list);
        transList.setOnItemClickListener(this);
        // The adapter starts with this empty list. After each successful reply the field is
        // replaced by the reply's list and passed in again through setTransactions.
        records = new ArrayList<TransInfoRecordBean>();
        orderAdapter = new OrderAdapter(getContext(), records);
        transList.setAdapter(orderAdapter);

        // 交易额，交易笔数
        posAmountText = (TextView)rootView.findViewById(R.id.code_pose_tv);
        codeAmountText = (TextView)rootView.findViewById(R.id.code_code_tv);
        codeCountText = (TextView)rootView.findViewById(R.id.code_code_v_c);
        posCountText = (TextView)rootView.findViewById(R.id.code_pose_v_c);
        // 菜单
        dateText = (TextView)rootView.findViewById(R.id.drop_date);
        typeText = (TextView)rootView.findViewById(R.id.drop_type);
        rootView.findViewById(R.id.drop_date_f).setOnClickListener(this);
        rootView.findViewById(R.id.drop_type_f).setOnClickListener(this);
        rootView.findViewById(R.id.drop_type_view).setOnTouchListener(this);
        rootView.findViewById(R.id.drop_date_view).setOnTouchListener(this);
        maskView = rootView.findViewById(R.id.mask_view);
        maskView.setOnClickListener(this);

        // 菜单ListView
        fatherAdapter = new ParentTypeAdapter(getContext(), fatherItems, fatherPosition);
        // The sub-menu shows the row of sonItems selected by fatherPosition. With the single
        // parent entry, that is always row 0.
        sonAdapter = new SubTypeAdapter(getContext(), sonItems[fatherPosition], sonPosition);
        ListView fatherList = (ListView) rootView.findViewById(R.id.father_list);
        ListView sonList = (ListView) rootView.findViewById(R.id.son_list);
        fatherList.setOnItemClickListener(this);
        sonList.setOnItemClickListener(this);
        fatherList.setAdapter(fatherAdapter);
        sonList.setAdapter(sonAdapter);

        initDateViews(rootView);
        initTypeViews(rootView);

        // This must be set before loadData, because loadData and queryTransList both read the
        // query type from the host. The cast assumes the host activity is a MainActivity.
        mainActivity = (MainActivity) getActivity();
        loadData(); // 加载数据
    }

    /**
     * 查询交易记录
     *
     */
    private void queryTransList() {
        // The spinner is switched off again in onCompleted or onError.
        refreshLayout.setRefreshing(true);
        Map<String, String> m = new HashMap<String, String>();
        m.put("loginId", UserSession.userInfo.getLoginId());
        m.put("userId", UserSession.userInfo.getUserId());
        m.put("token", UserSession.userInfo.getToken());
        m.put("sessionId", UserSession.userInfo.getSessionId());
        m.put("TransCode", "M10003");
        // The payment-type filter comes from the activity's current query type, so a type change
        // only takes effect through MainActivity.setQueryType.
        m.put("inputMode", AmountFormatter.getInputMode(mainActivity.getQueryType()));
        String[] dates = queryDate.split("-");
        // queryDate must be in yyyy-MM-dd form. Splitting on dashes and joining the three parts
        // turns it into yyyyMMdd.
        m.put("transDate", dates[0] + dates[1] + dates[2]);
        m.put("SellCardRRN", CommonUtils.createSellCardRrn());
        NetWorks.QueryTransList(m, new NetSubscriber() {

            @Override
            public void onNext(Object param) {
                // The reply object is assumed to be a TransInfoRecordListBean.
                handleResult((TransInfoRecordListBean) param);
            }

            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                error404View.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            // Only response code "00" counts as success. Any other code shows the retry view and a
            // toast with the server's description.
            public void handleResult(final TransInfoRecordListBean param) {
                String respCode = param.getRespCode();
                if ("00".equals(respCode)) {
                    // 处理交易结果
                    BigDecimal posNetAmount = (!CommonUtils.isEmpty(param.getPosAmount()) ? BigDecimal.valueOf(Double.parseDouble(param.getPosAmount())) : BigDecimal.ZERO)
                            .subtract(!CommonUtils.isEmpty(param.getPosCancelAmount()) ? BigDecimal.valueOf(Double.parseDouble(param.getPosCancelAmount())) : BigDecimal.ZERO);
                    // Empty amount fields count as 0. Non-numeric text throws
                    // NumberFormatException. The net POS amount is amount minus cancel amount,
                    // e.g. 100.0 - 20.5 = 79.5. It is shown with two decimal places, so it
                    // appears as "79.50".
                    posAmountText.setText(posNetAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    // The scan-code amount is shown exactly as received, with no parsing or
                    // rounding. An empty value becomes "0.00".
                    codeAmountText.setText(CommonUtils.isEmpty(param.getCodeAmount()) ? "0.00" : param.getCodeAmount());
                    codeCountText.setText((CommonUtils.isEmpty(param.getCodeCount()) ? "0" : param.getCodeCount()) + "笔");
                    // 总笔数
                    int posNetCount = (CommonUtils.isEmpty(param.getPosCount()) ? 0 : Integer.parseInt(param.getPosCount()))
                            + (CommonUtils.isEmpty(param.getPosCancelCount()) ? 0 : Integer.parseInt(param.getPosCancelCount()));
                    posCountText.setText(posNetCount + "笔");

                    // 刷新列表数据
                    if (mainActivity.getQueryType().equals("全部交易查询") || mainActivity.getQueryType().equals("微信交易查询") || mainActivity.getQueryType().equals("支付宝交易查询")) {
                        records = param.getAccountList();
                    } else if (mainActivity.getQueryType().equals("POS交易查询")) {
                        records = param.getAccountList();
                        codeAmountText.setText("0.00");
                        codeCountText.setText("0笔");
                    } else if (mainActivity.getQueryType().equals("扫码交易查询")) {
                        records = param.getAccountList();
                        posAmountText.setText("0.00");
                        posCountText.setText("0笔");
                    }
                    orderAdapter.setTransactions(records);
                    orderAdapter.notifyDataSetChanged();

                    // The retry view is hidden on success. An empty list shows the no-data view.
                    if (records.size() == 0) { // 记录为空，提示无数据
                        noDataView.setVisibility(View.VISIBLE);
                        error404View.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        error404View.setVisibility(View.GONE);
                    }

                } else { // 处理交易异常
                    error404View.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    ToastUtil.show(getContext(), param.getRespDesc());
                    // 98 and 99 leave this screen: the start page is opened with startMode 1, then
                    // every open activity is finished.
                    if ("98".equals(respCode) || "99".equals(respCode)) {
                        // The static flag is set before StartActivity is launched, so the new
                        // activity can read it.
                        StartActivity.loginStatus = 1;
                        // 跳转启动页
                        Intent stopIt = new Intent(getActivity(), StartActivity.class);
                        startActivity(stopIt);
                        AppManager.getInstance().finishAllActivities();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mask_view:
                hideDropMenu();
                break;

            // Both range labels open the same single-date picker. The chosen day is used as both
            // the start and the end.
            case R.id.start_date:
            case R.id.end_date:
                TimePickerView pvTime = new TimePickerView(getActivity(), TimePickerView.TimePickerType.YEAR_MONTH_DAY);
                // Cyclic scrolling lets the wheels wrap around, for example from December back to
                // January. The picker opens on the current date.
                pvTime.setCyclic(true);
                //时间选择后回调
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Picking a date clears all three quick-choice highlights and shows the
                        // date itself in the header instead of a label such as 当日.
                        queryDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        startDateText.setText(queryDate);
                        endDateText.setText(queryDate);
                        setDropSelected(todayText, false);
                        setDropSelected(weekText, false);
                        setDropSelected(monthText, false);
                        dateText.setText(queryDate);
                    }
                });
                //弹出时间选择器
                pvTime.show(posAmountText, Gravity.BOTTOM, 0, 0, new Date());
                break;

            case R.id.today:       //当日
                // The new date only takes effect when the panel closes, because hideDropMenu is
                // what runs the query.
                String today = CommonUtils.getCurrentDate("yyyy-MM-dd");
                setDropSelected(todayText, true);
                setDropSelected(weekText, false);
                setDropSelected(monthText, false);
                dateText.setText("当日");
                queryDate = CommonUtils.getCurrentDate("yyyy-MM-dd");
                startDateText.setText(today);
                endDateText.setText(today);
                break;

            case R.id.week:        //昨日
                setDropSelected(todayText, false);
                setDropSelected(weekText, true);
                setDropSelected(monthText, false);
                // 24 * 3600 * 1000L is 86,400,000 ms, one day back from now. It is formatted the
                // same way as queryDate.
                queryDate = CommonUtils.formatMillis(System.currentTimeMillis() - 24 * 3600 * 1000L, "yyyy-MM-dd");
                startDateText.setText(queryDate);
                dateText.setText("昨日");
                endDateText.setText(queryDate);
                break;

            case R.id.month:       //最近30天
                setDropSelected(todayText, false);
                setDropSelected(weekText, false);
                setDropSelected(monthText, true);
                // Only the highlights and the two range labels change in this case. queryDate and
                // the header text keep their earlier values.
                startDateText.setText(daysAgoDate(30));
                endDateText.setText(CommonUtils.getCurrentDate("yyyy-MM-dd"));
                break;

            // Closing the panel with OK runs the query with the current queryDate and type.
            case R.id.ok:
                hideDropMenu();
                break;

            case R.id.ok_submit://消费认证列表页面

                Intent intent = new Intent(getContext(), ConsumerAuthenticationListActivity.class);
                startActivity(intent);
                break;

            default:
                // The only other click sources registered here are the two drop headers,
                // drop_date_f and drop_type_f.
                toggleDropMenu(v);
                break;

        }
    }

    /**
     * Toggles one quick-choice date button between the highlighted look (title colour, selected
     * background) and the normal look.
     */
    private void setDropSelected(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(getResources().getColor(R.color.title_bg_c));
            textView.setBackgroundResource(R.drawable.drop_sda_bg);
        } else {
            textView.setTextColor(getResources().getColor(R.color.life_search_ed));
            textView.setBackgroundResource(R.drawable.drop_nda_bg);
        }
    }

    /**
     * n天以前的日期
     */
    private String daysAgoDate(int days) {
        Calendar cal = Calendar.getInstance();
        // Calendar is lenient by default, so a negative or zero day of the month rolls back into
        // earlier months. For example, on the 10th with days = 30, the day becomes -20, which
        // lands 30 days back in the previous month.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - days);
        return CommonUtils.formatMillis(cal.getTimeInMillis(), "yyyy-MM-dd");
    }


    /**
     * 初始化指定日期选择
     */
    private void initDateViews(View rootView) {
        // This is the panel shown and hidden by toggleDropMenu and hideDropMenu when the date
        // header is used.
        dropDateView = rootView.findViewById(R.id.drop_date_view);
        // 确定
        rootView.findViewById(R.id.ok).setOnClickListener(this);
        // 默认日期
        String today = CommonUtils.getCurrentDate("yyyy-MM-dd");
        // 开始日期
        startDateText = (TextView) rootView.findViewById(R.id.start_date);
        startDateText.setOnClickListener(this);
        // Both labels start at today, matching the default queryDate.
        startDateText.setText(today);
        // 结束日期
        endDateText = (TextView) rootView.findViewById(R.id.end_date);
        endDateText.setOnClickListener(this);
        endDateText.setText(today);

        // 当日
        todayText = (TextView) rootView.findViewById(R.id.today);
        todayText.setOnClickListener(this);

        // 最近30天
        monthText = (TextView) rootView.findViewById(R.id.month);
        monthText.setOnClickListener(this);

        // 昨日
        weekText = (TextView) rootView.findViewById(R.id.week);
        weekText.setOnClickListener(this);
    }

    /**
     * 初始化指定类型选择
     */
    private void initTypeViews(View rootView) {
        // This is the panel for the type header. Its contents are the parent and sub lists wired
        // up in initViews.
        dropTypeView = rootView.findViewById(R.id.drop_type_view);
    }

    /**
     * 隐藏下拉菜单
     */
    public void hideDropMenu() {
        // Nothing happens when no panel is open. Otherwise the header style, the panel, the mask
        // and the selection are reset in turn.
        if (selectedDropView != null) {
            boolean isDate = selectedDropView.getId() == R.id.drop_date_f;
            TextView v = isDate ? dateText : typeText;
            setDropNormal(v);
            View d = isDate ? dropDateView : dropTypeView;
            d.setVisibility(View.GONE);
            d.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            selectedDropView = null;

            // Every close path runs a fresh query: a mask tap, OK, a type choice, or tapping the
            // open header again.
            queryTransList();
        }
    }

    /**
     * 切换下拉菜单的展开与收起
     */
    private void toggleDropMenu(View v) {
        // Anything that is not the date header is treated as the type header.
        boolean isDate = v.getId() == R.id.drop_date_f; // 日期下拉？
        View d = isDate ? dropDateView : dropTypeView; // 需显示的下拉菜单
        if (selectedDropView != null) { // 当前有下拉菜单展示
            // Tapping the header of the panel that is already open closes it, which also starts a
            // query.
            if (selectedDropView.getId() == v.getId()) { // 相同点击：隐藏
                hideDropMenu();
                selectedDropView = null;
            } else { // 不同点击：切换显示
                // Switching from one panel to the other swaps them without animation and leaves
                // the mask visible.
                d.setVisibility(View.VISIBLE);
                (isDate ? dropTypeView : dropDateView).setVisibility(View.GONE);
                setDropActive(isDate ? dateText : typeText);
                setDropNormal(isDate ? typeText : dateText);
                selectedDropView = v;
            }
        } else { // 当前没有下拉菜单显示：显示
            // Opening a panel from the closed state shows the panel and the mask with their
            // slide-in animations.
            setDropActive(isDate ? dateText : typeText);
            selectedDropView = v;
            d.setVisibility(View.VISIBLE);
            d.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
            maskView.setVisibility(View.VISIBLE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
        }
    }

    /**
     * Restores a header to the inactive colour with the plain down arrow on its right.
     */
    private void setDropNormal(TextView v) {
        v.setTextColor(getResources().getColor(R.color.life_search_ed));
        Drawable d = getResources().getDrawable(R.mipmap.dorp_down);
        v.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }

    /**
     * Marks a header as the open one, using the title colour and the selected arrow icon.
     */
    private void setDropActive(TextView v) {
        v.setTextColor(getResources().getColor(R.color.title_bg_c));
        Drawable d = getResources().getDrawable(R.mipmap.dorp_down_select);
        v.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }

    /**
     * 下拉菜单是否展开
     */
    public boolean isDropMenuShowing() {
        // True whenever selectedDropView is set, meaning one of the two panels is open.
        return selectedDropView != null;
    }

    private void loadData() {
        // The header label is derived from the activity's query type. Any type other than
        // scan-code, POS, WeChat or Alipay shows 全部类型.
        String title = mainActivity.getQueryType();
        if (title.equals("扫码交易查询")) {
            typeText.setText("扫码支付");
        } else if (title.equals("POS交易查询")) {
            typeText.setText("POS支付");
        } else {
            topView.setTitleText("全部交易查询");
            typeText.setText(title.equals("微信交易查询") ? "微信支付" : title.equals("支付宝交易查询") ? "支付宝支付" : "全部类型");
        }
        topView.setTitleText(title);
        dateText.setText("当日");
        // Each load resets the day to today and labels it 当日, so a date picked earlier is dropped.
        queryDate = CommonUtils.getCurrentDate("yyyy-MM-dd");
        queryTransList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown at once, and queryTransList switches it on again anyway.
        if (skipRefresh) {
            refreshLayout.setRefreshing(true);
            loadData();
        } else {
            skipRefresh = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the overlays and drop panels this listener is
        // attached to.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves three lists: transactions, parent types and sub-types. They are told
        // apart by the parent's id.
        if (parent.getId() == R.id.code_total_list) {
            TransInfoRecordBean contentBean = records.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("transInfo", contentBean);
            Intent intent;
            // A record with no card number opens the scan-code detail page, and one with a card
            // number opens the POS detail page. Either way, the record goes in a Bundle under
            // "transInfo".
            if (CommonUtils.isEmpty(contentBean.getCardNo())) { // 扫码交易
                intent = new Intent(getActivity(), OrderDetailsCodeActivity.class);
            } else { // POS交易
                intent = new Intent(getActivity(), OrderDetailsPosActivity.class);
            }
            intent.putExtra("bundle", bundle);
            skipRefresh = false;
            startActivity(intent);
        } else if (parent.getId() == R.id.father_list) {
            // Choosing a parent entry resets the sub-choice to its first entry and reloads the
            // sub-list from sonItems.
            fatherPosition = position;
            fatherAdapter.setSelectedPosition(fatherPosition);
            sonPosition = 0;
            sonAdapter.setData(sonItems[fatherPosition], sonPosition);
        } else if (parent.getId() == R.id.son_list) {
            sonPosition = position;
            sonAdapter.setSelectedPosition(sonPosition);
            // Sub-list positions 0 to 3 map to the all, POS, WeChat and Alipay query types, in the
            // same order as sonItems[0].
            if (sonPosition == 0) {
                mainActivity.setQueryType("全部交易查询");
            } else if (sonPosition == 1) {
                mainActivity.setQueryType("POS交易查询");
            } else if (sonPosition == 2) {
                mainActivity.setQueryType("微信交易查询");
            } else if (sonPosition == 3) {
                mainActivity.setQueryType("支付宝交易查询");
            }
            typeText.setText(sonItems[fatherPosition][sonPosition]);
            topView.setTitleText(mainActivity.getQueryType());
            // Closing the panel here runs the query with the query type just set.
            hideDropMenu();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe re-runs the query with the current queryDate and query type, without resetting
        // either.
        queryTransList();
    }
}
