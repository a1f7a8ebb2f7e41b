/*
 * Shows the financial street tab as a cached view of tiles. Each tile opens an HTML page, an
 * agreement page with a check, or a loan SDK. HTML tiles pass a fixed type string, 0 to 3, as the
 * "type" extra, and two of them show the agreement page first until a stored flag turns false. The
 * loan tile reads a stored user id, then either starts the SDK with a signature built from the key
 * pair, login id and user id, or opens BorrowYourPocketActivity.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.util.Global;
import com.norrovan.chanpay.qianketong.common.util.StringUtil;
import com.norrovan.chanpay.qianketong.data.preference.PreferenceUtil;
import com.norrovan.chanpay.qianketong.ui.activity.financial_street.BorrowYourPocketActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlViewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithCheckActivity;
import com.linkpay.loansdk.api.LoanCallback;
import com.linkpay.loansdk.api.LoanSdk;
import com.tencent.mm.opensdk.utils.Log;

/**
 * 金融街
 */
public class FinancialStreetFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Both key fields feed the null check in startLoanSdk, the SDK init call and the string that
     * signRequest builds.
     */
    private String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the tile listeners are wired
        // only once, on first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_financial_street, container, false);
            initViews();
        }

        // A cached view may still be attached to the container from an earlier view cycle, and a
        // view can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.home_kaba).setOnClickListener(this);
        rootView.findViewById(R.id.home_51).setOnClickListener(this);
        rootView.findViewById(R.id.home_minsheng).setOnClickListener(this);
        rootView.findViewById(R.id.home_youjinsuo).setOnClickListener(this);
        //口袋借白
        rootView.findViewById(R.id.koudaijiebai).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_kaba:
                openHtmlView("0");
                break;
            case R.id.home_51:
                // The stored flag defaults to true, so the agreement page is shown until the flag
                // is stored as false; after that the same type opens directly.
                if (PreferenceUtil.getBoolean(getContext(), "user_agre", "home_51", true)) {
                    openUserAgreement("1");
                } else {
                    openHtmlView("1");
                }
                break;
            case R.id.koudaijiebai:
                // A non-empty stored user id starts the SDK, with the login id passed as the
                // mobile argument; an empty one opens BorrowYourPocketActivity instead.
                String userId = PreferenceUtil.getString(getContext(), "user_id", Global.userInfo.getLoginId());
                if (!StringUtil.isEmpty(userId)) {
                    startLoanSdk(userId, Global.userInfo.getLoginId());
                } else {
                    openActivity(BorrowYourPocketActivity.class);
                }
                break;
            case R.id.home_minsheng:
                openHtmlView("2");
                break;
            case R.id.home_youjinsuo:
                if (PreferenceUtil.getBoolean(getContext(), "user_agre", "home_youjinsuo", true)) {
                    openUserAgreement("3");
                } else {
                    openHtmlView("3");
                }
                break;
            default:
                break;
        }
    }

    private void startLoanSdk(String userId, String mobile) {
        if (accessKeySecret == null || accessKeyId == null) {
            Toast.makeText(getActivity().getApplicationContext(), "请联系SDK提供者获取access_key_id与access_key_secret", Toast.LENGTH_SHORT).show();
            return;
        }
        // 1. 初始化sdk
        boolean inited = LoanSdk.getInstance(getActivity().getApplicationContext())
                .setDebug(true)
                .setThemeColor(Color.BLUE)
                .init(accessKeyId, mobile, userId, this.signRequest(mobile, userId));
        // start is called on the same singleton only after init returns true; a false return only
        // shows a failure toast.
        if (inited) {
            LoanSdk.getInstance(getActivity().getApplicationContext()).start(new LoanCallback() {
                @Override
                public void onResult(int result, String msg) {
                    // Result 1 is logged as success and 2 as not initialized; any other code logs
                    // the SDK's message.
                    switch (result) {
                        case 1:
                            Log.i("Demo", "成功！");
                            break;
                        case 2:
                            Log.e("Demo", "未初始化！");
                            break;
                        default:
                            Log.i("Demo", msg);
                            break;
                    }
                }
            });

        } else {
            Toast.makeText(getActivity().getApplicationContext(), "初始化失败 ", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 计算请求签名
     */
    private String signRequest(String loginId, String userId) {
        // Fields are joined in a fixed order: key id, key secret, login id, user id. For example,
        // id "K", secret "S", login "138" and user "u1" give "KS138u1". That string is passed to
        // EncryptUtil.sign and the result is lowercased.
        String signTarget = accessKeyId + accessKeySecret + loginId + userId;
        String sign = EncryptUtil.sign(signTarget);
        return sign.toLowerCase();
    }

    private void openHtmlView(String type) {
        Intent htmlView = new Intent(getActivity(), HtmlViewActivity.class);
        htmlView.putExtra("type", type);
        startActivity(htmlView);
    }

    /**
     * Same extra as openHtmlView, but it targets HtmlWithCheckActivity for the agreement-first
     * path.
     */
    private void openUserAgreement(String type) {
        Intent htmlView = new Intent(getActivity(), HtmlWithCheckActivity.class);
        htmlView.putExtra("type", type);
        startActivity(htmlView);
    }

    private void openActivity(Class classs) {
        Intent intent = new Intent(getActivity(), classs);
        startActivity(intent);

    }
}
