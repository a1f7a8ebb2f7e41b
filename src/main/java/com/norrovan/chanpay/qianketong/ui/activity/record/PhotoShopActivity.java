/*
 * Lets the user photograph a receipt for a transaction and submit it. onCreate reads the
 * TransactionQuery passed as "listObject" and shows its amount. Tapping the image checks the
 * camera permission and launches the camera to write into clip_temp.jpg under the picture
 * directory. onActivityResult reads that file, or a thumbnail in the result intent, stores it as
 * Base64 in imageBase64, previews it and enables the submit button. Submitting runs three requests
 * in a chain: fetchUploadToken gets a token, uploadImage sends the Base64 image with it, and
 * submitImage sends the returned file name with the transaction's rrn, date and amount to the Cash
 * endpoint.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.PhotoFileUpload;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQuery;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.ImageUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 拍小票
 */
public class PhotoShopActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.top_view)
    TopView topView;

    @BindView(R.id.tv_d0Tixian_usable)
    TextView tvD0TixianUsable;

    @BindView(R.id.bt_photoshop)
    Button btPhotoshop;

    @BindView(R.id.click_photoshop)
    ImageView clickPhotoshop;   //调用相机

    /**
     * Request code given to startActivityForResult; onActivityResult checks only the result code,
     * not this value.
     */
    private final int cameraRequestCode = 2;

    /**
     * Transaction the receipt belongs to; its rrn, date and amount go into the final Cash request.
     */
    private TransactionQuery transQuery;

    private PermissionHelper permissionHelper;
    /**
     * Base64 of the last captured picture; written only in onActivityResult and sent by
     * uploadImage.
     */
    String imageBase64;

    /**
     * File name under StoragePaths.picDir that both the capture intent and onActivityResult use,
     * so both build the same path.
     */
    private String tempImageName = "clip_temp.jpg";      //相机缓存地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_shop);
        Intent intent = getIntent();
        // The caller must put a TransactionQuery under "listObject"; without it transQuery is null
        // and the next line throws NullPointerException.
        transQuery = (TransactionQuery) intent.getSerializableExtra("listObject");
        tvD0TixianUsable.setText(transQuery.getTransAmount());
        tvD0TixianUsable.setText(transQuery.getTransAmount());
        topView.setOnclick(this);
        // Supplies the permission list requested before capture and interprets the permission
        // result.
        permissionHelper = new PermissionHelper(PhotoShopActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture leaves the previous preview, Base64 data and button state
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Enabled only once a bitmap has been read below.
        // When EXTRA_OUTPUT is given, the camera writes to that file and usually returns no
        // intent, so the image is read back from the file.
        if (null == data || !data.hasExtra("data")) {
            String fpath = StoragePaths.picDir + tempImageName;
            // The EXIF rotation is read from the file before decoding; a non-zero degree such as
            // 90 makes the preview go through rotateBitmap.
            int degree = ImageUtils.readExifRotation(fpath);
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(fpath, 0, 0);
            if (bitmap != null) {
                imageBase64 = ImageUtils.compressBitmapToBase64(bitmap);
                btPhotoshop.setEnabled(true);
                if (degree == 0) {
                    clickPhotoshop.setImageBitmap(bitmap);
                } else {
                    clickPhotoshop.setImageBitmap(ImageUtils.rotateBitmap(degree, bitmap));
                }
            } else {
                // A null decode is reported with a hint to check file read/write permission.
                showToast("请检查是否开启读写文件权限！");
            }
        } else if (data.hasExtra("data")) {
            // Thumbnail path: the bitmap comes from the intent's "data" extra, and no EXIF
            // rotation is applied to it.
            Bitmap bitmap = data.getParcelableExtra("data");
            if (bitmap != null) {
                imageBase64 = ImageUtils.compressBitmapToBase64(bitmap);
                btPhotoshop.setEnabled(true);
                clickPhotoshop.setImageBitmap(bitmap);
            } else {
                showToast("请检查是否开启读写文件权限！");
            }
        }
    }

    @OnClick({R.id.bt_photoshop, R.id.click_photoshop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_photoshop:
                // 提交图片，提现
                fetchUploadToken();
                break;
            case R.id.click_photoshop:
                // 调用系统相机拍照获取图片
                initLoadingDialog();
                break;
        }
    }

    /**
     * Starts the camera capture, but only once CAMERA is granted; otherwise it requests
     * permissions and waits for onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initLoadingDialog() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Requests the helper's permission list with code 120 and returns;
                // onRequestPermissionsResult calls this method again when the helper reports 2.
                requestPermissions(permissionHelper.requiredPermissions, 120);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(StoragePaths.picDir + tempImageName);
            // The picture directory must exist before the camera app can write the file into it.
            file.getParentFile().mkdirs();
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(PhotoShopActivity.this, "com.norrovan.chanpay.qianketong.fileProvider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, cameraRequestCode);
        } catch (Exception e) {
            // Any exception, including ActivityNotFoundException when no camera app handles the
            // intent, ends in this permission hint.
            showToast("请设置访问相机的权限！");
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper's result decides the next step: 2 retries the capture, 1 asks for the
        // permissions again, and any other value does nothing more.
        int result = permissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
        if (result == 2) initLoadingDialog();
        else if (result == 1) {
            requestPermissions(permissionHelper.requiredPermissions, 120);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back returns result code 102, while a successful submit returns RESULT_OK
                // instead.
                setResult(102);
                finish();
                break;
            default:
                break;
        }
    }


    private void fetchUploadToken() {

        // Restores the user info from shared preferences when the in-memory copy is null; if it is
        // still null afterwards, the next line throws NullPointerException.
        if (AppState.userBaseInfo == null) AppState.userBaseInfo = (UserBaseInfo) NorroVanApplication.mSharedPref.getObject("sessionid");
        Map<String, String> params = new HashMap<>();
        String sessionId = AppState.userBaseInfo.getSessionId();
        params.put("sessionId", sessionId);
        params.put("tokenType", "31");
        // The signature is computed over the device id, session id and token type concatenated in
        // that order, so it must match the sessionId and tokenType put above.
        params.put("sign",EncryptUtil.sign( AppState.getDeviceId() + sessionId + "31"));

        executeRequest(NetWorks.GetToken(params, new CommDataObserver<Token>(PhotoShopActivity.this) {

            @Override
            public void onSuccess(Token data) {
                handleToken(data);
            }

            public void handleToken(Token token) {
                // Each step starts the next only from its onSuccess, so token, upload and Cash
                // requests run strictly one after another.
                uploadImage(token.getToken());
            }
        }));
    }

    private void uploadImage(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // Holds the data of the last successful capture.
        params.put("fileBase64", imageBase64);
        // The original name and type sent with the upload are fixed, whatever the captured file
        // was called.
        params.put("fileOrigName", "small.jpg");
        params.put("fileType", "jpg");
        executeRequest(NetWorks.UploadFile(params, new CommDataObserver<PhotoFileUpload>(PhotoShopActivity.this) {
            @Override
            public void onSuccess(PhotoFileUpload data) {
                handleUpload(data);
            }

            public void handleUpload(PhotoFileUpload data) {
                // The name the server assigned to the file, not the original one, is what the Cash
                // request references.
                submitImage(data.getFileNewName());
            }
        }));
    }

    private void submitImage(final String fileName) {

        Map<String, String> params = new HashMap<>();
        params.put("rrn", transQuery.getRrn());
        params.put("transDate", transQuery.getTransDate());
        params.put("fileName", fileName);
        // Concatenating with "" turns the amount into a String before it is put into the map.
        params.put("amount", transQuery.getTransAmount() + "");

        executeRequest(NetWorks.Cash(params, new CommDataObserver<CommonData>(PhotoShopActivity.this) {
            @Override
            public void onSuccess(CommonData data) {
                handleResult(data);
            }

            public void handleResult(CommonData result) {

                // The server message is logged as an analytics event before any toast is shown.
                AnalyticsHelper.onCountEventWithError("appAuthConsumePic", result.getMessage());
                // An empty file name shows the 提现成功 toast and keeps the screen open; otherwise it
                // reports upload success, returns RESULT_OK and closes.
                if (StringUtils.isEmpty(fileName)) {
                    showToast(("提现成功！"));
                } else {
                    showToast(("上传成功！"));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }));
    }
}
