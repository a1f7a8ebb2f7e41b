/*
 * Shows the user's withdrawal records and their cumulative and currently available withdrawal
 * amounts. Both are fetched from the server on creation, on pull-to-refresh and whenever a screen
 * started from here returns RESULT_OK. loadCashList and loadCashAmount each send the same session
 * fields plus a fresh SellCardRRN. They update their own views independently: the list and its
 * placeholder views, or the two amount labels. Response code 00 or E1 counts as success, while 98
 * or 99 opens StartActivity and calls AppManager.finishAllActivities. Tapping a record opens
 * either the no-photo withdrawal screen or PhotoShopActivity, depending on the record's isCheck
 * and status fields.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import rx.Observer;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.AmountFormatter;
import com.norrovan.chanpay.qianketong.common.util.CommonUtils;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.CashAmountBean;
import com.norrovan.chanpay.qianketong.common.bean.D0CashTransInfoBean;
import com.norrovan.chanpay.qianketong.common.bean.D0CashTransInfoListBean;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.PhotoShopActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.CashTransInfoAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现列表界面
 */
public class WithdrawalsActivity extends AutoLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView totalAmountView;//累积提现额度
    private TextView availableAmountView;//当前可提现额度
    private Button addAmountButton;//增加额度按钮
    private ListView withdrawalsListView;//提现的具体记录
    private SwipeRefreshLayout refreshLayout;
    private View error404View;
    private View noDataView;
    /**
     * Backing list shared by the adapter and onItemClick; handleCashList replaces it with the
     * server's list and hands that same object to the adapter, so a tapped position indexes the
     * record the row shows.
     */
    private List<D0CashTransInfoBean> cashTransInfos = new ArrayList<>();
    private CashTransInfoAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager, whose removeActivity and finishAllActivities calls are the
        // way this screen is closed below.
        AppManager.getInstance().addActivity(this);

        setContentView(R.layout.activity_withdrawals);
        // Views must be bound before the two loads start, because their callbacks write to the
        // labels, the list, the placeholders and the refresh layout.
        initViews();

        //加载提现记录
        loadCashList();
        //加载提现额度
        loadCashAmount();

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        // The top bar gets this activity as its click listener, and onClick handles its back id.
        topView.setOnclick(this);

        error404View = findViewById(R.id.error_404);
        noDataView = findViewById(R.id.no_data);

        totalAmountView = (TextView) findViewById(R.id.total_amount);
        availableAmountView = (TextView) findViewById(R.id.available_amount);
        addAmountButton = (Button) findViewById(R.id.add_amount);
        addAmountButton.setOnClickListener(this);

        withdrawalsListView = (ListView) findViewById(R.id.withdrawals_list);
        withdrawalsListView.setOnItemClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        adapter = new CashTransInfoAdapter(this, cashTransInfos);

        View bottom = LayoutInflater.from(this).inflate(
                R.layout.listview_footer, null, false);
        // The footer is attached before setAdapter and removed right after, so the list is set up
        // with footer support but starts with no footer visible.
        withdrawalsListView.addFooterView(bottom);
        withdrawalsListView.setAdapter(adapter);
        withdrawalsListView.removeFooterView(bottom);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().removeActivity(this);
                break;
            case R.id.add_amount:
                //跳到增加额度界面
                Intent intent = new Intent(WithdrawalsActivity.this, AddCardActivity.class);
                // onActivityResult ignores the request code and reloads the list and amounts only
                // when the result is RESULT_OK.
                startActivityForResult(intent, 102);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced: super is not called, so closing happens only
        // through AppManager.removeActivity.
        AppManager.getInstance().removeActivity(this);
    }

    /**
     * 查询当前可提现金额
     */
    private void loadCashAmount() {
        // Request body shared with loadCashList: loginId, userId and sessionId from UserSession,
        // plus a newly generated SellCardRRN for each call.
        Map<String, String> map = new HashMap<>();
        map.put("loginId", UserSession.session.getLoginId());
        map.put("userId", UserSession.session.getUserId());
        map.put("sessionId", UserSession.session.getSessionId());
        map.put("SellCardRRN", CommonUtils.generateSellCardRRN());
        NetWorks.CashAmountQuery(map, new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On a network failure both labels show 0.00 instead of keeping any earlier
                // values.
                totalAmountView.setText("0.00");
                availableAmountView.setText("0.00");
            }

            @Override
            public void onNext(Object o) {
                handleCashAmount((CashAmountBean) o);
            }

            private void handleCashAmount(CashAmountBean cashAmountBean) {
                String respCode = cashAmountBean.getRespCode();
                // A missing maxPosition or currentPosition shows 0.00; otherwise the raw value
                // goes through AmountFormatter.
                if ("00".equals(respCode) || "E1".equals(respCode)) {
                    //设置提现金额
                    totalAmountView.setText(CommonUtils.isEmpty(cashAmountBean.getMaxPosition()) ? "0.00" : AmountFormatter.format(cashAmountBean.getMaxPosition()));
                    availableAmountView.setText(CommonUtils.isEmpty(cashAmountBean.getCurrentPosition()) ? "0.00" : AmountFormatter.format(cashAmountBean.getCurrentPosition()));
                } else {
                    ToastUtil.show(WithdrawalsActivity.this, cashAmountBean.getRespDesc());
                    // Any other code shows the server's description. Codes 98 and 99 also set
                    // loginStatus to 1, open StartActivity and call finishAllActivities.
                    if ("98".equals(respCode) || "99".equals(respCode)) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(WithdrawalsActivity.this, StartActivity.class);
                        startActivity(intent);
                        AppManager.getInstance().finishAllActivities();
                    }
                }
            }
        });

    }

    /**
     * 加载ｄ０提现记录
     */
    private void loadCashList() {
        Map<String, String> map = new HashMap<>();
        map.put("loginId", UserSession.session.getLoginId());
        map.put("userId", UserSession.session.getUserId());
        map.put("sessionId", UserSession.session.getSessionId());
        map.put("SellCardRRN", CommonUtils.generateSellCardRRN());
        NetWorks.CashList(map, new Observer() {
            @Override
            public void onCompleted() {
                // The refresh spinner is cleared in both onCompleted and onError, so a
                // pull-to-refresh always ends whichever way the request finishes.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // Showing the error view hides the no-data view, so the two placeholders never
                // show together from this path.
                error404View.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object o) {
                handleCashList((D0CashTransInfoListBean) o);
            }

            private void handleCashList(D0CashTransInfoListBean d0CashTransInfoListBean) {
                String respCode = d0CashTransInfoListBean.getRespCode();
                if ("00".equals(respCode) || "E1".equals(respCode)) {
                    //解析交易列表
                    cashTransInfos = d0CashTransInfoListBean.getAccountList();
                    adapter.setData(cashTransInfos);
                    adapter.notifyDataSetChanged();
                    // An empty list shows the no-data view; a non-empty one hides both placeholder
                    // views.
                    if (cashTransInfos.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        error404View.setVisibility(View.GONE);
                    }
                } else {
                    error404View.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    ToastUtil.show(WithdrawalsActivity.this, d0CashTransInfoListBean.getRespDesc());
                    if ("98".equals(respCode) || "99".equals(respCode)) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(WithdrawalsActivity.this, StartActivity.class);
                        startActivity(intent);
                        AppManager.getInstance().finishAllActivities();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a reload. WithdrawalsNoPhotoShopActivity returns 404 from its
        // top-bar back button and 102 from system back, and neither refreshes the list.
        if (resultCode == RESULT_OK) {
            loadCashList();
            loadCashAmount();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        D0CashTransInfoBean bean = cashTransInfos.get(position);
        // A record whose isCheck is empty or anything but "1" goes to the no-photo screen. For
        // example, isCheck "0" or null opens WithdrawalsNoPhotoShopActivity.
        if (CommonUtils.isEmpty(bean.getIsCheck()) || !bean.getIsCheck().equals("1")) {//不需要拍照
            Intent intent = new Intent(this, WithdrawalsNoPhotoShopActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("d0CashTransInfoBean", bean);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, 101);
        } else {//需要拍照
            // When isCheck is "1", a photo screen opens only if status is non-empty and not "1".
            // Status "0" opens PhotoShopActivity, while status "1" or empty does nothing.
            if (!CommonUtils.isEmpty(bean.getStatus()) && !bean.getStatus().equals("1")) {
                Intent intent = new Intent(this, PhotoShopActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("d0CashTransInfoBean", bean);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads both the list and the amounts; only the list callbacks stop
        // the spinner.
        loadCashList();
        loadCashAmount();
    }
}
