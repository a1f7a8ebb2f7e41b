/*
 * Shows the merchant home screen: today's POS and QR-code transaction totals, a row of shortcut
 * tiles, and an auto-rotating banner carousel whose pages open a customer service chat, an
 * agreement screen or an in-app web page. On each resume it asks CitySwitchManager for merchant
 * info. Depending on the registration fields it then forces a password change, sends the user to
 * card setup, refreshes the totals, or queries the application progress. refreshData fires three
 * independent requests, and the two totals callbacks share posCount, posAmount, codeCount and
 * codeAmount, so the callback that lands last shows the combined total. autoScrollHandler and a
 * FixedSpeedScroller installed by reflection drive the carousel, while the indicator row follows
 * the selected page.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.ApplyProgressQuery;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.CustTransactionCode;
import com.norrovan.chanpay.qianketong.common.bean.CustTransactionPos;
import com.norrovan.chanpay.qianketong.common.bean.JFCommonData;
import com.norrovan.chanpay.qianketong.common.bean.LifeCircleStatus;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInformation;
import com.norrovan.chanpay.qianketong.common.bean.ServiceGroupBean;
import com.norrovan.chanpay.qianketong.common.callback.CityChangeCallback;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.CitySwitchManager;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorksJF;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.financial_street.HtmlViewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.financial_street.UserAgreement1Activity;
import com.norrovan.chanpay.qianketong.ui.activity.homepage.BankCardActivity;
import com.norrovan.chanpay.qianketong.ui.activity.homepage.FinancialStreetActivity;
import com.norrovan.chanpay.qianketong.ui.activity.homepage.InsuranceNActivity;
import com.norrovan.chanpay.qianketong.ui.activity.homepage.LifeCircleActivity;
import com.norrovan.chanpay.qianketong.ui.activity.homepage.OrderActivity;
import com.norrovan.chanpay.qianketong.ui.activity.homepage.ReceivablesActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.CardInfoActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchanBankCardActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantAddNetActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.ModifyPasswordActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.ViewPagerAdapter;
import com.norrovan.chanpay.qianketong.ui.control.FixedSpeedScroller;
import com.norrovan.chanpay.qianketong.ui.control.ZoomOutPageTransformer;
import com.norrovan.chanpay.qianketong.ui.view.BannerViewpager;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fragment is its own page-change, pull-to-refresh and click listener, so pager events,
 * refresh gestures and most taps all pass through onPageSelected, onRefresh and the single onClick
 * switch below.
 */
public class HomePageFragment extends Fragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout swipeRefresh;
    private TextView dateText, totalIntText, totalFlText, totalNumText,
            codeIntText, codeFlText, posIntText, posFlText;
    private BannerViewpager bannerPager;
    private ViewPagerAdapter pagerAdapter;
    private List<View> pageViews;
    /**
     * Holds one indicator dot per banner, taken from the container's children; the dot that is
     * disabled marks the selected page.
     */
    private ImageView[] indicators;
    private View rootView;

    /**
     * currentPage is the page the auto-scroll handler last moved to, and selectedIndicator is the
     * index of the one disabled dot.
     */
    private int currentPage, selectedIndicator;
    /**
     * These keep the latest figures from each totals request, so either callback can add the other
     * request's last values into the combined total.
     */
    private int posCount = 0, codeCount = 0;
    private double posAmount = 0, codeAmount = 0;
    private Dialog loadingDialog;
    /**
     * Replaces the pager's internal scroller so the auto-scroll handler can set the slide
     * duration.
     */
    private FixedSpeedScroller scroller = null;
    /**
     * The order of this array fixes each banner's tag, and the banner click switch depends on
     * those tags; the array length also sets the number of indicators and the bounds the
     * auto-scroll bounces between.
     */
    private int[] bannerImages = new int[] { R.mipmap.banner_service, R.mipmap.youjinsuo,
            R.mipmap.c_mingsheng, R.drawable.pingandai,
            R.mipmap.home_banner3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so the layout is inflated and wired only once, and later calls
        // return the same tree.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
            initViews(rootView);
        }
        // A view can have only one parent, so the cached tree is first detached from its old
        // container; otherwise the framework would throw IllegalStateException when it adds the
        // view again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility") private void initViews(View v) {
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        v.findViewById(R.id.today_total).setOnClickListener(this);
        v.findViewById(R.id.bt_code_total).setOnClickListener(this);
        v.findViewById(R.id.pos_total_bt).setOnClickListener(this);
        v.findViewById(R.id.home_get_mon).setOnClickListener(this);
        v.findViewById(R.id.home_life).setOnClickListener(this);
        v.findViewById(R.id.home_jinrong).setOnClickListener(this);
        v.findViewById(R.id.home_baoxian).setOnClickListener(this);
        v.findViewById(R.id.home_bianmin).setOnClickListener(this);
        v.findViewById(R.id.home_card).setOnClickListener(this);
        v.findViewById(R.id.jifen_dui).setOnClickListener(this);

        dateText = (TextView) v.findViewById(R.id.home_date);
        // The current date is formatted as year-month-day and split on "-", so index 2 is the day
        // of the month, for example "07", and only that part is shown.
        String[] split = StringUtils.getCurrentDate("yyyy-MM-dd").split("-");
        dateText.setText(split[2]);

        totalIntText = (TextView) v.findViewById(R.id.total_int);
        totalFlText = (TextView) v.findViewById(R.id.total_fl);
        totalNumText = (TextView) v.findViewById(R.id.total_num);

        codeIntText = (TextView) v.findViewById(R.id.code_int);
        codeFlText = (TextView) v.findViewById(R.id.code_fl);

        posIntText = (TextView) v.findViewById(R.id.pos_int);
        posFlText = (TextView) v.findViewById(R.id.pos_fl);

        swipeRefresh.setColorSchemeColors(Color.RED, Color.RED);
        swipeRefresh.setOnRefreshListener(this);
        // Both values are in pixels: the user must pull 100 before a refresh fires, and the
        // spinner settles 200 from the top.
        swipeRefresh.setDistanceToTriggerSync(100);
        swipeRefresh.setProgressViewEndTarget(false, 200);

        // 初始化广告页
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pageViews = new ArrayList<>();
        // Builds one full-size ImageView per banner resource and gives it a click handler that
        // acts on its index.
        for (int i = 0; i < bannerImages.length; i++) {
            final ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(vp);
            imageView.setImageResource(bannerImages[i]);
            // The tag is the index as a String, for example "2", because the click switch casts it
            // to String and compares it with string cases; the indicators use Integer tags
            // instead.
            imageView.setTag(""+i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch ((String) v.getTag()){

                        // 在线客服
                        case "0":
                            openCustomerService();
                            break;

                        // 友金所
                        case "1":

                            // The preference flag is read as true when absent. While it is true,
                            // the agreement screen opens with type "3"; otherwise the web page
                            // opens directly.
                            if (NorroVanApplication.mSharedPref.getBoolean("home_youjinsuo", true))
                                openUserAgreement("3");
                            else
                                openHtmlPage("友金所", "https://www.yyfax.com/cms/h5/newActivity/group1/M00/00/02/ChQC_FzbuymESOYVAAAAAHJew5s49.html?id=65&mchId=YJSSYH&code=yjssyh&companyId=&group=");

                            break;

                        // 民生银行信用卡
                        case "2":
                            // This banner always opens its fixed web page, with no agreement step.
                            openHtmlPage("民生银行信用卡", "https://creditcard.cmbc.com.cn/wsv2/?etr=ZS5PgMo3quX0bhBbPn82xlAB98QvWpiIu0uTt67Q+ZTpBpNT2Vknd2dJV91Yb+s/tNYSWHAg48CNOIGJlBKLAD0gBSKUYUKMIPyyggIMdJboDKmAjsm/S3j1Ie5bA29vTZERGB8GFGXDog2zPro1Hw+9mkGSRROyrihpiQCpQ56+Gf2CjjDCEEAbLoyKUmugyhmAHzbB8gGWiOihaMvH8ugkUt09a+9Jvw3kQUaWctmFSZHzQZ1EEhwp9ScVYGuHwFRP8gfyeKDf3Z0wV0lIpgJd3gb6YIF+Aw5ax6rZPkkIIJQZTU8oRV+iSzp414OwOqA+ZyPDia7xs2BYWb5MFxaWcgVy0iVKbeKhrlCnyvxb8nt9QgY3/1C71DwcDhzTb/Ob3jwQg9tLUmGaLSelhIpiZzhEQYyPsL8F1WCWWNQnhUGnvM8SLqzJV5nR84nUBpUKUwxLyh5WD/qutB/0En1/sRzJiNVJShIqe6anQ8HtPRC8KMwnCHOU+wHkrVcS");
                            break;

                        // 平安贷
                        case "3":
                            // This follows the same flag pattern as the banner at index 1, with
                            // its own preference key and agreement type "4".
                            if (NorroVanApplication.mSharedPref.getBoolean("home_pingandai", true))
                                openUserAgreement("4");
                            else
                                openHtmlPage("平安新一贷", "https://b.pingan.com.cn/station/activity/loan/d-newloan/loantrust.html?source=sa0000640&outerSource=os0003382&outerid=ou0000263&cid=ci0000001&show=0");
                            break;
                        // 会存
                        case "4":
                            // This follows the same flag pattern, with its own preference key and
                            // agreement type "13".
                            if (NorroVanApplication.mSharedPref.getBoolean("home_huicun", true))
                                openUserAgreement("13");
                            else
                                openHtmlPage("会存", "https://h5.zgcbank.com/SaveMoneyIndex/SaveMoneyIndex.html?name=北京中关村银行&phoneNo=10003000001");
                            break;
                    }
                }
            });
            pageViews.add(imageView);
        }

        bannerPager = (BannerViewpager) v.findViewById(R.id.home_viewpager);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        bannerPager.setAdapter(pagerAdapter);

        // Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller. Any exception
        // is only printed, and the pager then keeps its default scroller. The page transformer is
        // set inside the same try, so it is skipped as well.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new FixedSpeedScroller(bannerPager.getContext(), new AccelerateInterpolator());
            mScroller.set(bannerPager, scroller);
            bannerPager.setPageTransformer(true, new ZoomOutPageTransformer());
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentPage = 0;
        // The carousel starts on the first banner, which matches the indicator that initIndicators
        // disables.
        bannerPager.setCurrentItem(currentPage);
        bannerPager.addOnPageChangeListener(this);

        // initIndicators expects the container to hold at least as many ImageView children as
        // there are banners.
        initIndicators((LinearLayout) v.findViewById(R.id.ll));

        // Schedules the first auto-scroll tick 5000 ms from now. onResume removes any pending tick
        // before it schedules its own.
        autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Shows a loading dialog, then fetches the customer service group. On a success code it
     * converts the payload to ServiceGroupBean and opens the chat session. onCompleted and onError
     * both dismiss the dialog.
     */
    public void openCustomerService() {

        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "正在接入...", false);

        NetWorks.GetCustomerServiceGroupId(null, getActivity(), new ApiSubscriber<CommonData>() {

            @Override
            public void onNext(CommonData commonData) {
                handleResponse(commonData);
            }

            @Override
            public void onCompleted() {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(getActivity(), e.getMessage());
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }

            public void handleResponse(CommonData data) {

                // Only AppState.successCode counts as success here, while the totals requests
                // compare against "00".
                if (AppState.successCode.equals(data.getCode())) {

                    ServiceGroupBean bean = (ServiceGroupBean) GsonUtil.gsonToObject(data, ServiceGroupBean.class);
                    // If the payload can't be converted, a toast shows. If any of the group id,
                    // merchant name or merchant number is empty, the "no agent online" toast shows
                    // instead and no chat opens.
                    if (null == bean)
                        ToastUtils.show(getActivity(), "客服组获取失败！");
                    else if (!StringUtils.isEmpty(bean.getGroupId())
                            && !StringUtils.isEmpty(bean.getMerchName())
                            && !StringUtils.isEmpty(bean.getMerchNo())) {

                        Information info = new Information();
                        info.setAppkey("YOUR_SOBOT_APPKEY");
                        info.setUid(bean.getMerchNo()); // 客服系统根据用户id唯一识别用户
                        info.setUname(bean.getMerchName()); // 显示对方呢称
                        info.setRealname(bean.getMerchName()); // 显示在聊天界面对方呢称
                        info.setUseRobotVoice(false); // 是否使用语音问答
                        info.setInitModeType(3); // 1机器人，2人工，3机器人优先
                        info.setSkillSetId(bean.getGroupId()); // 客服组channelid

                        // Passes the merchant number and the branch company's name, code, phone
                        // and email to the chat session as labelled custom fields.
                        Map<String, String> customInfo = new HashMap<>();
                        customInfo.put("900商户号",bean.getMerchNo());
                        customInfo.put("分公司名称",bean.getCompanyName());
                        customInfo.put("分公司编码",bean.getCompanyNo());
                        customInfo.put("分公司手机号",bean.getCompanyTel());
                        customInfo.put("分公司邮箱",bean.getCompanyEmail());
                        info.setCustomInfo(customInfo);

                        SobotApi.startSobotChat(getActivity(), info);
                    }
                    else
                        ToastUtils.show(getActivity(),"当前无客服在线");

                } else {
                    ToastUtils.show(getContext(), data.getMessage());
                    // Code "03000002" resets the app: loginStatus becomes 1, StartActivity opens
                    // and every activity on ActivityStack is finished. The other handlers in this
                    // class repeat the same pattern.
                    if (data.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(getContext(), StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }

    /**
     * 初始化指示器
     *
     * @param ll 放置指示器的容器
     */
    private void initIndicators(LinearLayout ll) {

        // Indicator i is the container's child i, and its Integer tag is the index.
        indicators = new ImageView[bannerImages.length];
        for (int i = 0; i < bannerImages.length; i++) {

            indicators[i] = (ImageView) ll.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(i);
        }

        selectedIndicator = 0;
        // A disabled dot marks the selected page, and every other dot is enabled.
        indicators[selectedIndicator].setEnabled(false);
    }

    /**
     * 更新当前指示
     *
     * @param position 新的position
     */
    private void setCurrentIndicator(int position) {

        // Out-of-range positions and the page already selected are ignored, so exactly one dot
        // stays disabled. For example, with five banners, position 5 or -1 changes nothing.
        if (position < 0 || position > bannerImages.length - 1 || selectedIndicator == position) {
            return;
        }

        // Moving from 0 to 2 disables dot 2, enables dot 0 again, and then records 2 as selected.
        indicators[position].setEnabled(false);
        indicators[selectedIndicator].setEnabled(true);
        selectedIndicator = position;
    }

    @Override
    public void onPageSelected(int position) {
        // This keeps the dots in step with both manual swipes and auto-scroll. The handler also
        // calls setCurrentIndicator, and the equality guard turns that second call into a no-op.
        setCurrentIndicator(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }


    /**
     * The agreement screen receives the given type string under the "type" extra.
     */
    private void openUserAgreement(String type) {
        Intent intent = new Intent(getActivity(), UserAgreement1Activity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * The web screen receives its title and URL under the "title" and "url" extras.
     */
    private void openHtmlPage(String htmlTitle, String url) {
        Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
        intent.putExtra("title", htmlTitle);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    /**
     * The auto-scroll handler checks this flag; while it is true, the handler neither moves the
     * page nor schedules the next tick.
     */
    private boolean paused = false;

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending tick stops the carousel while the fragment is not in the
        // foreground, and onResume starts it again.
        autoScrollHandler.removeMessages(0);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        if (AppState.merchantInfo == null || !AppState.merchantInfo.getIsRegisteredUser().equals("1")) {
            refreshData();
        } else if (!AppState.merchantInfo.getIsRegistered().equals("0")) {
            refreshData();
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * The three requests run in parallel with no set order. Each totals callback combines its new
     * figures with whatever the other request last stored.
     */
    private void refreshData() {
        loadPosTotals();
        loadCodeTotals();
        loadLifeCircleStatus();
    }

    // 3.24、pos交易总笔数总金额手续费
    private void loadPosTotals() {

        Map<String, String> dateParam = new HashMap<>();
        // The start and end dates are both today in yyyyMMdd form, so the query covers a single
        // day.
        dateParam.put("transDateStart", StringUtils.getCurrentDate("yyyyMMdd"));
        dateParam.put("transDateEnd", StringUtils.getCurrentDate("yyyyMMdd"));
        NetWorks.CustTransactionPos(dateParam, getContext(), new ApiSubscriber<CommonData>() {

            @Override
            public void onNext(CommonData commonData) {
                handleResponse(commonData);
            }

            @Override
            public void onCompleted() {
                // Whichever totals request finishes first stops the spinner, even while the other
                // is still running.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {

                // On failure the total falls back to the last code figures alone and the POS part
                // shows 0.00. posCount and posAmount are reset to zero, so a later code success
                // does not add old POS figures.
                posCount = 0;
                posAmount = 0;
                swipeRefresh.setRefreshing(false);
                String[] split = StringUtils.splitAmount(codeAmount);
                totalIntText.setText(split[0]);
                totalFlText.setText(split[1]);
                totalNumText.setText(codeCount + "笔");
                posIntText.setText("0");
                posFlText.setText("00");
            }

            public void handleResponse(CommonData data) {

                String code = data.getCode();
                if ("00".equals(code)) {

                    // This call uses the gsonToObject overload that takes the code, message and
                    // data joined into one string, plus the data and the sign, whereas the other
                    // handlers pass the whole CommonData.
                    CustTransactionPos custTransactionPos = (CustTransactionPos) GsonUtil.gsonToObject(data.getCode() + data.getMessage() + data.getData(), data.getData(), data.getSign(), CustTransactionPos.class);
                    // An empty count or amount counts as 0, while a string that isn't numeric
                    // makes parseInt or parseDouble throw.
                    posCount = StringUtils.isEmpty(custTransactionPos.getPosAcount()) ? 0 : Integer.parseInt(custTransactionPos.getPosAcount());
                    posAmount = StringUtils.isEmpty(custTransactionPos.getPosAmount()) ? 0.00 : Double.parseDouble(custTransactionPos.getPosAmount());

                    // The total adds the latest code figures: POS 120.5 plus code 30.25 gives
                    // 150.75, which splitAmount turns into the strings for the integer and
                    // fraction text views, and the count label reads posCount plus codeCount
                    // followed by "笔".
                    String[] split = StringUtils.splitAmount(posAmount + codeAmount);
                    totalIntText.setText(split[0]);
                    totalFlText.setText(split[1]);
                    totalNumText.setText((posCount + codeCount) + "笔");

                    split = StringUtils.splitAmount(posAmount);
                    posIntText.setText(split[0]);
                    posFlText.setText(split[1]);
                } else {

                    // The toast prefixes the server message with the API label, so the user can
                    // see which request failed.
                    ToastUtils.show(getContext(), "3.24、pos交易总笔数总金额手续费" + data.getMessage());
                    if (code.equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(getActivity(), StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }

    // 3.25、二维码交易总笔数总金额手续费
    private void loadCodeTotals() {

        Map<String, String> dateParam = new HashMap<>();
        dateParam.put("transDateStart", StringUtils.getCurrentDate("yyyyMMdd"));
        dateParam.put("transDateEnd", StringUtils.getCurrentDate("yyyyMMdd"));
        // This mirrors loadPosTotals for QR-code transactions over the same one-day range.
        NetWorks.CustTransactionCode(dateParam, getContext(), new ApiSubscriber<CommonData>() {

            @Override
            public void onNext(CommonData commonData) {
                handleResponse(commonData);
            }

            @Override
            public void onCompleted() {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {

                // This mirrors the POS failure path. The total falls back to the last POS figures
                // and the code part shows 0.00. codeCount and codeAmount are reset to zero, so a
                // later POS success does not add old code figures.
                codeCount = 0;
                codeAmount = 0;
                swipeRefresh.setRefreshing(false);
                String[] split = StringUtils.splitAmount(posAmount);
                totalIntText.setText(split[0]);
                totalFlText.setText(split[1]);
                totalNumText.setText(posCount + "笔");
                codeIntText.setText("0");
                codeFlText.setText("00");
            }

            public void handleResponse(CommonData data) {

                String code = data.getCode();
                if ("00".equals(code)) {

                    // Unlike the POS handler, this one converts the whole CommonData with the same
                    // gsonToObject overload used elsewhere.
                    CustTransactionCode custTransactionCode = (CustTransactionCode) GsonUtil.gsonToObject(data, CustTransactionCode.class);
                    codeCount = StringUtils.isEmpty(custTransactionCode.getCodeAcount()) ? 0 : Integer.parseInt(custTransactionCode.getCodeAcount());
                    codeAmount = StringUtils.isEmpty(custTransactionCode.getCodeAmount()) ? 0.00 : Double.parseDouble(custTransactionCode.getCodeAmount());
                    // The total is recomputed here from the latest POS fields, so after both
                    // successes it shows the same sum whichever request answered last.
                    String[] split = StringUtils.splitAmount(posAmount + codeAmount);
                    totalIntText.setText(split[0]);
                    totalFlText.setText(split[1]);
                    totalNumText.setText((posCount + codeCount) + "笔");

                    split = StringUtils.splitAmount(codeAmount);
                    codeIntText.setText(split[0]);
                    codeFlText.setText(split[1]);
                } else {

                    ToastUtils.show(getContext(), "3.25、二维码交易总笔数总金额手续费" + data.getMessage());
                    if (code.equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(getActivity(), StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The three totals cards all open OrderActivity, and the title string is passed as the
            // orderType extra.
            case R.id.bt_code_total:  // 扫码交易查询
                openOrderList("扫码交易查询");
                break;

            case R.id.pos_total_bt:   // pos交易查询
                openOrderList("POS交易查询");
                break;

            case R.id.today_total:    // 全部交易查询
                openOrderList("全部交易查询");
                break;

            case R.id.home_get_mon:  // 收款
                openActivity(ReceivablesActivity.class);
                break;

            case R.id.home_card:     // 银行卡
                openActivity(BankCardActivity.class);
                break;

            case R.id.home_life:     // 生活圈
                openActivity(LifeCircleActivity.class);
                break;

            case R.id.home_jinrong:  // 金融街
                openActivity(FinancialStreetActivity.class);
                break;

            case R.id.home_baoxian:  // 保险
                openActivity(InsuranceNActivity.class);
                break;
            case R.id.home_bianmin: // 便民服务
                // This tile opens no screen and only shows a toast.
                ToastUtils.show(getActivity(), "便民服务开发中!");
            break;
            case R.id.jifen_dui:
                // Merchant info must be loaded first; after that, a points token is requested with
                // a fixed identification value.
                if (AppState.merchantInfo == null){
                    ToastUtils.show(getActivity(), "商户编号为空！");
                    return;
                }
                TreeMap<String,String> param = new TreeMap<String,String>();
                param.put("Identification","YOUR_JF_IDENTIFICATION");
                NetWorksJF.JfGetToken(param, new ApiSubscriber<JFCommonData>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Token failures show a toast, and no page opens.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getActivity(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(JFCommonData jfCommonData) {
                       handleJfResponse(jfCommonData);
                    }

                    public void handleJfResponse(JFCommonData jfCommonData){
                        // Only code 200 with a non-null data object opens the exchange page; any
                        // other response is dropped without a message.
                        if (jfCommonData.getCode() == 200 &&
                                jfCommonData.getData() != null){
                            // The token returned by the request is inserted into the query string
                            // of the page opened in the in-app web view.
                            openHtmlPage("积分兑换","https://jdev.bhsgd.net/user/login/redirect?token=:"+jfCommonData.getData().getToken()+"&num=3");
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending tick is removed first so that exactly one tick chain runs. Without this,
        // repeated resumes would stack chains and the carousel would speed up.
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
        // The callback decides what the home screen does for the current merchant, and a failed
        // lookup is ignored.
        CitySwitchManager.getInstance().requestMerchantInfo(getActivity(), new CityChangeCallback<MerchantInformation>() {
            @Override
            public void onCityChanged(final MerchantInformation res) {

                // A registered user whose password is flagged as initial is sent to
                // ModifyPasswordActivity with isInitialPwd set to true. There is no return, so the
                // check below still runs.
                if (res != null && res.getIsRegisteredUser().equals("1") && res.getIsInitialPwd().equals("1")) {
                    startActivity(new Intent(getActivity(), ModifyPasswordActivity.class).putExtra("isInitialPwd", true));
                }
                if (res != null && res.getIsRegisteredUser().equals("1")) {

                    // isRegistered "0" opens CardInfoActivity. Any other value starts the spinner
                    // and refreshes the totals.
                    if (res.getIsRegistered().equals("0"))
                        openActivity(CardInfoActivity.class);
                    else {
                        swipeRefresh.setRefreshing(true);
                        refreshData();
                    }
                }
                else
                    loadApplyProgress();

            }

            @Override
            public void onCityChangeFailed(boolean isCitySwitch, String message) {
            }
        });
    }

    // 商户生活圈状态查询（注册2.0)
    private void loadLifeCircleStatus() {

        // Decides which home tiles are visible from the life circle status. Errors and completion
        // are ignored and the refresh spinner is left alone.
        NetWorks.LifeCircleStatus(getContext(), new ApiSubscriber<CommonData>() {

            @Override
            public void onNext(CommonData commonData) {
                handleResponse(commonData);
            }

            public void handleResponse(CommonData data) {

                String code = data.getCode();
                if ("00".equals(code)) {
                    try {
                        LifeCircleStatus lifeCircleStatus = (LifeCircleStatus) GsonUtil.gsonToObject(data, LifeCircleStatus.class);
                        // Only "1" counts as opened. An empty value or any other value hides the
                        // life tile.
                        String openStatus = lifeCircleStatus.getIsOpenLife();
                        // "1"-已开通生活圈，其他-未开通生活圈
                        if (StringUtils.isEmpty(openStatus) || !openStatus.equals("1")) {
                            //未开通
                            rootView.findViewById(R.id.home_life).setVisibility(View.GONE);
                            // For this one merchant number, the financial, card and life tiles and
                            // bottom_view are hidden whether or not the life circle is opened.
                            if (AppState.merchantNo.equals("900102689990000")) {
                                rootView.findViewById(R.id.home_jinrong).setVisibility(View.GONE);
                                rootView.findViewById(R.id.home_card).setVisibility(View.GONE);
                                rootView.findViewById(R.id.home_life).setVisibility(View.GONE);
                                rootView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
                            }


                        } else {
                            //开通
                            if (AppState.merchantNo.equals("900102689990000")) {

                                rootView.findViewById(R.id.home_jinrong).setVisibility(View.GONE);
                                rootView.findViewById(R.id.home_life).setVisibility(View.GONE);
                                rootView.findViewById(R.id.home_card).setVisibility(View.GONE);
                                rootView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
                            } else {
                                // For every other merchant with the life circle opened, all four
                                // views are made visible again, which undoes any earlier hiding.
                                rootView.findViewById(R.id.home_jinrong).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.home_life).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.home_card).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // A conversion failure is treated as not opened. For the special merchant
                        // number, the card tile is not touched on this path.
                        if (AppState.merchantNo.equals("900102689990000")) {

                            rootView.findViewById(R.id.home_jinrong).setVisibility(View.GONE);
                            rootView.findViewById(R.id.home_life).setVisibility(View.GONE);
                            rootView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
                        }
                        //未开通
                        rootView.findViewById(R.id.home_life).setVisibility(View.GONE);
                    }


                } else {

                    ToastUtils.show(getContext(), "商户生活圈状态查询（注册2.0)" + data.getMessage());
                    if (code.equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(getActivity(), StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void loadApplyProgress() {

        // Queries the merchant's application progress. Only a "00" response acts, and errors and
        // completion are ignored.
        NetWorks.ApplyProgressQuery(null, getContext(), new ApiSubscriber<CommonData>() {
            @Override
            public void onNext(CommonData commonData) {
                handleResponse(commonData);
            }

            public void handleResponse(CommonData data) {

                if (data.getCode().equals("00")) {
                    ApplyProgressQuery queryBean = (ApplyProgressQuery) GsonUtil.gsonToObject(data, ApplyProgressQuery.class);
                    // Java tries the string cases before default even though default comes first.
                    // "1" shows a pending-review toast, "2" does nothing, "3" and "4" open the
                    // bank card and terminal setup screens, and any other value refreshes the
                    // totals.
                    switch (queryBean.getAuditOperation()) {

                        default:
                            swipeRefresh.setRefreshing(true);
                            refreshData();
                            break;

                        case "1":
                            //审核中
                            ToastUtils.show(getContext(), "信息待审核！");
                            break;

                        case "2":
                            break;

                        case "3":
                            //商户待操作银行卡
                            openActivity(MerchanBankCardActivity.class);
                            break;

                        case "4":
                            //商户待终端配置
                            openActivity(MerchantAddNetActivity.class);
                            break;
                    }

                } else {
                    ToastUtils.show(getContext(), "申请进度查询" + data.getMessage());

                    if (data.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(getContext(), StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Each message 0 moves the carousel one page and schedules the next message 5000 ms later, so
     * the ticks form a single self-renewing chain that onPause cuts and onResume restarts.
     */
    @SuppressLint("HandlerLeak") Handler autoScrollHandler = new Handler() {

        // The current direction is kept between ticks so the carousel bounces instead of wrapping
        // around.
        boolean forward = true;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!paused) {
                    if (forward) currentPage++;
                    else currentPage--;
                    // This bounces between the first and the last banner. With five banners, going
                    // forward from 0 gives 1, 2, 3, 4, then 5 > 4 flips the direction and jumps to 1.
                    // Going back gives 0, then -1 < 0 flips forward and jumps to 1. The full cycle is
                    // 1, 2, 3, 4, 1, 0, 1, 2, 3, 4, ...
                    if (currentPage > bannerImages.length - 1) {
                        forward = false;
                        currentPage = 1;
                    }
                    else if (currentPage < 0){
                        forward = true;
                        currentPage = 1;
                    }
                    // The pager and the dots move together. onPageSelected makes the same
                    // indicator call, and the guard in setCurrentIndicator turns the repeat into a
                    // no-op.
                    bannerPager.setCurrentItem(currentPage);
                    setCurrentIndicator(currentPage);
                    // Sets the FixedSpeedScroller's slide duration to 1000 ms.
                    scroller.setDuration(1000);
                    // Rescheduling from inside the handler is what keeps the auto-scroll going; if
                    // this call is skipped, the carousel stops.
                    autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
                }
            }
        }
    };

    /**
     * Opens OrderActivity, and the title becomes the orderType extra that sets which transactions
     * are listed.
     */
    private void openOrderList(String title) {
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("orderType", title);
        startActivity(intent);
    }

    /**
     * Starts the given activity with no extras.
     */
    private void openActivity(Class clz) {
        Intent intent = new Intent(getActivity(), clz);
        startActivity(intent);
    }

}
