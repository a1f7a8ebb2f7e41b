package com.norrovan.chanpay.qianketong.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MerchantAddInfo;
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo;
import com.norrovan.chanpay.qianketong.common.callbacks.ResultCallback;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ImageUtils;
import com.norrovan.chanpay.qianketong.common.uitls.MerchantManager;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商户审核失败 重置信息
 */
public class MerchantOVRResetActivity extends BaseActivity {
    private TextView nameView;
    private TextView phoneView;
    private TextView bankNumView;
    private TextView bankNameView;
    private TextView addressView;
    private ImageView cardCheckView;
    private ImageView bankCheckView;
    private ImageView peopleFcView;
    private ImageView cardFcView;

    /**
     * Set by the click handler just before openCamera. It is copied into imagePath there, so a
     * retry after the permission result reuses the same file name.
     */
    private String pendingFileName;
    public String imagePath;
    public ImageView currentImageView;

    private PermissionHelper cameraPermission;
    /**
     * Matched in onActivityResult. Permission requests use the separate code 120.
     */
    private final int REQUEST_CAMERA = 4;
    /**
     * Keyed by view tag "2" to "5". It holds only photos retaken on this screen, and a second shot
     * of the same slot replaces the first.
     */
    private Map<String, MerchantImage> imageMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_merchant_ovrreset);
        // Clears leftover photos from an earlier session so they are not decoded as new shots.
        // onDestroy clears the directory again once the screen finishes. A recreation (a rotation,
        // a reclaimed process) keeps the pending shot.
        if (savedInstanceState == null) {
            FileUtils.deleteDirectory(StoragePaths.picDir);
        } else {
            imagePath = savedInstanceState.getString("imagePath");
            currentImageView = findViewById(savedInstanceState.getInt("currentImageView"));
            if (currentImageView != null) {
                currentImageView.setTag(savedInstanceState.getString("currentImageTag"));
            }
        }
        initLoadingDialog();

    }

    private void initLoadingDialog() {
        TopView topView = (TopView) this.findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        View next = findViewById(R.id.click_next);
        next.setOnClickListener(clickListener);
        nameView = (TextView) findViewById(R.id.name);
        phoneView = (TextView) findViewById(R.id.phone_nu);
        bankNumView = (TextView) findViewById(R.id.bank_num);
        bankNameView = (TextView) findViewById(R.id.bank_na);
        addressView = (TextView) findViewById(R.id.address);

        cardCheckView = (ImageView) findViewById(R.id.card_check);
        cardCheckView.setOnClickListener(clickListener);
        bankCheckView = (ImageView) findViewById(R.id.bank_check);
        bankCheckView.setOnClickListener(clickListener);
        peopleFcView = (ImageView) findViewById(R.id.people_fc);
        peopleFcView.setOnClickListener(clickListener);
        cardFcView = (ImageView) findViewById(R.id.card_fc);
        cardFcView.setOnClickListener(clickListener);
        cameraPermission = new PermissionHelper(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void openCamera() {
        imagePath = pendingFileName;
        // An empty name means no slot was chosen, so no camera is launched.
        if (StringUtils.isEmpty(imagePath)) {
            return;
        }
        try {
            // Without camera permission this asks for it and returns. onRequestPermissionsResult
            // calls openCamera again once it is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(cameraPermission.permissions, 120);
                return;
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = new File(StoragePaths.picDir + imagePath);
            // The camera app writes straight into this file, so its parent directories must exist
            // before launch.
            imageFile.getParentFile().mkdirs();
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, "com.norrovan.chanpay.qianketong.fileProvider", imageFile);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // These extras are hints that only some camera apps read.
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            cameraIntent.putExtra("autofocus", true); // 自动对焦
            cameraIntent.putExtra("fullScreen", false); // 全屏
            cameraIntent.putExtra("showActionIcons", false);
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int state = cameraPermission.handlePermissionResult(this, requestCode, permissions,
                grantResults);
        // State 2 retries the capture, and state 1 asks for the permission again. Any other state
        // does nothing.
        if (state == 2) {
            openCamera();
        } else if (state == 1) { // 失败后询问
            requestPermissions(cameraPermission.permissions, 120);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // With EXTRA_OUTPUT set, camera apps usually return no data and write the file, which
            // is then decoded scaled to card_check's size. If data comes back with a "data"
            // thumbnail, that thumbnail is used instead of the file.
            Bitmap bitmap = null;
            if (data != null && data.hasExtra("data")) {
                bitmap = (Bitmap) data.getParcelableExtra("data");
            } else {
                bitmap = ImageUtils.decodeSampledBitmap(
                        StoragePaths.picDir + imagePath, cardCheckView.getWidth(),
                        cardCheckView.getHeight());
            }
            if (currentImageView != null && bitmap != null) {
                // The tag was set by the click handler before the camera opened, so it names the
                // slot this photo belongs to.
                String type = (String) currentImageView.getTag();
                if (type.equals("2")) {
                    peopleFcView.setImageBitmap(bitmap);
                } else if (type.equals("3")) {
                    cardFcView.setImageBitmap(bitmap);
                } else if (type.equals("4")) {
                    bankCheckView.setImageBitmap(bitmap);
                } else if (type.equals("5")) {
                    cardCheckView.setImageBitmap(bitmap);
                }
                // Reusing the existing entry keeps at most one image per slot.
                if (imageMap.get(type) != null) {
                    imageMap.get(type).setImageData(ImageUtils.compressBitmapToBase64(bitmap));
                } else {
                    // The slot tag doubles as the image type number, from 2 to 5.
                    MerchantImage image = new MerchantImage(Integer.valueOf(type), ImageUtils.compressBitmapToBase64(bitmap));
                    imageMap.put(type, image);
                }
            }
        }
    }

    private void submitInfo() {
        showProgress();
        MerchantAddInfo info = new MerchantAddInfo();
        List<MerchantImage> list = new ArrayList<>();
        // Collects slots 2 to 5 in fixed order, whatever order the photos were taken in. Slots not
        // retaken are left out.
        for (int i = 2; i < 6; i++) {
            MerchantImage image = imageMap.get("" + i);
            if (image != null) {
                list.add(image);
            }
        }
        info.setImageList(list);
        info.setTerminalAddr(addressView.getText().toString());
        // On success it logs the analytics event, starts the merchant refresh that finishes this
        // screen, clears the cached add info and shows a toast.
        executeRequest(NetWorks.updateAuthInfo(info, MerchantOVRResetActivity.this, new
                CommDataObserver(MerchantOVRResetActivity.this) {
                    @Override
                    public void onSuccess(Object data) {
                        onUpdateResult((CommonData) data);
                    }

                    public void onUpdateResult(CommonData data) {
                        AnalyticsHelper.onCountEventWithError("appCommitMerchantInfo2", data.getMessage());
                        MerchantOVRResetActivity.this.exitAfterUpdate();
                        MerchantNewAddInfo.getAddInfo().clearAddinfoData();
                        MerchantOVRResetActivity.this.showToast("信息修改成功！");
                    }
                }));
    }

    /**
     * The screen closes only when fetchMerchantInformation calls back, whatever result it passes.
     */
    private void exitAfterUpdate() {
        MerchantManager.getInstance().fetchMerchantInformation(MerchantOVRResetActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                AppManager.getInstance().finishActivity(MerchantOVRResetActivity.this);
            }
        });
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.click_next:
                    // Submitting needs at least one retaken photo and a non-empty install address.
                    if (imageMap.size() == 0) {
                        showToast("请修改问题图片！");
                        return;
                    }
                    if (StringUtils.isEmpty(addressView.getText().toString())) {
                        showToast("请输入装机地址");
                        return;
                    }
                    submitInfo();
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.people_fc:
                    // The tag and file name must be set before openCamera, which reads both.
                    v.setTag("2");
                    currentImageView = (ImageView) v;
                    pendingFileName = "people_fc.jpg";
                    openCamera();
                    break;
                case R.id.card_fc:
                    v.setTag("3");
                    currentImageView = (ImageView) v;
                    pendingFileName = "card_fc.jpg";
                    openCamera();
                    break;
                case R.id.bank_check:
                    v.setTag("4");
                    currentImageView = (ImageView) v;
                    pendingFileName = "bank_check.jpg";
                    openCamera();
                    break;
                case R.id.card_check:
                    v.setTag("5");
                    currentImageView = (ImageView) v;
                    pendingFileName = "card_check.jpg";
                    openCamera();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the photos taken here once the screen is gone.
        if (isFinishing()) {
            FileUtils.deleteDirectory(StoragePaths.picDir);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
        outState.putInt("currentImageView", currentImageView == null ? View.NO_ID : currentImageView.getId());
        outState.putString("currentImageTag", currentImageView == null ? null : (String) currentImageView.getTag());
    }

    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }
}
