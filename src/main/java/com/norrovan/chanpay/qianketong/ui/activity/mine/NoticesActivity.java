/*
 * Lists the notifications stored locally for this device's push alias, which is read from shared
 * preferences. topView and list are injected by NoticesActivity_ViewBinding and must be set before
 * initLoadingDialog uses them. initLoadingDialog attaches an adapter over an empty list, and
 * loadNotices replaces it with the rows from NotificationDao. Tapping a row marks it read, writes
 * it back, and opens OfficialDetailsActivity with the bean and tag=true.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.NotificationBean;
import com.norrovan.chanpay.qianketong.common.greendao.NotificationDao;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.ui.adapter.NotificationAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class NoticesActivity extends BaseActivity implements View.OnClickListener {
    String pushAlias;
    @BindView(R.id.top)
    TopView topView;
    @BindView(R.id.list)
    ListView list;

    private List<NotificationBean> notices = new ArrayList<>();
    private NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);
        // An empty default means a missing alias shows "no data" instead of querying the DAO.
        pushAlias = NorroVanApplication.mSharedPref.getString("jiguang_alis_value", "");
        initLoadingDialog();
        loadNotices();
    }

    private void initLoadingDialog() {

        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        // Starts on the empty list; loadNotices swaps in the queried rows.
        adapter = new NotificationAdapter(this, notices);
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (FrequencyLimiter.shouldThrottle(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok_submit:
                openActivity(TerminalApplyActivity.class);
                break;
        }
    }

    private void loadNotices() {
        // Without an alias the list stays empty and only a toast is shown.
        if (StringUtils.isEmpty(pushAlias)) {
            showToast("暂无数据");
            return;
        }

        // The field is reassigned so that onNoticeClick indexes into the same list the adapter
        // displays.
        notices = NotificationDao.queryByAlias(pushAlias);
        adapter.setNotifications(notices);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> onNoticeClick(view, position));
    }

    private void onNoticeClick(View view, int position) {
        // -1 is treated as "no valid row" and ignored.
        if (position != -1) {
            notices.get(position).setRead(true);
            NotificationDao.update(notices.get(position));
            // OfficialDetailsActivity renders the bean only when "tag" is true.
            startActivity(new Intent(this, OfficialDetailsActivity.class).putExtra("official", notices.get(position))
                    .putExtra("tag", true));
        }
    }
}
