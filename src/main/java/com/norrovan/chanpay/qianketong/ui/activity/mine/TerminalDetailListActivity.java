/*
 * Shows the merchant's terminals in a pull-to-refresh list and offers the apply screen from the
 * title bar. Every onResume and every pull clears the list and fetches it again, so returning from
 * TerminalApplyActivity shows a newly bound terminal. The reply fills the adapter, and the title
 * bar's OK button stays visible only while no terminal is listed. The completion and error
 * callbacks both stop the refresh and load indicators.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MerchantsTerminalQuery;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.adapter.TerminalDetailListAdapter;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端列表
 */
public class TerminalDetailListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * These three views are assigned by TerminalDetailListActivity_ViewBinding; topView and list
     * must be bound before initLoadingDialog runs, because they are used here without a lookup.
     */
    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.life_circle_list_refresh)
    RefreshLayout swipeRefreshLayout;
    @BindView(R.id.list)
    ListView list;
    private List<MerchantsTerminalQuery> terminals = new ArrayList<>();
    private TerminalDetailListAdapter terminalAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_detail_list);
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.life_circle_list_refresh);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_bg_c);
        swipeRefreshLayout.setOnRefreshListener(this);
        terminalAdapter = new TerminalDetailListAdapter(this, terminals);
        // Adding the footer before setAdapter lets ListView wrap the adapter for footers, as older
        // platform versions require; removing it right after leaves no footer shown.
        View viewFooter = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        list.addFooterView(viewFooter);
        list.setAdapter(terminalAdapter);
        list.removeFooterView(viewFooter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok_submit:
                openActivity(TerminalApplyActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        // The list reloads on every return to the foreground, not only on first start. The spinner
        // is switched on by hand because a load started in code does not show it.
        super.onResume();
        reload();
        swipeRefreshLayout.setRefreshing(true);
    }

    private void loadTerminals() {
        executeRequest(NetWorks.MerchantsTerminalQuery(null, new CommDataObserver<MerchantsTerminalQuery>(this, true, true) {

            // Both this and onErrorOprate stop the spinner and the load indicator, so the screen
            // settles whichever way the request ends; the null check covers the field being
            // cleared.
            @Override
            public void onComplete() {
                super.onComplete();
                if (swipeRefreshLayout != null) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (swipeRefreshLayout.isLoading()) {
                        swipeRefreshLayout.setLoading(false);
                    }
                }
            }

            @Override
            public void onErrorOprate(CommonData errdata) {
                super.onErrorOprate(errdata);
                if (swipeRefreshLayout != null) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (swipeRefreshLayout.isLoading()) {
                        swipeRefreshLayout.setLoading(false);
                    }
                }
            }

            @Override
            public void onSuccess(List<MerchantsTerminalQuery> lists) {
                // A null reply becomes an empty list, so terminals stays non-null for reload's
                // clear().
                terminals = lists != null ? lists : new ArrayList<MerchantsTerminalQuery>();
                terminalAdapter.setTerminals(terminals);
                // The OK (apply) button is shown only when no terminal is listed.
                if (terminals != null && terminals.size() > 0) {
                    topView.setOk_submit_isvisible(false);
                } else {
                    topView.setOk_submit_isvisible(true);
                }

            }
        }));
    }

    @Override
    public void onRefresh() {
        reload();
    }

    private void reload() {
        // Clears the list in place and refreshes the adapter before the request, so old rows
        // vanish while the new ones load.
        terminals.clear();
        terminalAdapter.setTerminals(terminals);
        loadTerminals();
    }
}
