package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.ImageI;
import com.norrovan.chanpay.qianketong.common.bean.MerchantAddInfo;
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantsDetailQuerylist;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.ImageUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.ChangePhotoActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a merchant record returned after review, lets the user retake six photos and edit the
 * address and business scope, then resubmits. It implements OnClickListener only for the top bar's
 * back button. Photo and submit clicks arrive through the ButterKnife binding into onViewClicked.
 */
public class MerchantNetRejectActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.licenseAddr)
    EditText licenseAddr;
    @BindView(R.id.busiScope)
    EditText busiScope;
    @BindView(R.id.auditOpinion)
    TextView auditOpinion;
    @BindView(R.id.z_icard_photoshop)
    ImageView zIcardPhotoshop;
    @BindView(R.id.f_icard_photoshop)
    ImageView fIcardPhotoshop;
    @BindView(R.id.bank_photoshop)
    ImageView bankPhotoshop;
    @BindView(R.id.liscene_photoshop)
    ImageView liscenePhotoshop;
    @BindView(R.id.door_photoshop)
    ImageView doorPhotoshop;
    @BindView(R.id.changj_photoshop)
    ImageView changjPhotoshop;
    private ImageView currentPhotoView;
    /**
     * Request code passed to ChangePhotoActivity. onActivityResult ignores results that carry any
     * other code.
     */
    private final int requestCodeChangePhoto = 4;
    /**
     * File name under StoragePaths.picDir. It is set before the photo screen starts so
     * onActivityResult knows which file to read.
     */
    private String currentPhotoPath;
    /**
     * Rebuilt on every submit.
     */
    private List<MerchantImage> merchantImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_net_reject);
        if (savedInstanceState != null) {
            // Recreated while the photo screen was open: its result still goes to the same slot.
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            currentPhotoView = findViewById(savedInstanceState.getInt("currentPhotoView"));
        }
        initLoadingDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putInt("currentPhotoView", currentPhotoView == null ? View.NO_ID : currentPhotoView.getId());
    }

    private void initLoadingDialog() {
        topView.setOnclick(this);
        loadMerchantDetail();
    }

    private void loadMerchantDetail() {
        executeRequest(NetWorks.MerchantsDetailQuery(null, new CommDataObserver<MerchantsDetailQuerylist>(this) {
            @Override
            public void onSuccess(MerchantsDetailQuerylist result) {
                handleDetail(result);
            }


            public void handleDetail(MerchantsDetailQuerylist querylist) {

                licenseAddr.setText(querylist.getLicenseAddr());

                busiScope.setText(querylist.getBusiScope());

                auditOpinion.setText(querylist.getAuditOpinion());

                // Each image's type code picks its view. These code-to-view pairs must match the
                // file-to-code pairs in submit, or a photo shown in one slot would be resent under
                // another type. Unknown codes are ignored.
                for (ImageI imageInfo : querylist.getImageList()) {
                    switch (imageInfo.getImgType()) {
                        case "2":
                            showImage(zIcardPhotoshop, imageInfo);
                            break;
                        case "3":
                            showImage(fIcardPhotoshop, imageInfo);
                            break;
                        case "4":
                            showImage(bankPhotoshop, imageInfo);
                            break;
                        case "9":
                            showImage(liscenePhotoshop, imageInfo);
                            break;
                        case "101":
                            showImage(doorPhotoshop, imageInfo);
                            break;
                        case "102":
                            showImage(changjPhotoshop, imageInfo);
                            break;
                    }
                }


            }


        }));
    }

    private void showImage(ImageView imageView, ImageI imageInfo) {
        // A null decode leaves whatever the view already shows.
        Bitmap bitmap = ImageUtils.decodeBase64Bitmap(imageInfo.getImg());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private boolean hasAddress() {


        return !StringUtils.isEmpty(licenseAddr.getText().toString());


    }


    @OnClick({R.id.z_icard_photoshop, R.id.f_icard_photoshop, R.id.bank_photoshop, R.id.liscene_photoshop, R.id.door_photoshop, R.id.changj_photoshop,
            R.id.three_sub})
    public void onViewClicked(View view) {
        // Returns early when FrequencyLimiter throttles this view id. This is on top of the
        // binding's own debouncing.
        if (FrequencyLimiter.shouldThrottle(view.getId()))
            return;
        switch (view.getId()) {
            case R.id.z_icard_photoshop:
                // Each file name here is the same one submit reads back from picDir. Renaming one
                // side breaks the pairing.
                choosePhoto("z_icard_photoshop.jpg", zIcardPhotoshop);
                break;
            case R.id.f_icard_photoshop:
                choosePhoto("f_icard_photoshop.jpg", fIcardPhotoshop);
                break;
            case R.id.bank_photoshop:
                choosePhoto("bank_photoshop.jpg", bankPhotoshop);
                break;
            case R.id.liscene_photoshop:
                choosePhoto("liscene_photoshop.jpg", liscenePhotoshop);

                break;
            case R.id.door_photoshop:
                choosePhoto("door_photoshop.jpg", doorPhotoshop);

                break;
            case R.id.changj_photoshop:
                choosePhoto("changj_photoshop.jpg", changjPhotoshop);

                break;
            case R.id.three_sub:
                // Only the address is required. Business scope may be empty.
                if (hasAddress()) {
                    submit();
                } else {
                    showToast("请填写地址！");
                }

                break;


        }


    }

    /**
     * Only one pick is tracked at a time. A later pick overwrites the file name and view before
     * the earlier result arrives.
     */
    private void choosePhoto(String photoPath, View currentPhotoView) {
        this.currentPhotoPath = photoPath;
        this.currentPhotoView = (ImageView) currentPhotoView;
        Intent intent = new Intent(this, ChangePhotoActivity.class);
        // The "imag_path" key must match the key ChangePhotoActivity reads.
        intent.putExtra("imag_path", photoPath);
        startActivityForResult(intent, requestCodeChangePhoto);

    }


    /**
     * Only TopView's back button is routed here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;

        // A cancelled result leaves the current image in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeChangePhoto) {
                String file = StoragePaths.picDir + currentPhotoPath;
                //图片的角度
                int angle = ImageUtils.readExifRotation(file);
                bitmap = ImageUtils.decodeSampledBitmap(file, 0, 0);
                if (bitmap != null) {
                    // The EXIF angle is applied so the preview is upright. Angle 0 skips the
                    // rotation.
                    if (angle == 0) {
                        currentPhotoView.setImageBitmap(bitmap);
                    } else {
                        bitmap = ImageUtils.rotateBitmap(angle, bitmap);
                        currentPhotoView.setImageBitmap(bitmap);

                    }
                } else {

                    // If the file cannot be decoded, the whole screen closes, not just this photo.
                    finish();

                    return;
                }

            }
        }

    }

    private void submit() {


        showProgress();

        final MerchantAddInfo params = new MerchantAddInfo();

        params.setLicenseAddr(licenseAddr.getText().toString());
        // Business scope is sent only when non-empty. The address is always sent, because
        // hasAddress already checked it.
        if (!StringUtils.isEmpty(busiScope.getText().toString())) {
            params.setBusiScope(busiScope.getText().toString());
        }

        // Cleared so a second submit does not send the images twice.
        merchantImages.clear();

        // Same file-to-code pairs that handleDetail uses for display.
        addImage("z_icard_photoshop.jpg", "2");
        addImage("f_icard_photoshop.jpg", "3");
        addImage("bank_photoshop.jpg", "4");
        addImage("liscene_photoshop.jpg", "9");
        addImage("door_photoshop.jpg", "101");
        addImage("changj_photoshop.jpg", "102");


        params.setImageList(merchantImages);


        executeRequest(NetWorks.EditMerchantsInfo(params, this, new CommDataObserver(this) {
            @Override
            public void onSuccess(Object result) {
                handleSubmitResult((CommonData) result);
            }


            public void handleSubmitResult(CommonData data) {
                AnalyticsHelper.onCountEventWithError("appCommitMerchantInfo3", data.getMessage());
                showToast(data.getMessage());

                // Any success response closes the screen, with the server message shown as the
                // toast.
                finish();
            }


        }));


    }

    /**
     * A slot is added only when compressFileToBase64 returns non-empty text. A missing or
     * unreadable file just leaves that slot out.
     */
    private void addImage(String imagePath, String imgType) {
        String file = StoragePaths.picDir + imagePath;
        MerchantImage merchantImage = new MerchantImage(ImageUtils.compressFileToBase64(file), imgType);
        if (!StringUtils.isEmpty(merchantImage.getImg())) {
            merchantImages.add(merchantImage);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both down and up, but finish runs only on up, so one press
        // closes once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish();
            }

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


}
