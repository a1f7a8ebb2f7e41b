/*
 * Policy list screen: it loads the user's policies from the server into a ListView through
 * BxListAdapter, with pull-to-refresh and a reload whenever a result returns to this activity. Two
 * overlay views report a failed request or an empty list, and their shared touch listener swallows
 * touches. Tapping a row passes that BxList as a Serializable under "bxList" to
 * InsuranceCheckActivity. The screen registers with ActivityStack so the back button can finish it
 * through the stack.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.bean.anxin.BxList;
import com.norrovan.chanpay.qianketong.common.bean.anxin.BxListBean;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.adapter.BxListAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：保险列表
 */
public class InsuranceListActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private View errorView;
    private View noDataView;

    private BxListAdapter adapter;
    /**
     * Handed to the adapter at construction. After a successful load, it is replaced by the server
     * list, which also goes to adapter.setData, so row positions index into the same list the
     * adapter shows.
     */
    private List<BxList> bxListItems = new ArrayList<>();

    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_insurance_list);
        initDialog();
    }

    private void initDialog() {
        TopView topView = (TopView) findViewById(R.id.status_bar);
        topView.setOnclick(this);

        errorView = findViewById(R.id.error_404);
        noDataView = findViewById(R.id.no_data);
        errorView.setOnTouchListener(this);
        noDataView.setOnTouchListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.insurance_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.insurance_list);
        listView.setOnItemClickListener(this);
        adapter = new BxListAdapter(InsuranceListActivity.this, bxListItems);
        listView.setAdapter(adapter);

        // The first load starts as soon as the views are ready.
        loadInsuranceList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ActivityStack.getInstance().finishActivity(InsuranceListActivity.this);
            break;
        }
    }

    private void loadInsuranceList() {
        // The spinner appears for every load, whether from onCreate, a pull or a returned result;
        // onCompleted or onError hides it.
        refreshLayout.setRefreshing(true);
        if (AppState.userBaseInfo == null) {
            AppState.userBaseInfo = (UserBaseInfo) NorroVanApplication.mSharedPref.getObject("sessionid");
        }
        Map<String, String> params = new HashMap<>();
        // Only the session id is sent. A missing in-memory session is first reloaded from shared
        // preferences under "sessionid".
        params.put("sessionId", AppState.userBaseInfo.getSessionId());
        NetWorks.Bxlist(params, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleListResponse((BxListBean) o);
            }

            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // A network failure shows the error view and hides the no-data view.
                errorView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            public void handleListResponse(BxListBean bxListBean) {
                String code = bxListBean.getCode();
                // This endpoint treats "00" as success, unlike the "0000" checked by the detail
                // request. Calling equals on the literal means a null code falls to the error
                // branch.
                if ("00".equals(code)) {
                    bxListItems = bxListBean.getData();
                    adapter.setData(bxListItems);
                    // An empty list shows the no-data view; a non-empty list hides both overlays.
                    if (bxListItems.size() == 0) {//如果返回的没有数据，给出无数据的提示界面
                       noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                    }
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    ToastUtils.show(InsuranceListActivity.this, bxListBean.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its request or result code, triggers a full reload.
        loadInsuranceList();
    }

    @Override
    public void onRefresh() {
        loadInsuranceList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position maps straight into bxListItems, which matches the adapter's data after a
        // load; a null entry is skipped.
        BxList bx = bxListItems.get(position);
        if (bx == null) return;
        Intent intent = new Intent();
        intent.setClass(this, InsuranceCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bxList", bx);
        intent.putExtras(bundle);//添加数据
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //屏蔽所有触摸事件
        return true;
    }
}
