/*
 * Shows the details of one POS card transaction and lets the user share a picture of them.
 * onCreate sets the layout, and initLoadingDialog wires the top bar's back and share buttons and
 * then starts loadTransactionDetail. That method queries the single record with transType "pos",
 * using the rrn and transDate from the "transInfo" extra. On success the observer fills the text
 * views and decodes the signature image from the Base64 text in the record's order field. The
 * share button calls shareScreenshot, which saves the screen_cut layout to a file and then opens
 * ShareFriendActivity.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.SingleTransactionInfo;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordBean;
import com.norrovan.chanpay.qianketong.common.uitls.BitmapUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.codec.ImageDecoder;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.ShareFriendActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * POS 交易
 */
public class OrderDetailsPosActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.top_view)
    TopView topView;

    @BindView(R.id.merchant_name)
    TextView merchantName;

    @BindView(R.id.merchant_no)
    TextView merchantNo;

    @BindView(R.id.terminal_no)
    TextView terminalNo;

    @BindView(R.id.order_no)
    TextView orderNo;

    @BindView(R.id.trans_type)
    TextView transType;

    @BindView(R.id.card_no)
    TextView cardNo;

    @BindView(R.id.batch_no)
    TextView batchNo;

    @BindView(R.id.vouchaer_no)
    TextView vouchaerNo;

    @BindView(R.id.auth_no)
    TextView authNo;

    @BindView(R.id.refer_no)
    TextView referNo;

    @BindView(R.id.date_time)
    TextView dateTime;

    @BindView(R.id.amount)
    TextView amount;

    @BindView(R.id.image_qianming)
    ImageView imageQianming;

    /**
     * Container whose drawing cache is saved as the shared picture.
     */
    @BindView(R.id.screen_cut)
    LinearLayout screenCut;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initLoadingDialog();
    }

    /**
     * 初始化订单内容
     */
    private void initLoadingDialog() {
        topView.setOnclick(this);
        // The same listener handles the share button, told apart from back by its ok_submit id in
        // onClick.
        topView.setOkSubmitOnclick(this);
        topView.setOkSubmitImage(R.mipmap.icon_share);
        loadTransactionDetail();
    }

    private void loadTransactionDetail() {
        final Map<String, String> params = new HashMap<>();
        Intent intent = getIntent();
        params.put("transType", "pos");
        // getExtras() is used without a check: missing extras throw NullPointerException and a
        // value of another type throws ClassCastException.
        TransInfoRecordBean transInfoRecordBean = (TransInfoRecordBean) intent.getExtras().get("transInfo");
        params.put("rrn", transInfoRecordBean.getRrn());
        params.put("transDate", transInfoRecordBean.getTransDate());
        executeRequest(NetWorks.SingleTransactionInfo(params, new CommDataObserver<SingleTransactionInfo>(OrderDetailsPosActivity.this) {
            @Override
            public void onSuccess(SingleTransactionInfo data) {
                showDetails(data);
            }

            public void showDetails(SingleTransactionInfo info) {
                merchantName.setText(info.getMerchName());
                merchantNo.setText(info.getMerchId());
                terminalNo.setText(info.getTermId());
                // This view shows the merchant order number, while the reference number goes to
                // referNo below.
                orderNo.setText(info.getMerchOrderNo());
                transType.setText(info.getTransName());
                cardNo.setText(info.getCardNo());
                batchNo.setText(info.getBatchNo());
                vouchaerNo.setText(info.getTraceNo());
                authNo.setText(info.getAuthCode());
                referNo.setText(info.getRrn());
                // Joined but, unlike the scan-code screen, not passed through formatTime.
                dateTime.setText(StringUtils.joinDateTime(info.getTransDate(), info.getTransTime()));
                // There is no "0.00" fallback here, so an empty amount is shown as received.
                amount.setText(info.getAmount());
                // A null bitmap, from missing order data or a failed decode, leaves the signature
                // view empty.
                Bitmap bitmap = decodeSignature(info.getOrder());
                imageQianming.setImageBitmap(bitmap);
            }
        }));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok_submit:
                // 截屏分享一张图片
                shareScreenshot();
                break;

        }
    }



    /**
     * 截图并分享
     */
    private void shareScreenshot() {
        // The drawing cache must be on for getDrawingCache to return the layout's pixels; it is
        // switched off again at the end, so each share builds a fresh cache.
        screenCut.setDrawingCacheEnabled(true);
        Bitmap bitmap = screenCut.getDrawingCache();
        // Every share writes to the same fixed path under StoragePaths.picDir.
        String fpath = StoragePaths.picDir + "screen_cut.jpg";
        File file = new File(fpath);
        // Only the parent folders are created here; the file itself is written by saveBitmap.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        // ShareFriendActivity opens only when saveBitmap reports success, and no file path is put
        // into the intent.
        if (BitmapUtils.saveBitmap(bitmap, fpath)) {
            startActivity(new Intent(OrderDetailsPosActivity.this, ShareFriendActivity.class));
        }
        screenCut.setDrawingCacheEnabled(false);
    }

    /**
     * Returns null for null input, when the decoder cannot be created, or when any exception
     * occurs during decoding; text that fails to decode yields null instead of an exception
     * reaching showDetails.
     */
    public Bitmap decodeSignature(String rawData) {
        if (rawData == null) {
            return null;
        }
        ImageDecoder imageDecoder;
        try {
            imageDecoder = new ImageDecoder();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            byte[] buff = imageDecoder.decodeBase64(rawData);
            // decodeByteArray returns null when the bytes are not a supported image, which the
            // caller treats the same as no signature.
            Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
