/*
 * Shows a paged transaction list with pull-to-refresh and sends a tapped transaction on to its
 * next step. loadTransactions asks NetWorks.TransactionQuery for page pageNo with 10 rows, decodes
 * the reply through GsonUtil into a TransactionQueryList and shows it, switching the empty and
 * error views to match. Depending on the row's status, a tap does nothing, opens PhotoShopActivity
 * directly, or opens a dialog offering ConsumerAuthenticationActivity or PhotoShopActivity. The
 * list restarts from page 1 on resume and on pull-to-refresh, and RefreshHandler ends the
 * load-more state shortly after the last page.
 */
package com.norrovan.chanpay.qianketong.ui.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import rx.Subscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQuery;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQueryList;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.TransactionQueryAdapter;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 持卡人鉴权列表
 *
 */
public class ConsumerAuthenticationListActivity extends
        BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        RefreshLayout.OnLoadListener {
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Each successful reply replaces this list instead of appending to it, and the adapter is
     * handed the new list each time.
     */
    private List<TransactionQuery> transactions = new ArrayList<TransactionQuery>();
    private TransactionQueryAdapter transactionAdapter;
    private View noDataView;
    private View error404View;
    /**
     * The 1-based page that loadTransactions requests. reloadList resets it to 1 and initDialog
     * advances it.
     */
    private int pageNo = 1;
    /**
     * Compared with pageNo in initDialog to decide whether another page is requested.
     */
    private int totalPages = 0;
    protected Dialog optionDialog = null;
    /**
     * Row chosen in onItemClick, read by startSelectedActivity when a dialog button is pressed; -1
     * means no row is selected.
     */
    private int selectedPosition = -1;
    private Handler refreshHandler = new RefreshHandler(this);

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_consumer_authentication_list);
        initViews();
    }

    /**
     * 初始化布局和控件
     */
    private void initViews() {
        ((TopView) findViewById(R.id.top_view)).setOnclick(this);
        error404View = findViewById(R.id.error_404);
        noDataView = findViewById(R.id.no_data);
        // Both status views consume every touch through onTouch.
        error404View.setOnTouchListener(this);
        noDataView.setOnTouchListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.life_circle_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        listView = (ListView) findViewById(R.id.code_total_list);
        listView.setOnItemClickListener(this);
        transactionAdapter = new TransactionQueryAdapter(this, transactions);
        listView.setAdapter(transactionAdapter);
        // First load; onResume runs right after and reloads from page 1.
        loadTransactions();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                ActivityStack.getInstance().finishActivity(ConsumerAuthenticationListActivity.this);
                break;
            case R.id.bt_consumer_authentication:
                startSelectedActivity(ConsumerAuthenticationActivity.class);
                break;
            case R.id.bt_photoshop:
                startSelectedActivity(PhotoShopActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * The bounds check skips starting anything when no row is selected or the list has shrunk.
     * Resetting to -1 afterwards means a second button press starts nothing, and the dialog is
     * cancelled in every case.
     */
    private void startSelectedActivity(Class clazz) {
        if (selectedPosition >= 0 && selectedPosition < transactions.size()) {
            Intent intent = new Intent(ConsumerAuthenticationListActivity.this,
                    clazz);
            intent.putExtra("listObject", transactions.get(selectedPosition));
            // onActivityResult reloads the list when the started screen returns, whatever the
            // request and result codes.
            startActivityForResult(intent, 102);
            selectedPosition = -1;
        }
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.cancel();
        }
    }

    private void loadTransactions() {
        // The spinner shows at once, and both onError and onCompleted clear the refreshing and
        // loading indicators, so either ending leaves the list idle.
        refreshLayout.setRefreshing(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", "" + pageNo);
        map.put("pageSize", "10");
        NetWorks.TransactionQuery(map,
                ConsumerAuthenticationListActivity.this,
                new Subscriber() {

                    @Override
                    public void onError(Throwable e) {
                        if (ConsumerAuthenticationListActivity.this.refreshLayout.isRefreshing()) {
                            ConsumerAuthenticationListActivity.this.refreshLayout.setRefreshing(false);
                        }
                        if (ConsumerAuthenticationListActivity.this.refreshLayout.isLoading()) {
                            ConsumerAuthenticationListActivity.this.refreshLayout.setLoading(false);
                        }
                        // A failed request shows the error view and hides the empty view.
                        error404View.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Object baseResult) {
                        handleResult((CommonData) baseResult);
                    }

                    @Override
                    public void onCompleted() {
                        if (ConsumerAuthenticationListActivity.this.refreshLayout.isRefreshing()) {
                            ConsumerAuthenticationListActivity.this.refreshLayout.setRefreshing(false);
                        }
                        if (ConsumerAuthenticationListActivity.this.refreshLayout.isLoading()) {
                            ConsumerAuthenticationListActivity.this.refreshLayout.setLoading(false);
                        }
                    }

                    public void handleResult(CommonData baseResult) {
                        String code = baseResult.getCode();
                        // Success here is the literal "00", not the AppState.CODE_SUCCESS checked
                        // by the other screens.
                        if ("00".equals(code)) {
                            // GsonUtil.gsonToObject receives the code, message and data joined
                            // together, the data alone and the sign, and returns the decoded
                            // TransactionQueryList.
                            TransactionQueryList transactionQueryList = (TransactionQueryList) GsonUtil.gsonToObject(baseResult.getCode() + baseResult.getMessage() + baseResult.getData(), baseResult.getData(), baseResult.getSign(), TransactionQueryList.class);
                            transactions = transactionQueryList.getTransList();
                            transactionAdapter
                                    .updateData(transactions);
                            // An empty page shows the no-data view, while a non-empty one hides
                            // both the no-data and the error view.
                            if (transactions.size() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                noDataView.setVisibility(View.GONE);
                                error404View.setVisibility(View.GONE);
                            }
                        } else {
                            // Any other code shows the error view and the server message. 03000002
                            // also opens StartActivity and finishes every activity held by
                            // ActivityStack.
                            error404View.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            ToastUtils.showToast(ConsumerAuthenticationListActivity.this, baseResult.getMessage());
                            if (code.equals("03000002")) {
                                StartActivity.loginStatus = 1;
                                Intent loginIntent = new Intent(ConsumerAuthenticationListActivity.this, StartActivity.class);
                                startActivity(loginIntent);
                                ActivityStack.getInstance().finishAllActivity();
                            }
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the current pageNo without resetting it; onResume, which also runs on return,
        // then reloads from page 1.
        loadTransactions();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Status "1" rows ignore taps, status "2" rows skip the dialog and go straight to
        // PhotoShopActivity, and any other status opens the option dialog.
        String status = transactions.get(position).getStatus();
        if (status.equals("1")) {
            return;
        }
        if (status.equals("2")) {
            selectedPosition = position;
            startSelectedActivity(PhotoShopActivity.class);
            return;
        }
        if (position < transactions.size()) {
            selectedPosition = position;
            // A new dialog is built for each tap; createOptionView wires its two buttons back to
            // onClick.
            optionDialog = new Dialog(
                    ConsumerAuthenticationListActivity.this,
                    R.style.CustomDialog);
            optionDialog.setContentView(createOptionView());
            optionDialog.show();
            optionDialog.setCanceledOnTouchOutside(true);

        }
    }

    private View createOptionView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_order, null);
        view.findViewById(R.id.bt_consumer_authentication).setOnClickListener(
                this);
        view.findViewById(R.id.bt_photoshop).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen becomes visible, including right after onCreate and after a
        // started activity returns, so the list restarts from page 1.
        reloadList();
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        reloadList();

    }

    /**
     * Clears the current rows and updates the adapter before requesting page 1, so old rows are
     * not shown while the new page loads.
     */
    private void reloadList() {
        pageNo = 1;
        transactions.clear();
        transactionAdapter
                .updateData(transactions);
        loadTransactions();
    }

    @Override
    public void initDialog() {
        // pageNo is raised before the check. With pageNo 1 and totalPages 3 it becomes 2 and page
        // 2 is requested. With totalPages 0 it becomes 2, nothing is requested and the footer
        // reads "加载完成". Each call that loads nothing still raises pageNo until reloadList resets
        // it.
        pageNo++;
        if (totalPages >= pageNo) {
            refreshLayout.setListViewFooterText("正在加载 ...");
            loadTransactions();
        } else {
            refreshLayout.setListViewFooterText("加载完成");
            // One second later RefreshHandler calls finishLoading, so the completion text stays
            // visible briefly before the loading state ends.
            refreshHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void finishLoading() {
        refreshLayout.setLoading(false);
    }

    /**
     * Static and holding only a WeakReference, so a delayed message does not keep a finished
     * activity reachable; once the activity is collected, the message does nothing.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<ConsumerAuthenticationListActivity> activityWeakReference;

        public RefreshHandler(ConsumerAuthenticationListActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConsumerAuthenticationListActivity activity = activityWeakReference.get();
            if (null != activity) {
                activity.finishLoading();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the error and no-data views.
        return true;
    }
}
