/*
 * Builds the "mine" tab, which refreshes the merchant's ID, avatar, business name, city and audit
 * status each time it resumes. loadMerchantInformation stores the response in AppState and then
 * picks one of two detail queries. One of two progress queries sets auditPassed, auditState or
 * progressInformation, and the click handlers read those fields later to choose a screen or a
 * toast. The call dialog stores its number in the phone field, and callPhone asks for CALL_PHONE
 * before dialling, retrying from the permission callback. Tapping the avatar fetches a token and
 * then flips the avatar flag on the server.
 */
package com.norrovan.chanpay.qianketong.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseFragment;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.ApplyMerchants;
import com.norrovan.chanpay.qianketong.common.bean.ApplyProgressQuery;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MerchInfo;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInformation;
import com.norrovan.chanpay.qianketong.common.bean.ProgressInformation;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.bean.UserInformation;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.BitmapUtils;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.MerchantOVRFailedActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlViewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.AboutAppActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchanBankCardActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantAddNetActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantInfoActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantNetRejectActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.NoticesActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.SettingActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.TerminalDetailListActivity;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private View mineInfo;
    private TextView valueB;
    private RelativeLayout merchantInfo;
    /**
     * Holds the last ProgressInformation response and is set only by loadProgressInformation's
     * success callback. The ovr_info_ click reads it.
     */
    private ProgressInformation progressInformation;
    /**
     * Created in initViews. Its permissions array is what callPhone and the permission callback
     * request, both with request code 120.
     */
    private PermissionHelper permissionHelper;
    private ImageView headImage;
    private TextView location;
    /**
     * Audit badge: loadProgressInformation shows it for states "1" and "2" and hides it for any
     * other value. Its click goes through onClick.
     */
    @BindView(R.id.ovr_info_) TextView ivOverInfo;
    /**
     * Avatar flag: "1" shows the female icon and any other value the male icon. switchLifeFlag
     * sends the flipped value to the server and flips it once the server accepts.
     */
    String lifeFlag = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        initViews(getContentView());
    }

    @BindView(R.id.rlTerminalBind) RelativeLayout rlTerminalBind;
    @BindView(R.id.rlAbout) RelativeLayout rlAbout;
    @BindView(R.id.rlSetting) RelativeLayout rlSetting;
    @BindView(R.id.rlConnectProxy) RelativeLayout rlConnectProxy;
    @BindView(R.id.rlnotice) RelativeLayout rlNotice;

    /**
     * Mixes findViewById lookups with ButterKnife fields. The bound fields (ivOverInfo and the rl
     * rows) must already be bound here, because listeners are set on them.
     */
    private void initViews(View view) {
        userName = (TextView) view.findViewById(R.id.user_name);
        workName = (TextView) view.findViewById(R.id.work_name);
        location = (TextView) view.findViewById(R.id.tv_location);
        headImage = (ImageView) view.findViewById(R.id.iv_minehead);
        location.setOnClickListener(this);
        headImage.setOnClickListener(this);
        ivOverInfo.setOnClickListener(this);

        //B端商户
        merchantInfo = (RelativeLayout) view.findViewById(R.id.rl_merchant_info);
        merchantInfo.setOnClickListener(this);
        mineInfo = view.findViewById(R.id.mine_info);
        mineInfo.setOnClickListener(this);
        valueB = (TextView) view.findViewById(R.id.value_b);

        //终端绑定列表
        rlTerminalBind.setOnClickListener(this::openTerminalList);
        rlSetting.setOnClickListener(this::openSetting);
        rlAbout.setOnClickListener(this::openAbout);
        rlNotice.setOnClickListener(this::openNotices);
        rlConnectProxy.setOnClickListener(this::showCallDialog);


        permissionHelper = new PermissionHelper(getContext());
    }

    private void openTerminalList(View view) {
        openActivity(TerminalDetailListActivity.class);
    }

    private void openSetting(View view) {
        startActivity(new Intent(getContext(), SettingActivity.class));
    }

    private void openAbout(View view) {
        openActivity(AboutAppActivity.class);
    }

    private void openNotices(View view) {
        openActivity(NoticesActivity.class);
    }

    /**
     * A new dialog is built only when none exists or the old one is hidden, so repeated taps while
     * it is showing do not stack dialogs. Building the view also resets the phone field that
     * callPhone reads.
     */
    private void showCallDialog(View view) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            View dialogView = createCallDialogView("400-000-0000");
            dialog.setContentView(dialogView);
            dialog.show();
            // Touching outside does not close the dialog. Its two buttons close it through
            // onClick.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        // Every resume repeats all the queries, so the header and audit state reflect the server
        // after returning from any opened screen.
        super.onResume();

        //查询商户基本信息
        loadMerchantInformation();

        // The city is stored under the decrypted user name plus "city". If decryption or lookup
        // throws, the label keeps its previous text.
        try {
            String name = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names" + "0", ""));
            String locStr = NorroVanApplication.mSharedPref.getString(name + "city", "");
            location.setText(locStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //查询B端基本信息
        if (AppState.merchantInfo == null || AppState.merchantInfo.getIsRegisteredUser().equals("1")) {
            loadProgressInformation();
        } else {
            loadApplyProgress();
        }
    }

    /**
     * On success it stores the merchant in AppState, derives merchantId, shows it, and sets the
     * avatar. It then loads the business name through the registered-user or the merchant path.
     */
    private void loadMerchantInformation() {
        try {
            addDisposable(
                    NetWorks.Information(null, new CommDataObserver<MerchantInformation>(getActivity(), false) {
                        @Override
                        public void onSuccess(MerchantInformation merchantInfo) {
                            // 存储用户信息
                            AppState.merchantInfo = merchantInfo;

                            // A missing or empty merchant ID becomes "", so userName shows blank
                            // rather than a stale ID.
                            if(!StringUtils.isEmpty(AppState.merchantInfo.getMerchId())) {
                                AppState.merchantId = AppState.merchantInfo.getMerchId();
                            } else{
                                AppState.merchantId = "";
                            }

                            // 设置显示的商户ID
                            userName.setText(AppState.merchantId);

                            //设置商户头像信息

                            if(!StringUtils.isEmpty(AppState.merchantInfo.getLifeFlag())){
                                // An empty lifeFlag from the server leaves both the field and the
                                // current icon unchanged.
                                lifeFlag = AppState.merchantInfo.getLifeFlag();
                                if(lifeFlag.equals("1"))
                                headImage.setImageResource(R.mipmap.icon_mine_female);
                                else
                                headImage.setImageResource(R.mipmap.icon_mine_male);
                            }


                            //查询B端基本信息
                            if (AppState.merchantInfo != null && AppState.merchantInfo.getIsRegisteredUser().equals("1")) {
                                loadUserInformation();
                            } else {
                                loadMerchInfo();
                            }
                        }

                    }));
        } catch (Exception e){
            // Only exceptions thrown while starting the request land here; the callback's own
            // failures are not caught by this block.
            e.printStackTrace();
        }
    }

    /**
     * The map carries the flipped value, and the flag and the icon follow on success.
     * Example: lifeFlag "1" sends "0" and then shows the male icon. The token
     * comes from the GetToken call in onClick.
     */
    private void switchLifeFlag(String token) {
        HashMap<String, String> map = new HashMap<>();
        if(lifeFlag.equals("1")){
            map.put("lifeFlag", "0");
        }else {
            map.put("lifeFlag", "1");
        }
        map.put("token", token);
        addDisposable(NetWorks.SwitchLife(map, new CommDataObserver<CommonData>(getActivity()) {
                    @Override
                    public void onSuccess(CommonData data) {
                        // The flag is read back from the sent map. A failed request never reaches
                        // here, so the next tap sends the same flipped value again.
                        lifeFlag = map.get("lifeFlag");
                        if(lifeFlag.equals("1"))
                        headImage.setImageResource(R.mipmap.icon_mine_female);
                        else
                        headImage.setImageResource(R.mipmap.icon_mine_male);
                    }
                })
        );
    }

    /**
     * Maps the audit operation to the badge and auditPassed. Example: "2" shows "未通过" and sets
     * auditPassed false.
     */
    private void loadProgressInformation() {
        addDisposable(
                NetWorks.ProgressInformation(null, new CommDataObserver<ProgressInformation>(getActivity()) {

                    @Override
                    public void onSuccess(ProgressInformation progressInformation) {
                        MineFragment.this.progressInformation = progressInformation;
                        // ivOverInfo is null after unbinding. A response arriving then still
                        // stores progressInformation but touches no view.
                        if (ivOverInfo == null) {
                            return;
                        }
                        switch (MineFragment.this.progressInformation.getAuditOperation()) {
                            //待审核
                            case "1":
                                auditPassed = false;
                                ivOverInfo.setVisibility(View.VISIBLE);
                                ivOverInfo.setText("待审核");
                                break;

                            //未通过
                            case "2":
                                auditPassed = false;
                                ivOverInfo.setVisibility(View.VISIBLE);
                                ivOverInfo.setText("未通过");
                                break;

                            // Only "3" marks the audit as passed, and the badge is hidden.
                            case "3":
                                auditPassed = true;
                                ivOverInfo.setVisibility(View.GONE);
                                break;

                            // Unknown values hide the badge but leave auditPassed as it was.
                            default:
                                ivOverInfo.setVisibility(View.GONE);
                        }
                    }

                })
        );
    }

    private TextView phone;
    /**
     * Starts at "5", which onMerchantInfoClick has no case for, so tapping mine_info does nothing
     * until loadApplyProgress replaces it.
     */
    private String auditState = "5";
    /**
     * Written by both progress queries and read only by the rl_merchant_info branch of onClick.
     */
    private boolean auditPassed = false;

    @Override
    public void onClick(View view) {
        // One listener serves the header views and both call-dialog buttons, so dialog is set
        // whenever the two dialog cases run.
        switch (view.getId()) {
            case R.id.cancel_call_me:    //取消
                dialog.cancel();
                break;
            case R.id.iv_minehead:

                // isRapidClick blocks repeat taps within 5 seconds. The token from GetToken is
                // passed to switchLifeFlag, so the flag request runs only after a token arrives.
                if (!isRapidClick()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("tokenType", "52");
                    addDisposable(
                            NetWorks.GetToken(map, new CommDataObserver<Token>(getActivity()) {
                                @Override
                                public void onSuccess(Token result) {
                                    super.onSuccess(result);
                                    switchLifeFlag(result.getToken());
                                }
                            }));
                }

                break;
            case R.id.mine_info:
                onMerchantInfoClick();
                break;
            // The dialog closes before dialling, and callPhone reads the number from the phone
            // field that is still held.
            case R.id.ok_call_me:  //确定
                dialog.cancel();
                callPhone();
                //这里处理呼叫方法 permission.CALL_PHONE
                break;

            // Branches on the stored progressInformation. Values other than "1" to "3" do nothing.
            // The failure screen receives the audit opinion as "msg" and 1 as "flag".
            case R.id.ovr_info_:
                switch (progressInformation.getAuditOperation()) {
                    //待审核
                    case "1":
                        showToast("信息待审核！");
                        break;

                    //未通过
                    case "2":
                        startActivity(new Intent(getActivity(), MerchantOVRFailedActivity.class)
                                .putExtra("msg", progressInformation.getAuditOpinion())
                                .putExtra("flag", 1)
                        );
                        break;

                    case "3":
                        showToast("信息审核通过！");
                        break;
                }
                break;
            // Nothing happens while AppState.merchantInfo is null. A registered user ("1") needs
            // getIsRegistered "1" and auditPassed to open MerchantInfoActivity. If getIsRegistered
            // is any other value, a pending toast shows. Other users need only auditPassed.
            case R.id.rl_merchant_info:
                if (AppState.merchantInfo != null) {
                    if (AppState.merchantInfo.getIsRegisteredUser().equals("1")) {
                        if (AppState.merchantInfo.getIsRegistered().equals("1")) {
                            if (auditPassed) {
                                startActivity(new Intent(getActivity(), MerchantInfoActivity.class));
                            } else {
                                showToast("商户审核未通过");
                            }
                        } else {
                            showToast("信息待审核！");
                        }
                    } else {
                        if (auditPassed) {
                            startActivity(new Intent(getActivity(), MerchantInfoActivity.class));
                        } else {
                            showToast("商户审核未通过");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * An empty number shows a toast. A missing permission triggers a request and returns early.
     * onRequestPermissionsResult calls back here once the helper reports the result handled as 2.
     */
    private void callPhone() {
        if (!StringUtils.isEmpty(phone.getText().toString())) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissionHelper.permissions, 120);
                return;
            }
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.getText().toString())));
        } else {
            showToast("电话号码不能为空");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper's result picks the next step: 2 retries the call, 1 asks again with code 120,
        // and any other value does nothing.
        int type = permissionHelper.handlePermissionResult(getActivity(), requestCode, permissions, grantResults);
        if (type == 2) {
            callPhone();
        } else if (type == 1) {
            requestPermissions(permissionHelper.permissions, 120);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 121 retries callPhone, which checks the number and permission
        // again.
        if (requestCode == 121) {
            callPhone();
        }
    }

    /**
     * auditState "0" opens the signing page, and "1" only toasts. "2", "3" and "4" open the
     * reject, bank card and add-info screens. "5" and unknown values do nothing.
     */
    private void onMerchantInfoClick() {
        switch (auditState) {
            case "0":
                openContractUrl();
                break;

            case "1":
                showToast("信息待审核！");
                break;

            case "2":
                openActivity(MerchantNetRejectActivity.class);
                break;

            case "3":
                openActivity(MerchanBankCardActivity.class);
                break;

            case "4":
                openActivity(MerchantAddNetActivity.class);
                break;

            default:
                break;
        }
    }

    private TextView userName;
    private TextView workName;

    /**
     * Used for registered users. It only fills the business name.
     */
    private void loadUserInformation() {
        addDisposable(
                NetWorks.UserInformation(null, new CommDataObserver<UserInformation>(getActivity()) {

                    @Override
                    public void onSuccess(UserInformation userInformation) {
                        workName.setText(userInformation.getMerchantPname());
                    }

                })
        );
    }

    /**
     * Used for unregistered users. It fills the business name and replaces the ID shown by
     * loadMerchantInformation.
     */
    private void loadMerchInfo() {
        addDisposable(
                NetWorks.MerchInfo(null, new CommDataObserver<MerchInfo>(getActivity()) {

                    @Override
                    public void onSuccess(MerchInfo merchInfo) {
                        workName.setText(merchInfo.getMerchPname());
                        // 设置显示的商户ID
                        userName.setText(merchInfo.getMerchId());
                    }
                })
        );
    }

    /**
     * 生成合同链接
     */
    private void openContractUrl() {
        // Fetches the signing URL and opens it in HtmlViewActivity, passing it with a fixed title
        // through the "title" and "url" extras.
        addDisposable(
                NetWorks.ApplyContractUrlQuery(null, new CommDataObserver<ApplyMerchants>(getActivity()) {
                    @Override
                    public void onSuccess(ApplyMerchants applyMerchants) {
                        Intent intent = new Intent(getContext(), HtmlViewActivity.class);
                        intent.putExtra("title", "商户签章");
                        intent.putExtra("url", applyMerchants.getSignUrl());
                        startActivity(intent);
                    }
                })
        );
    }

    /**
     * 进件审核申请进度查询
     */
    private void loadApplyProgress() {
        // Shows the mine_info row and stores the state for onMerchantInfoClick. Only "5" sets
        // auditPassed true and hides the row. Unknown values keep the old label and auditPassed
        // but still replace auditState.
        addDisposable(
                NetWorks.ApplyProgressQuery(null, new CommDataObserver<ApplyProgressQuery>(getActivity()) {
                    @Override
                    public void onSuccess(ApplyProgressQuery applyProressQuery) {
                        mineInfo.setVisibility(View.VISIBLE);
                        auditState = applyProressQuery.getAuditOperation();
                        switch (auditState) {
                            case "0":
                                auditPassed = false;
                                valueB.setText("待签章");
                                break;

                            case "1":
                                auditPassed = false;
                                valueB.setText("资料待审核");
                                break;

                            case "2":
                                auditPassed = false;
                                valueB.setText("编辑资料");
                                break;

                            case "3":
                                auditPassed = false;
                                valueB.setText("绑定结算卡");
                                break;

                            case "4":
                                auditPassed = false;
                                valueB.setText("补全资料");
                                break;
                            case "5":
                                auditPassed = true;
                                mineInfo.setVisibility(View.GONE);
                                break;

                            default:
                                break;
                        }
                    }

                })
        );
    }

    /**
     * Lives across showCallDialog calls so a showing dialog is not duplicated, and onClick cancels
     * it from the buttons.
     */
    private Dialog dialog = null;

    /**
     * Picks the 720p layout by screen check, sets the phone field that callPhone reads later, and
     * routes both buttons to onClick.
     */
    private View createCallDialogView(String phoneStr) {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        View view;
        if (BitmapUtils.is720pScreen(getActivity())) {
            view = factory.inflate(R.layout.dialog_call_me_720, null);
        } else {
            view = factory.inflate(R.layout.dialog_call_me, null);
        }
        phone = (TextView) view.findViewById(R.id.tv_phone);
        phone.setText(phoneStr);
        view.findViewById(R.id.ok_call_me).setOnClickListener(this);
        view.findViewById(R.id.cancel_call_me).setOnClickListener(this);
        return view;
    }

    public void openActivity(Class clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    private long lastClickTime = 0;

    /**
     * 是否快速点击
     */
    private boolean isRapidClick() {
        // The first call records the time and allows the click. Later calls within 5000 ms of the
        // last allowed click are refused without moving the time. Example: allowed at 0 s, refused
        // at 3 s, allowed and reset at 6 s.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }

        if (System.currentTimeMillis() - lastClickTime <= 5 * 1000) {
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
    }
}
