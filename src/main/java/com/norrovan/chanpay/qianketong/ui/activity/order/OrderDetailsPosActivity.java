/*
 * Shows the receipt of one card (pos) transaction and lets the user share it as an image. onCreate
 * sets the layout, finds the views and calls NetWorks.SingleTransactionInfo with transType "pos"
 * and the rrn and transDate of the "transInfo" extra. On success the text views are filled, and
 * the Base64 string from getOrder() is decoded into the signature image. The top bar's submit
 * button captures the screen_cut layout to a JPEG and opens ShareFriendActivity. Its back button
 * and the system back key remove the activity through ActivityStack, and a response code of
 * 03000002 sends the user to StartActivity and finishes all stacked activities.
 */
package com.norrovan.chanpay.qianketong.ui.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.AppPaths;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.SingleTransactionInfo;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordBean;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.ImageSaveUtil;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.codec.base64.Base64Decoder;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.ShareFriendActivity;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailsPosActivity extends BaseLayoutActivity implements View.OnClickListener {
    private TextView merchantNameText;
    private TextView merchantNoText;
    private TextView terminalNoText;
    private TextView orderNoText;
    private TextView transTypeText;
    private TextView cardNoText;
    private TextView batchNoText;
    private TextView voucherNoText;
    private TextView authNoText;
    private TextView referNoText;
    private TextView dateTimeText;
    private TextView amountText;
    private ImageView signatureImage;
    private LinearLayout screenCutLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        // The layout must be set before initDialog, which looks up views in it.
        setContentView(R.layout.activity_order_details);
        initDialog();
    }

    private void initDialog() {
        ((TopView) findViewById(R.id.top_view)).setOnclick(this);
        ((TopView) findViewById(R.id.top_view)).setOkSubmitOnclick(OrderDetailsPosActivity.this);

        // Both TopView click hooks above point at onClick, which handles R.id.ok_submit and
        // R.id.back.
        merchantNameText = (TextView) findViewById(R.id.merchant_name);
        merchantNoText = (TextView) findViewById(R.id.merchant_no);
        terminalNoText = (TextView) findViewById(R.id.terminal_no);
        orderNoText = (TextView) findViewById(R.id.order_no);
        transTypeText = (TextView) findViewById(R.id.trans_type);
        cardNoText = (TextView) findViewById(R.id.card_no);
        batchNoText = (TextView) findViewById(R.id.batch_no);
        voucherNoText = (TextView) findViewById(R.id.vouchaer_no);
        authNoText = (TextView) findViewById(R.id.auth_no);
        referNoText = (TextView) findViewById(R.id.refer_no);
        dateTimeText = (TextView) findViewById(R.id.date_time);
        amountText = (TextView) findViewById(R.id.amount);
        signatureImage = (ImageView) findViewById(R.id.image_qianming);
        // This is the view captured by saveAndShareScreenshot, so only its contents appear in the
        // shared image.
        screenCutLayout = (LinearLayout) findViewById(R.id.screen_cut);
        loadOrderDetails();
    }

    private void loadOrderDetails() {
        Map<String, String> params = new HashMap<>();
        Intent intent=getIntent();
        params.put("transType", "pos");

        // Requires a "transInfo" extra holding a TransInfoRecordBean; getExtras() and the cast
        // fail otherwise.
        Object tempObject = intent.getExtras().get("transInfo");
        TransInfoRecordBean temp = (TransInfoRecordBean) tempObject;
        params.put("rrn", temp.getRrn());
        params.put("transDate", temp.getTransDate());

        NetWorks.SingleTransactionInfo(params, this, new ApiSubscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(OrderDetailsPosActivity.this, "获取交易详情失败");
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonData) o);
            }

            public void handleResponse(CommonData commonData) {
                if (AppState.SUCCESS_CODE.equals(commonData.getCode())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(commonData.getCode()).append(commonData.getMessage()).append(commonData.getData());
                    // The parser gets code, message and data joined without separators, followed
                    // by the data and the sign.
                    SingleTransactionInfo data = (SingleTransactionInfo) GsonUtil.gsonToObject(sb.toString(), commonData.getData(), commonData.getSign(), SingleTransactionInfo.class);
                    merchantNameText.setText(data.getMerchName());
                    merchantNoText.setText(data.getMerchId());
                    terminalNoText.setText(data.getTermId());
                    orderNoText.setText(data.getMerchOrderNo());
                    transTypeText.setText(data.getTransName());
                    cardNoText.setText(data.getCardNo());
                    batchNoText.setText(data.getBatchNo());
                    voucherNoText.setText(data.getTraceNo());
                    authNoText.setText(data.getAuthCode());
                    referNoText.setText(data.getRrn());
                    // The joined date and time is shown without the formatting step, and the
                    // amount is shown as returned.
                    dateTimeText.setText(StringUtils.joinDateTime((data.getTransDate()),data.getTransTime()));
                    amountText.setText(data.getAmount());

                    // decodeImage returns null for a missing or undecodable string, and
                    // setImageBitmap(null) leaves the image view empty.
                    Bitmap bitmap=decodeImage(data.getOrder());
                    signatureImage.setImageBitmap(bitmap);
                }
                // Tested even after a successful response.
                if(commonData.getCode().equals("03000002")){
                    ToastUtils.show(OrderDetailsPosActivity.this,commonData.getMessage());
                    StartActivity.loginStatus=1;
                    Intent intent=new Intent(OrderDetailsPosActivity.this,StartActivity.class);
                    startActivity(intent);
                    ActivityStack.getInstance().finishAll();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_submit: {
                saveAndShareScreenshot();
            }
            break;
            case R.id.back: {
                ActivityStack.getInstance().finishActivity(OrderDetailsPosActivity.this);
            }
            break;
        }
    }

    private void saveAndShareScreenshot() {
        // Enabling the drawing cache lets getDrawingCache return a bitmap of the layout as it is
        // currently drawn.
        screenCutLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = screenCutLayout.getDrawingCache();
        // The name is fixed, so each share overwrites the previous capture.
        String imageFilePath = AppPaths.basePath + "screen_cut.jpg";
        final File file = new File(imageFilePath);
        // The parent directories are created only when the file does not exist yet.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        boolean bl = ImageSaveUtil.saveBitmap(bitmap, imageFilePath);
        // ShareFriendActivity is started only if saving succeeded, and no extras are put on its
        // intent.
        if (bl) {
            startActivity(new Intent(OrderDetailsPosActivity.this, ShareFriendActivity.class));
        }
        // The cache is disabled after saving, which releases the cached bitmap.
        screenCutLayout.setDrawingCacheEnabled(false);
    }

    /**
     * Decodes a Base64 string into a Bitmap. It returns null for null input, for a decode
     * exception, or when BitmapFactory cannot read the bytes.
     */
    public Bitmap decodeImage(String imageData) {
        if (imageData == null) {
            return null;
        }
        try {
            Base64Decoder decoder = new Base64Decoder();
            try {
                byte[] bytes = decoder.decode(imageData);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception ea) {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(OrderDetailsPosActivity.this);
    }
}
