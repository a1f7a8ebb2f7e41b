/*
 * Lists transactions that can go through consumer authentication and sends a tapped one on
 * according to its status. Each onResume resets to page 1 and loads up to 100 rows through
 * TransactionQuery. A result from a child screen started with request 102 also triggers a reload.
 * Status "1" does nothing, status "2" opens PhotoShopActivity directly, and any other status shows
 * a dialog offering authentication, photo upload or cancel. listPosition carries the tapped row to
 * openWithSelected, which passes that row as the "listObject" extra and then clears the selection.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQuery;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQueryList;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.adapter.TransactionQueryAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 受理订单
 */
public class ConsumerAuthenticationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.code_total_list)
    ListView codeTotalList;
    /**
     * 受理订单
     */
    private TransactionQueryAdapter adapter;
    /**
     * This is the per-row action dialog built from dialog_order, not a progress indicator.
     */
    protected Dialog loadingDialog = null;
    private View emptyView;
    /**
     * A successful load replaces this list with the server's list, and the adapter is handed the
     * new list through setTransactions.
     */
    private List<TransactionQuery> orderinfo = new ArrayList<>();
    /**
     * refresh sets this to 1 before every load.
     */
    private int pageNo = 1;
    /**
     * -1 means no row is selected. onItemClick sets it, and openWithSelected uses it and then
     * resets it.
     */
    private int listPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_authentication_list);
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        topView.setOnclick(this);

        emptyView = findViewById(R.id.empty_layout);
        codeTotalList.setOnItemClickListener(this);
        adapter = new TransactionQueryAdapter(this, orderinfo);
        codeTotalList.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_consumer_authentication:
                openWithSelected(ConsumerAuthenticationActivity.class);
                break;

            case R.id.bt_photoshop:
                openWithSelected(PhotoShopActivity.class);
                break;

            case R.id.bt_cancel:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 把选中的行数据传至指定的页面
     */
    private void openWithSelected(Class act) {
        // The bounds check stops a stale index from opening a row after a reload has replaced
        // orderinfo.
        if (listPosition >= 0 && listPosition < orderinfo.size()) {
            Intent intent = new Intent(ConsumerAuthenticationListActivity.this, act);
            //通过intent对象传递对象
            intent.putExtra("listObject", orderinfo.get(listPosition));
            startActivityForResult(intent, 102);

            // The reset means a later dialog button opens nothing until another row is tapped.
            listPosition = -1;
        }
        // The dialog is closed whether or not a screen was opened.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * 获取项目账单(消费鉴权列表)
     */
    private void loadTransactions() {
        Map<String, String> args = new HashMap<>();
        args.put("pageNo", "" + pageNo);
        args.put("pageSize", "100");
        executeRequest(NetWorks.TransactionQuery(args, new CommDataObserver<TransactionQueryList>(this) {

            @Override
            public void onSuccess(TransactionQueryList o) {
                handleTransactionList(o);
            }

            public void handleTransactionList(TransactionQueryList transactionQueryList) {
                // If the response is null, the current list is kept. After refresh, that list is
                // empty.
                if (transactionQueryList != null) {
                    orderinfo = transactionQueryList.getTransList();
                }
                adapter.setTransactions(orderinfo);

                // The empty view is shown when there are zero rows and hidden otherwise.
                if (orderinfo.size() == 0) emptyView.setVisibility(View.VISIBLE);
                else emptyView.setVisibility(View.GONE);
            }

        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads for any request code and result. When control returns, onResume then
        // reloads again through refresh.
        loadTransactions();
    }

    //选择相应的业务流程
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Status is compared as a string, so the row must have a non-null status.
        String isStatus = orderinfo.get(position).getStatus();
        //点击无反应
        if (isStatus.equals("1")) {
        } else if (isStatus.equals("2")) { //传到添加单据页
            listPosition = position;
            openWithSelected(PhotoShopActivity.class);
        } else {
            // Only this branch checks the position, before remembering the row for the dialog
            // buttons.
            if (position >= orderinfo.size()) return;

            listPosition = position;
            loadingDialog = new Dialog(this, R.style.CustomDialog);
            loadingDialog.setContentView(createDialogView());
            loadingDialog.show();
            // Because a touch outside closes the dialog, listPosition can stay set after the
            // dialog goes away.
            loadingDialog.setCanceledOnTouchOutside(true);
        }
    }

    private View createDialogView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_order, null);
        view.findViewById(R.id.bt_consumer_authentication).setOnClickListener(this);
        view.findViewById(R.id.bt_photoshop).setOnClickListener(this);
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        return view;
    }

    //刷新界面
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        pageNo = 1;
        // The shown list is cleared right away, so old rows do not remain while the request is
        // pending.
        orderinfo.clear();
        adapter.setTransactions(orderinfo);
        loadTransactions();
    }

}
