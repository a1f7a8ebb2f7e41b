/*
 * Shows one merchant's details and lets the user follow or unfollow that merchant. onCreate builds
 * the views and a one-page image pager, then reads the MerchantInfoBean passed as the "seller"
 * extra and, when it is present, queries the server for the detail record that fills the texts,
 * image and follow state. A follow toggle first requests a token of type 22 or 23, then sends it
 * to the follow or cancel call, whose success handler flips the icon and label. Every response
 * handler treats code "00" as success; failures only toast, except 03000002, which returns the
 * user to StartActivity.
 */
package com.norrovan.chanpay.qianketong.ui.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoBean;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoDetail;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.ViewPagerAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商户详情
 *
 */
public class MerchantDetailsActivity extends BaseLayoutActivity implements View.OnClickListener {

    private TextView merchantName;//商户名称
    private TextView merchantAddress;//商户地址
    private TextView merchantDetails;//商户简介
    private TextView peopleMoney;//销售额
    private ImageView guanzhuIcon;//关注
    private TextView guanzhuText;//关注
    /**
     * Set only by a successful detail response and null until then; onClick ignores the follow
     * button while it is null.
     */
    private MerchantInfoDetail merchantInfoDetail;
    /**
     * Read from the "seller" intent extra; only its merchant ID is used, as the key for the detail
     * query.
     */
    private MerchantInfoBean merchantInfoBean;
    private ImageView merchantImage;//商户照片
    /**
     * Three dot indicators for the pager; the disabled dot marks the current page.
     */
    private ImageView dotViews[];//小点点
    /**
     * Index, 0 to 2, of the dot currently shown as selected.
     */
    private int currentPage;//当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_merchant_details);
        // The pager is built before the extra is read, so merchantImage already exists when the
        // detail response arrives.
        initDialog();
        initDots();
    }

    private void initDialog() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        merchantName = (TextView) findViewById(R.id.merchant_name);
        merchantAddress = (TextView) findViewById(R.id.merchant_address);
        merchantDetails = (TextView) findViewById(R.id.merchant_details);
        peopleMoney = (TextView) findViewById(R.id.people_money);
        findViewById(R.id.guanzhu_l).setOnClickListener(this);
        guanzhuIcon=(ImageView)findViewById(R.id.guanzhu_i);
        guanzhuText=(TextView)findViewById(R.id.guanzhu_t);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(createPageViews());
        viewPager.setAdapter(pagerAdapter);
        // pageChangeListener is a field initializer, so it is already set when onCreate reaches
        // this line.
        viewPager.addOnPageChangeListener(pageChangeListener);
        merchantInfoBean = (MerchantInfoBean) getIntent().getSerializableExtra("seller");
        // Without the extra only a toast is shown: no request is made, merchantInfoDetail stays
        // null and the follow button does nothing.
        if (merchantInfoBean == null) {
            showToast("请返回重新选择...");
        } else {
            //查询商家信息
            loadMerchantDetail();
        }
    }

    /**
     * Builds the single pager page, a full-size ImageView stretched with FIT_XY, and keeps it in
     * merchantImage so the detail handler can load the merchant photo into it.
     */
    private List<View> createPageViews() {//创建view
        ArrayList<View> pages = new ArrayList<>();
        View page1;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        merchantImage=new ImageView(this);
        merchantImage.setLayoutParams(params);
        merchantImage.setScaleType(ImageView.ScaleType.FIT_XY);
        page1=merchantImage;
        pages.add(page1);
        return pages;
    }

    //查询商户详情信息
    private void loadMerchantDetail() {
        Map<String, String> bizDataMap = new HashMap();
        // Only the merchant ID goes to the detail query; everything else on the screen comes from
        // the response.
        bizDataMap.put("merchId", merchantInfoBean.getMerchId());//商户ID
        NetWorks.QuerySellerDetialInfo(bizDataMap, this, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleDetailResult((CommonData) o);
            }

            public void handleDetailResult(CommonData data) {
                if ("00".equals(data.getCode())) {
                    // GsonUtil receives the concatenation of code, message and data, plus the data
                    // and sign, and returns the parsed MerchantInfoDetail.
                    merchantInfoDetail = (MerchantInfoDetail) GsonUtil.gsonToObject(data.getCode() + data.getMessage() + data.getData(), data.getData(), data.getSign(), MerchantInfoDetail.class);
                    // An empty image URL shows the failure image directly; otherwise Picasso shows
                    // a loading image, resizes the photo to 150 by 150 and falls back to the
                    // failure image on error.
                    if (StringUtils.isEmpty(merchantInfoDetail.getImg())) {

                        merchantImage.setImageResource(R.mipmap.loading_failed);
                    } else {
                        Picasso.with(MerchantDetailsActivity.this).load(merchantInfoDetail.getImg()).placeholder(R.mipmap.loading).error(R.mipmap.loading_failed).resize(150, 150).into(merchantImage);
                    }
                    // Only the exact value "0" means not followed; any other value is shown as
                    // followed. onClick later reads the label text set here to choose between
                    // follow and cancel.
                    if(merchantInfoDetail.getIsCheck().equals("0")){//未关注
                        guanzhuIcon.setImageResource(R.mipmap.no_guanzhu);
                        guanzhuText.setText("未关注");
                    }else{
                        guanzhuIcon.setImageResource(R.mipmap.guanzhu);
                        guanzhuText.setText("已关注");
                    }
                    merchantName.setText(merchantInfoDetail.getStoreName());// 商户名字
                    // Province, city code and area code are joined with no separator.
                    merchantAddress.setText(merchantInfoDetail.getProvince() + merchantInfoDetail.getCityCode() + merchantInfoDetail.getAreaCode());//商户地址
                    merchantDetails.setText(merchantInfoDetail.getIntroduction());//商户简介
                    peopleMoney.setText(merchantInfoDetail.getSale());//销售额
                } else {
                    ToastUtils.show(MerchantDetailsActivity.this,data.getMessage());
                    // A non-"00" response shows the server message. Code 03000002 also sets
                    // StartActivity.loginStatus to 1, opens StartActivity and finishes every
                    // activity in ActivityStack. The token, follow and cancel handlers do the
                    // same.
                    if (data.getCode().equals("03000002")){
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(MerchantDetailsActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            // Network errors are dropped with no toast, so the texts keep their layout defaults.
            @Override
            public void onError(Throwable e) {

            }
        });

    }
    //获取token
    private void requestToken(String token_type){
        Map<String, String> bizDataMap = new HashMap();
        bizDataMap.put("tokenType", token_type);//令牌类型 22：关注商家   23：取消关注
        NetWorks.GetToken(bizDataMap, this, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleTokenResult((CommonData) o);
            }

            public void handleTokenResult(CommonData data) {
                // 成功返回00
                if (data.getCode().equals("00")) {
                    Token tokenBean = (Token) GsonUtil.gsonToObject(data.getCode() +data.getMessage()+ data.getData(), data.getData(), data.getSign(), Token.class);
                    // The token goes straight to the matching request; a type other than 22 or 23
                    // gets a token and nothing more.
                    if(token_type.equals("22")){//关注商家
                        panicBuy(tokenBean.getToken());
                    }else if(token_type.equals("23")){//取消关注
                        cancelPanicBuy(tokenBean.getToken());
                    }
                } else {
                    ToastUtils.show(MerchantDetailsActivity.this,data.getMessage());
                    if (data.getCode().equals("03000002")){
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(MerchantDetailsActivity.this, StartActivity.class);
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


    //关注
    private void panicBuy(String token) {
        Map<String, String> bizDataMap = new HashMap();
        bizDataMap.put("token", token);
        // merchantInfoDetail is non-null here because onClick requests a token only after a detail
        // response has arrived.
        bizDataMap.put("merchId", merchantInfoDetail.getMerchId());//商户ID
        bizDataMap.put("termId", merchantInfoDetail.getTermId());//终端号
        NetWorks.PanicBuying(bizDataMap, this, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePanicBuyResult((CommonData) o);
            }

            public void handlePanicBuyResult(CommonData data) {
                if ("00".equals(data.getCode())) {
                    // On success the label becomes 已关注, so the next click requests a type 23 token
                    // and cancels.
                    guanzhuIcon.setImageResource(R.mipmap.guanzhu);
                    guanzhuText.setText("已关注");
                } else {
                    ToastUtils.show(MerchantDetailsActivity.this,data.getMessage());
                    if (data.getCode().equals("03000002")){
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(MerchantDetailsActivity.this, StartActivity.class);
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

    //取消关注
    private void cancelPanicBuy(String token) {
        Map<String, String> bizDataMap = new HashMap();
        bizDataMap.put("token", token);
        // Unlike panicBuy, only the token is sent, with no merchant or terminal ID.
        NetWorks.PanicBuyCancel(bizDataMap, this, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleCancelResult((CommonData) o);
            }

            public void handleCancelResult(CommonData data) {
                if ("00".equals(data.getCode())) {
                    // On success the label returns to 未关注, so the next click follows again.
                    guanzhuIcon.setImageResource(R.mipmap.no_guanzhu);
                    guanzhuText.setText("未关注");
                } else {
                    ToastUtils.show(MerchantDetailsActivity.this,data.getMessage());
                    if (data.getCode().equals("03000002")){
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(MerchantDetailsActivity.this, StartActivity.class);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://标题栏返回
                ActivityStack.getInstance().removeActivity(this);
                break;
            case R.id.guanzhu_l://关注
                if(merchantInfoDetail != null){
                    // The follow state is read from the label text, so these strings must match
                    // the ones the handlers set. Example: label 已关注 leads to requestToken("23"),
                    // then cancelPanicBuy, which sets the label to 未关注 on success.
                    if(guanzhuText.getText().toString().equals("已关注")){//取消关注
                        if(merchantInfoDetail!=null) requestToken("23");
                    }else {//关注
                        if(merchantInfoDetail!=null) requestToken("22");
                    }

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // super is not called, so back goes only through ActivityStack.removeActivity, as the
        // title bar back button does.
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 初始化小点点
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.dots);
        // The dots are hidden because createPageViews makes a single page; they are still set up
        // so that isLightColor has views to work on.
        ll.setVisibility(View.GONE);
        dotViews = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            // Needs the dots layout to have at least three ImageView children; with fewer,
            // getChildAt returns null and the next line throws.
            dotViews[i] = (ImageView) ll.getChildAt(i);
            dotViews[i].setEnabled(true);
            dotViews[i].setVisibility(View.VISIBLE);
            dotViews[i].setTag(i);
        }
        currentPage = 0;
        // Page 0 starts as selected, shown by its dot being disabled.
        dotViews[currentPage].setEnabled(false);
    }

    /**
     * 改变选中的圆点颜色
     */
    private void isLightColor(int position) {
        // Positions outside 0 to 2 are ignored, matching the three dots. For example, moving from
        // page 0 to page 1 disables dot 1, re-enables dot 0 and sets currentPage to 1.
        if (!((position >= 0) && (position <= 2)))
            return;

        // Selecting the page that is already current changes nothing.
        if (currentPage == position)
            return;

        dotViews[position].setEnabled(false);
        dotViews[currentPage].setEnabled(true);

        currentPage = position;
    }

    /**
     * view监听器,可以监听view的滚动事件
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Only page selection updates the dots; the two scroll callbacks are left empty.
            isLightColor(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
}
