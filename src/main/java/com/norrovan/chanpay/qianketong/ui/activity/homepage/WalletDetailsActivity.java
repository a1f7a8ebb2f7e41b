/*
 * Shows a paged list of wallet flow records, filtered by a date range and a flow type chosen in
 * two drop-down panels under the top bar. A change of filter only sets needsRefresh, and the
 * reload happens when the open panel closes. Each load first asks for a token, then queries one
 * page of flows with it, and appends the page to flowList, which the adapter shares. requestSeq is
 * captured by every request and compared in its callbacks, so results from a superseded reload are
 * dropped. pageNum moves forward on load-more and moves back when a load-more fails. A 03000002
 * reply sends the user back to StartActivity.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import rx.Observer;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.CommonUtils;
import com.norrovan.chanpay.qianketong.common.util.CryptoUtil;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.QueryWalletFlowBean;
import com.norrovan.chanpay.qianketong.common.bean.QueryWalletFlowList;
import com.norrovan.chanpay.qianketong.common.bean.TokenBean;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorksNew;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.order.ConsumerAuthenticationListActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.FatherMenuAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.SonMenuAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.WalletFlowAdapter;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TimePickerView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletDetailsActivity extends AutoLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RefreshLayout.LoadListener {

    /**
     * Header label of the date drop-down: "当日" (today), "近一周" (last week), "近一月" (last month), or
     * the end date when no preset matches.
     */
    private TextView dropDateText;
    private TextView dropTypeText;
    private View dropDateMenu;

    private View dropTypeMenu;

    private View maskView;

    private FatherMenuAdapter fatherOptionAdapter;

    private SonMenuAdapter sonOptionAdapter;

    /**
     * Header frame whose panel is open, or null when none is. closeDropdown, toggleDropdown and
     * onBackPressed all branch on this being null.
     */
    private View openedAnchor = null;

    /**
     * Parent options of the type menu. With a single entry, fatherIndex can only ever be 0.
     */
    private String[] fatherOptions = {"全部"};

    /**
     * One row of child options per parent option. The selected child's position becomes flowTag,
     * so here it is 0 for all, 1 for transaction credit flow and 2 for withdrawal flow.
     */
    private String[][] sonOptions = {{"全部", "交易入账流水", "提现流水"}};

    private int fatherIndex = 0;

    private int sonIndex = 0;

    private TextView startDateText;

    private TextView endDateText;

    private TextView todayText;

    private TextView monthText;

    private TextView weekText;

    private String title;

    /**
     * Set when a filter changes while a panel is open. closeDropdown reloads only when it is true,
     * and reloadList clears it again.
     */
    private boolean needsRefresh = false;

    private View error404View;

    private View noDataView;

    private RefreshLayout refreshLayout;

    /**
     * One-based page to request. onLoadMore raises it before requesting, and the failure paths of
     * a load-more lower it again so the same page is retried.
     */
    private int pageNum = 1;
    /**
     * Incremented each time reloadList empties the list, so responses to earlier requests are not
     * appended to it.
     */
    private int requestSeq = 0;

    /**
     * Wallet kind sent as walletFlowType: "1" for the POS title and "2" for any other non-empty
     * title. It stays "1" when no title was passed.
     */
    private String flowType = "1";

    private String flowTag = "0";

    /**
     * Page count from the latest successful response. It stays 0 until one arrives, so onLoadMore
     * treats everything as already loaded until then.
     */
    private int totalPages = 0;

    private WalletFlowAdapter walletFlowAdapter;

    /**
     * Shared with walletFlowAdapter. It is appended to page by page and cleared only by
     * reloadList.
     */
    private ArrayList<QueryWalletFlowList> flowList = new ArrayList<QueryWalletFlowList>();

    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering with AppManager lets finishActivity and finishAllActivity close this screen
        // later.
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_wallet_details);
        initViews();
    }

    private void initViews() {
        TopView top = (TopView) findViewById(R.id.top_view);
        top.setOnclick(this);
        // The title picks both the heading text and flowType. An empty or missing title keeps the
        // default heading and type "1".
        title = getIntent().getStringExtra("title");
        if (!CommonUtils.isEmpty(title)) {
            top.setTitleText(title + "钱包明细");
            if (title.equals("POS")) {
                flowType = "1";
            } else {
                flowType = "2";
            }
        }
        error404View = findViewById(R.id.error_404);
        noDataView = findViewById(R.id.no_data);
        // These views and the two menu panels route touches to onTouch, which consumes them, so
        // taps don't fall through to the views underneath.
        error404View.setOnTouchListener(this);
        noDataView.setOnTouchListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.life_circle_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        walletFlowAdapter = new WalletFlowAdapter(this, flowList);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        // Adding a footer before setAdapter lets the list accept the loading footer later
        View footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        listView.addFooterView(footer);
        listView.setAdapter(walletFlowAdapter);
        listView.removeFooterView(footer);
        dropDateText = (TextView) findViewById(R.id.drop_date);
        dropTypeText = (TextView) findViewById(R.id.drop_type);
        findViewById(R.id.drop_date_f).setOnClickListener(this);
        findViewById(R.id.drop_type_f).setOnClickListener(this);
        findViewById(R.id.drop_type_view).setOnTouchListener(this);
        findViewById(R.id.drop_date_view).setOnTouchListener(this);
        maskView = findViewById(R.id.mask_view);
        maskView.setOnClickListener(this);
        // The adapters start with the current indexes so the highlighted rows match fatherIndex
        // and sonIndex.
        fatherOptionAdapter = new FatherMenuAdapter(this, fatherOptions, fatherIndex);
        sonOptionAdapter = new SonMenuAdapter(this, sonOptions[fatherIndex], sonIndex);
        ListView fatherOptionList = (ListView) findViewById(R.id.father_list);
        ListView sonOptionList = (ListView) findViewById(R.id.son_list);
        fatherOptionList.setOnItemClickListener(this);
        sonOptionList.setOnItemClickListener(this);
        fatherOptionList.setAdapter(fatherOptionAdapter);
        sonOptionList.setAdapter(sonOptionAdapter);
        initDateViews();
        initTypeViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.mask_view:
                closeDropdown();
                break;
            case R.id.start_date:
                showDatePicker(startDateText);
                break;
            case R.id.end_date:
                showDatePicker(endDateText);
                break;
            case R.id.today:
                // Today preset: start and end are both the current date.
                String today = CommonUtils.getCurrentDate("yyyy-MM-dd");
                setFilterStyle(todayText, true);
                setFilterStyle(weekText, false);
                setFilterStyle(monthText, false);
                dropDateText.setText("当日");
                startDateText.setText(today);
                endDateText.setText(today);
                needsRefresh = true;
                break;
            case R.id.week:
                setFilterStyle(todayText, false);
                setFilterStyle(weekText, true);
                setFilterStyle(monthText, false);
                // Six days back plus today makes a seven-day range.
                startDateText.setText(getDateDaysAgo(6));
                dropDateText.setText("近一周");
                endDateText.setText(CommonUtils.getCurrentDate("yyyy-MM-dd"));
                needsRefresh = true;
                break;
            case R.id.month:
                setFilterStyle(todayText, false);
                setFilterStyle(weekText, false);
                setFilterStyle(monthText, true);
                // Thirty days back plus today covers thirty-one calendar days.
                startDateText.setText(getDateDaysAgo(30));
                dropDateText.setText("近一月");
                endDateText.setText(CommonUtils.getCurrentDate("yyyy-MM-dd"));
                needsRefresh = true;
                break;
            case R.id.ok:
                closeDropdown();
                break;
            case R.id.ok_submit:
                startActivity(new Intent(this, ConsumerAuthenticationListActivity.class));
                break;
            default:
                toggleDropdown(v);
                break;
        }
    }

    /**
     * Writes the picked date into the given field, then re-derives the header and preset highlight
     * from both fields. Only when the end is today is a preset matched: start equal to end means
     * today, six days back means week, thirty days back means month. Any other end date clears
     * every preset and shows that end date in the header.
     */
    private void showDatePicker(final TextView text) {
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.TimePickerType.YEAR_MONTH_DAY);
        pvTime.setCyclic(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String bdate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                text.setText(bdate);
                needsRefresh = true;
                String end = endDateText.getText().toString();
                String start = startDateText.getText().toString();
                if (end.equals(CommonUtils.getCurrentDate("yyyy-MM-dd"))) {
                    if (end.equals(start)) {
                        setFilterStyle(todayText, true);
                        setFilterStyle(weekText, false);
                        setFilterStyle(monthText, false);
                        dropDateText.setText("当日");
                    } else if (start.equals(getDateDaysAgo(6))) {
                        setFilterStyle(todayText, false);
                        setFilterStyle(weekText, true);
                        setFilterStyle(monthText, false);
                        dropDateText.setText("近一周");
                    } else if (start.equals(getDateDaysAgo(30))) {
                        setFilterStyle(todayText, false);
                        setFilterStyle(weekText, false);
                        setFilterStyle(monthText, true);
                        dropDateText.setText("近一月");
                    }
                } else {
                    setFilterStyle(todayText, false);
                    setFilterStyle(weekText, false);
                    setFilterStyle(monthText, false);
                    dropDateText.setText(end);
                }
            }
        });
        // The picker is shown at the bottom, attached to the list's window, and opens on the
        // current date.
        pvTime.show(listView, Gravity.BOTTOM, 0, 0, new Date());
    }

    @Override
    public void onBackPressed() {
        if (openedAnchor != null) {
            needsRefresh = false;
            closeDropdown();
        } else {
            AppManager.getInstance().finishActivity(this);
        }
    }

    private void setFilterStyle(TextView view, boolean flag) {
        if (flag) {
            view.setTextColor(getResources().getColor(R.color.title_bg_c));
            view.setBackgroundResource(R.drawable.drop_sda_bg);
        } else {
            view.setTextColor(getResources().getColor(R.color.life_search_ed));
            view.setBackgroundResource(R.drawable.drop_nda_bg);
        }
    }

    /**
     * Subtracts i days by writing a possibly negative day-of-month. Calendar is lenient by
     * default, so for example day 3 minus 6 gives day -3, which rolls back into the previous month
     * instead of failing.
     */
    private String getDateDaysAgo(int i) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.DATE, instance.get(Calendar.DATE) - i);
        return CommonUtils.formatMillis(instance.getTimeInMillis(), "yyyy-MM-dd");
    }

    private void initDateViews() {
        dropDateMenu = findViewById(R.id.drop_date_view);
        findViewById(R.id.ok).setOnClickListener(this);
        String today = CommonUtils.getCurrentDate("yyyy-MM-dd");
        startDateText = (TextView) findViewById(R.id.start_date);
        startDateText.setOnClickListener(this);
        startDateText.setText(today);
        endDateText = (TextView) findViewById(R.id.end_date);
        endDateText.setOnClickListener(this);
        endDateText.setText(today);
        todayText = (TextView) findViewById(R.id.today);
        todayText.setOnClickListener(this);
        monthText = (TextView) findViewById(R.id.month);
        monthText.setOnClickListener(this);
        weekText = (TextView) findViewById(R.id.week);
        weekText.setOnClickListener(this);
    }

    private void initTypeViews() {
        dropTypeMenu = findViewById(R.id.drop_type_view);
    }

    /**
     * Does nothing when no panel is open. The anchor's id tells which header to restyle and which
     * panel to hide with its out-animation. The anchor is cleared before the optional reload.
     */
    public void closeDropdown() {
        if (openedAnchor != null) {
            boolean isDrop = openedAnchor.getId() == R.id.drop_date_f;
            setDropdownNormal(isDrop ? dropDateText : dropTypeText);
            View drop = isDrop ? dropDateMenu : dropTypeMenu;
            drop.setVisibility(View.GONE);
            drop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_out));
            openedAnchor = null;
            if (needsRefresh) {
                reloadList();
            }
        }
    }

    /**
     * Three cases. Tapping the open header again closes it. Tapping the other header swaps the
     * panels directly, leaving the already visible mask alone and playing no animation. With
     * nothing open, the panel and mask slide in.
     */
    private void toggleDropdown(View v) {
        boolean isDrop = v.getId() == R.id.drop_date_f;
        View drop = isDrop ? dropDateMenu : dropTypeMenu;
        if (openedAnchor != null) {
            if (openedAnchor.getId() == v.getId()) {
                closeDropdown();
                openedAnchor = null;
            } else {
                drop.setVisibility(View.VISIBLE);
                (isDrop ? dropTypeMenu : dropDateMenu).setVisibility(View.GONE);
                setDropdownActive(isDrop ? dropDateText : dropTypeText);
                setDropdownNormal(isDrop ? dropTypeText : dropDateText);
                openedAnchor = v;
            }
        } else {
            setDropdownActive(isDrop ? dropDateText : dropTypeText);
            openedAnchor = v;
            drop.setVisibility(View.VISIBLE);
            drop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));
            maskView.setVisibility(View.VISIBLE);
            maskView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
        }
    }

    /**
     * Idle header style: grey text and the plain arrow.
     */
    private void setDropdownNormal(TextView text) {
        text.setTextColor(getResources().getColor(R.color.life_search_ed));
        text.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.dorp_down), null);
    }

    /**
     * Active header style: theme-colour text and the highlighted arrow.
     */
    private void setDropdownActive(TextView text) {
        text.setTextColor(getResources().getColor(R.color.title_bg_c));
        text.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.dorp_down_select), null);
    }

    /**
     * Puts only the date filter back to today. flowTag and the type label keep the user's last
     * choice. It then reloads from page 1.
     */
    private void resetFilter() {
        dropDateText.setText("当日");
        String today = CommonUtils.getCurrentDate("yyyy-MM-dd");
        setFilterStyle(todayText, true);
        setFilterStyle(weekText, false);
        setFilterStyle(monthText, false);
        startDateText.setText(today);
        endDateText.setText(today);
        reloadList();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLayout.setRefreshing(true);
        resetFilter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() != R.id.list) {
            if (parent.getId() == R.id.father_list) {
                // Choosing a parent resets the child choice to the first row and keeps the panel
                // open. Only a child choice changes flowTag.
                fatherIndex = position;
                fatherOptionAdapter.setSelected(fatherIndex);
                sonIndex = 0;
                sonOptionAdapter.setData(sonOptions[fatherIndex], sonIndex);
            } else if (parent.getId() == R.id.son_list) {
                sonIndex = position;
                sonOptionAdapter.setSelected(sonIndex);
                // The row position as a string, for example the withdrawal row at position 2 gives
                // "2".
                flowTag = "" + sonIndex;
                dropTypeText.setText(sonOptions[fatherIndex][sonIndex]);
                needsRefresh = true;
                closeDropdown();
            }
        }
    }

    /**
     * Fetches a token of type "13" for the current session. Its sign is a digest of the key,
     * loginId, sessionId and "13" concatenated in that order. The value of requestSeq is captured
     * now, so a reply that arrives after another reload is ignored.
     */
    private void requestToken() {
        Map<String, String> map = new HashMap<String, String>();
        String sessionId = UserSession.userInfo.getSessionId();
        map.put("sessionId", sessionId);
        map.put("tokenType", "13");
        map.put("loginId", UserSession.userInfo.getLoginId());
        map.put("sign", CryptoUtil.digest("YOUR_APP_KEY" + UserSession.userInfo.getLoginId() + sessionId + "13"));
        final int seq = requestSeq;
        NetWorksNew.GetToken(map, new Observer() {
            @Override
            public void onNext(Object o) {
                handleToken((TokenBean) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A network failure stops whichever indicator is running. If it was a load-more,
                // the page counter is stepped back.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                    pageNum--;
                }
            }

            // Code "00" moves on to the flow query with the returned token. Any other code stops
            // the indicators, undoes a load-more increment and shows the server message.
            public void handleToken(TokenBean bean) {
                if (seq != requestSeq) {
                    return;
                }
                if (bean.getCode().equals("00")) {
                    String token = bean.getData().getToken();
                    loadWalletFlow(token);
                } else {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                        pageNum--;
                    }
                    ToastUtil.show(WalletDetailsActivity.this, bean.getMessage());
                    // This code sends the user to StartActivity with startFlag 1 and closes every
                    // activity registered with AppManager.
                    if (bean.getCode().equals("03000002")) {
                        StartActivity.startFlag = 1;
                        Intent intent = new Intent(WalletDetailsActivity.this, StartActivity.class);
                        startActivity(intent);
                        AppManager.getInstance().finishAllActivity();
                    }
                }
            }
        });

    }

    /**
     * Requests one page of ten records using the dates as shown in the two fields. Only the
     * account id is encrypted, and the sign is computed over the plain id.
     */
    private void loadWalletFlow(String token) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            String accountId = UserSession.userInfo.getAccountUUid();
            map.put("token", token);
            map.put("walletFlowStartTime", startDateText.getText().toString());
            map.put("walletFlowEndTime", endDateText.getText().toString());
            map.put("walletFlowType", flowType);
            map.put("walletFlowTag", flowTag);
            map.put("pageNum", pageNum + "");
            map.put("pageSize", "10");
            map.put("accountUuid", CryptoUtil.encrypt(accountId, "YOUR_APP_KEY"));
            // The digest order differs from the map's order: key, account id, page, size, token,
            // end date, start date, tag, type. For page 2 the fragment after the account id starts
            // "210".
            String sign = CryptoUtil.digest("YOUR_APP_KEY" + accountId + pageNum + "10" + token + endDateText.getText().toString() + startDateText.getText().toString() + flowTag + flowType);
            map.put("sign", sign);
            // Re-captured here because reloadList may have run between the token reply and this
            // call.
            final int seq = requestSeq;
            NetWorksNew.QueryWalletFlow(map, new Observer() {
                @Override
                public void onNext(Object o) {
                    handleFlowResult((QueryWalletFlowBean) o);
                }

                @Override
                public void onCompleted() {
                    // Completion stops both indicators without touching pageNum, since the page
                    // was handled in onNext.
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
                        pageNum--;
                    }
                }

                // Stale replies are discarded before touching shared state. On "00", totalPages is
                // always updated, but rows are appended only when size is positive. An empty page
                // leaves flowList as reloadList left it, which is empty for page 1.
                public void handleFlowResult(QueryWalletFlowBean bean) {
                    if (seq != requestSeq) {
                        return;
                    }
                    if (bean.getCode().equals("00")) {
                        totalPages = bean.getData().getPages();
                        if (bean.getData().getSize() > 0) {
                            List<QueryWalletFlowList> list = bean.getData().getList();
                            for (int i = 0; i < list.size(); i++) {
                                flowList.add(list.get(i));
                            }
                            walletFlowAdapter.setList(flowList);
                        }
                    } else {
                        ToastUtil.show(WalletDetailsActivity.this, bean.getMessage());
                        if (bean.getCode().equals("03000002")) {
                            StartActivity.startFlag = 1;
                            Intent intent = new Intent(WalletDetailsActivity.this, StartActivity.class);
                            startActivity(intent);
                            AppManager.getInstance().finishAllActivity();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onRefresh() {
        reloadList();
    }

    private void reloadList() {
        // requestSeq must rise before requestToken captures it, so that the replies of earlier
        // requests see a mismatch and are dropped. The list is cleared and pushed to the adapter
        // so old rows vanish at once.
        needsRefresh = false;
        pageNum = 1;
        requestSeq++;
        flowList.clear();
        walletFlowAdapter.setList(flowList);
        requestToken();
    }

    @Override
    public void onLoadMore() {
        pageNum = pageNum + 1;
        if (totalPages >= pageNum) {
            refreshLayout.setListViewFooterText("正在加载 ...");
            requestToken();
        } else {
            refreshLayout.setListViewFooterText("加载完成");
            // Clearing the loading state one second later keeps the finished message visible
            // briefly.
            loadingHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Created during construction on the main thread, so this Handler posts to the main looper,
     * where refreshLayout may be touched.
     */
    private Handler loadingHandler = new Handler() {
        public void handleMessage(Message msg) {
            refreshLayout.setLoading(false);
        }
    };
}
