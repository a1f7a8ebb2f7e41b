package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.MerchantAddInfo;
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantOpen;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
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
 * Merchant onboarding form with three text fields and six photo slots. Every photo is kept under
 * StoragePaths.picDir under a fixed file name, and the whole directory is deleted when the form
 * opens and when it finishes. A recreation (a rotation, a reclaimed process) keeps the photos.
 */
public class MerchantAddNetActivity extends BaseActivity {

    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.licenseAddr)
    EditText licenseAddr;
    @BindView(R.id.busiScope)
    EditText busiScope;
    @BindView(R.id.email)
    EditText email;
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

    /**
     * currentPhotoView and currentImageName record which slot the pending picker result belongs
     * to. choosePhoto sets them before launching, so only one photo can be pending at a time.
     */
    private ImageView currentPhotoView;
    private final int photoRequestCode = 4;
    private String currentImageName = "";
    private List<MerchantImage> imageList = new ArrayList<>();
    /**
     * Each flag turns true when the picker returns RESULT_OK for its file name. Nothing resets a
     * flag to false.
     */
    private boolean zIcardUploaded = false;
    private boolean fIcardUploaded = false;
    private boolean bankPhotoUploaded = false;
    private boolean liscenseUploaded = false;
    private boolean doorPhotoUploaded = false;
    private boolean changjPhotoUploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_add_net);

        if (savedInstanceState == null) {
            //删除图片目录中残留的照片
            FileUtils.deleteDirectory(StoragePaths.picDir);
        } else {
            // Recreated while the picker was open: the pending slot and the photos taken stay.
            currentImageName = savedInstanceState.getString("currentImageName");
            currentPhotoView = findViewById(savedInstanceState.getInt("currentPhotoView"));
            boolean[] uploaded = savedInstanceState.getBooleanArray("uploaded");
            zIcardUploaded = uploaded[0];
            fIcardUploaded = uploaded[1];
            bankPhotoUploaded = uploaded[2];
            liscenseUploaded = uploaded[3];
            doorPhotoUploaded = uploaded[4];
            changjPhotoUploaded = uploaded[5];
        }

        // Photo directory was emptied when the form opened, so only files picked in this session
        // can count toward the six flags.
        initLoadingDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentImageName", currentImageName);
        outState.putInt("currentPhotoView", currentPhotoView == null ? View.NO_ID : currentPhotoView.getId());
        outState.putBooleanArray("uploaded", new boolean[]{zIcardUploaded, fIcardUploaded, bankPhotoUploaded,
                liscenseUploaded, doorPhotoUploaded, changjPhotoUploaded});
    }

    /**
     * 初始化界面
     */
    private void initLoadingDialog() {
        ((TopView) findViewById(R.id.topView)).setOnclick(view -> onTopBackClick(view));
        licenseAddr = findViewById(R.id.licenseAddr);
        busiScope = findViewById(R.id.busiScope);
        email = findViewById(R.id.email);
    }

    /**
     * 顶部的返回键点击
     */
    private void onTopBackClick(View v) {
        onBackPressed();
    }

    /**
     * The address and email must be non-empty, but busiScope is optional. Text is checked before
     * photos, so the text toast wins when both are missing.
     */
    private boolean checkFormComplete() {
        if (StringUtils.isEmpty(licenseAddr.getText().toString())
                || StringUtils.isEmpty(email.getText().toString())) {
            showToast("请完善信息！");
            return false;
        }
        // All six slots are required, and each one needs a picker result in this session.
        if (!(bankPhotoUploaded && changjPhotoUploaded && doorPhotoUploaded && zIcardUploaded && fIcardUploaded && liscenseUploaded)) {
            showToast("请上传全部图片！");
            return false;
        }
        return true;
    }

    /**
     * The same name is sent to ChangePhotoActivity as "imag_path" and later read back from
     * StoragePaths.picDir. Both sides must use identical names.
     */
    private void choosePhoto(String imgName, View v) {
        currentImageName = imgName;
        currentPhotoView = (ImageView) v;
        Intent intent = new Intent(this, ChangePhotoActivity.class);
        intent.putExtra("imag_path", imgName);
        startActivityForResult(intent, photoRequestCode);
    }

    @OnClick({R.id.z_icard_photoshop, R.id.f_icard_photoshop, R.id.bank_photoshop, R.id.liscene_photoshop,
            R.id.door_photoshop, R.id.changj_photoshop, R.id.three_sub})
    public void onViewClicked(View view) {
        //避免频繁点击
        if (FrequencyLimiter.shouldThrottle(view.getId())) {
            return;
        }

        // File names here must match those tested in onActivityResult and those passed to
        // addImage.
        switch (view.getId()) {
            case R.id.z_icard_photoshop:
                choosePhoto("z_icard_photoshop.jpg", view);
                break;
            case R.id.f_icard_photoshop:
                choosePhoto("f_icard_photoshop.jpg", view);
                break;
            case R.id.bank_photoshop:
                choosePhoto("bank_photoshop.jpg", view);
                break;
            case R.id.liscene_photoshop:
                choosePhoto("liscene_photoshop.jpg", view);
                break;
            case R.id.door_photoshop:
                choosePhoto("door_photoshop.jpg", view);
                break;
            case R.id.changj_photoshop:
                choosePhoto("changj_photoshop.jpg", view);
                break;
            case R.id.three_sub:
                if (checkFormComplete()) {
                    submitMerchantInfo();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the slot's flag and preview unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == photoRequestCode) {
            String filePath = StoragePaths.picDir + currentImageName;
            //判断是哪一张照片已选好
            if (currentImageName.equals("z_icard_photoshop.jpg")) {
                zIcardUploaded = true;
            } else if (currentImageName.equals("f_icard_photoshop.jpg")) {
                fIcardUploaded = true;
            } else if (currentImageName.equals("liscene_photoshop.jpg")) {
                liscenseUploaded = true;
            } else if (currentImageName.equals("door_photoshop.jpg")) {
                doorPhotoUploaded = true;
            } else if (currentImageName.equals("changj_photoshop.jpg")) {
                changjPhotoUploaded = true;
            } else if (currentImageName.equals("bank_photoshop.jpg")) {
                bankPhotoUploaded = true;
            }

            // A non-zero EXIF angle is applied before display, so the preview matches the way the
            // photo was taken.
            final int degree = ImageUtils.readExifRotation(filePath);
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(filePath, 0, 0);
            if (bitmap != null) {
                if (degree == 0) {
                    currentPhotoView.setImageBitmap(bitmap);
                } else {
                    currentPhotoView.setImageBitmap(ImageUtils.rotateBitmap(degree, bitmap));
                }
            } else {
                // Undecodable picture closes the whole form, and onDestroy then deletes every
                // photo taken so far.
                finish();
            }
        }
    }

    /**
     * Sends the form and all photos in one request and closes the screen on success.
     */
    private void submitMerchantInfo() {
        showProgress();
        MerchantAddInfo info = new MerchantAddInfo();

        info.setLicenseAddr(licenseAddr.getText().toString());
        info.setEmail(email.getText().toString());
        // An empty business scope is left unset on the request rather than sent as an empty
        // string.
        if (!StringUtils.isEmpty(busiScope.getText().toString())) {
            info.setBusiScope(busiScope.getText().toString());
        }
        // List is rebuilt on each submit, so a repeated tap does not send duplicate images.
        imageList.clear();
        // Each file name is paired with a fixed image type code. Keep the pairs together when
        // adding or reordering slots.
        addImage("z_icard_photoshop.jpg", "2");
        addImage("f_icard_photoshop.jpg", "3");
        addImage("bank_photoshop.jpg", "4");
        addImage("liscene_photoshop.jpg", "9");
        addImage("door_photoshop.jpg", "101");
        addImage("changj_photoshop.jpg", "102");
        info.setImageList(imageList);

        executeRequest(NetWorks.ApplyMerchants(info, this, new CommDataObserver<MerchantOpen>(this) {
            @Override
            public void onSuccess(MerchantOpen merachntOpen) {
                onMerchantOpen(merachntOpen);

            }

            public void onMerchantOpen(MerchantOpen merachntOpen) {
                // Success event is counted together with the server message.
                AnalyticsHelper.onCountEventWithError("appCommitMerchantInfo1", merachntOpen.getMessage());
                MerchantAddNetActivity.this.showToast("资料提交成功！");
                MerchantAddNetActivity.this.finish();
            }
        }));

    }

    /**
     * Any file whose Base64 result is empty is silently dropped. The request can therefore carry
     * fewer than six images even after checkFormComplete passed.
     */
    private void addImage(String path, String imageType) {
        String filePath = StoragePaths.picDir + path;
        MerchantImage image = new MerchantImage(ImageUtils.compressFileToBase64(filePath), imageType);
        image.setImgSuffix("jpg");
        if (!StringUtils.isEmpty(image.getImg())) {
            imageList.add(image);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //退出时删除图片目录中的照片
        if (isFinishing()) {
            FileUtils.deleteDirectory(StoragePaths.picDir);
        }
    }

    /**
     * Zero means no back press has been recorded yet.
     */
    private long lastBackPressTime = 0;

    /**
     * Two back presses within two seconds log out through gotoLogin. A single press only shows a
     * hint and never closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (isBackPressedRecently()) {
            gotoLogin();
        } else {
            Toast t = Toast.makeText(this, "再按一次返回键,退出登录", Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    /**
     * Back key is consumed on both down and up, and onBackPressed runs only on ACTION_UP. One
     * physical press therefore counts once.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The first call stores the time and returns false. A call within 2000 ms of the stored time
     * returns true without updating it. A later call restarts the window, for example: press at 0
     * ms, press at 1500 ms gives true, press at 2500 ms gives false and stores 2500.
     */
    private boolean isBackPressedRecently() {
        if (lastBackPressTime == 0) {
            lastBackPressTime = System.currentTimeMillis();
            return false;
        } else {
            // Window is inclusive, so a press at exactly 2000 ms still counts.
            if (System.currentTimeMillis() - lastBackPressTime <= 2 * 1000) {
                return true;
            } else {
                lastBackPressTime = System.currentTimeMillis();
                return false;
            }
        }
    }

}
