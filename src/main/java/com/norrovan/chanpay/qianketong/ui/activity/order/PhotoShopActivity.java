/*
 * Lets the user photograph something for one transaction and submit the photo with a withdrawal
 * request. The TransactionQuery from the "listObject" extra supplies the amount shown on screen,
 * plus the rrn, transDate and amount sent later. Tapping the image opens the camera, which writes
 * to tempFileName; onActivityResult decodes that file downscaled, rotates it by its EXIF
 * orientation and enables the submit button. Submit runs three requests in order, each started
 * only from the previous one's success branch: GetToken, then UploadFile with the token and the
 * photo as Base64, then Cash with the uploaded file's new name. The activity finishes with
 * RESULT_OK after Cash succeeds, or with result code 102 on back.
 */
package com.norrovan.chanpay.qianketong.ui.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.AppPaths;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.PhotoFileUpload;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQuery;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.BitmapUtils;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ImageSaveUtil;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PhotoShopActivity extends BaseLayoutActivity implements View.OnClickListener {
    private ImageView photoImage;
    /**
     * Request code passed with the camera intent.
     */
    private final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * One file name is shared by the camera output, the decode in onActivityResult and the upload,
     * so each new photo replaces the last one.
     */
    private String tempFileName = "clip_temp.jpg";
    private TransactionQuery transactionQuery;
    private Button submitButton;
    /**
     * Holds whichever loading dialog was shown last. initDialog and uploadPhoto both assign it,
     * and each callback dismisses whatever it holds at that moment.
     */
    protected Dialog loadingDialog6 = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_photo_shop);
        photoImage = (ImageView) findViewById(R.id.click_photoshop);
        photoImage.setOnClickListener(this);
        // The extra must be present and deserialize to a TransactionQuery, because the next lines
        // dereference it.
        transactionQuery = (TransactionQuery) getIntent().getSerializableExtra("listObject");
        TextView t6=(TextView)findViewById(R.id.tv_d0_tixian_usable);
        t6.setText(transactionQuery.getTransAmount());
        // onActivityResult enables this button once a photo decodes; its starting state comes from
        // the layout.
        submitButton = (Button) findViewById(R.id.bt_photoshop);

        submitButton.setOnClickListener(this);

        ((TopView)findViewById(R.id.top_view)).setOnclick(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, not requestCode. Any OK result reloads the photo from the
        // temp file; submit is enabled once it is decoded.
        switch (resultCode) {
            case RESULT_OK: {
                Bitmap bitmap = null;
                InputStream inputStream = null;
                String tempPictureName = AppPaths.basePath + tempFileName;
                // Rotation is read from the file's EXIF data before decoding, because the decoded
                // bitmap carries no orientation.
                int degree = readImageRotation(tempPictureName);
                try {
                    inputStream = new FileInputStream(tempPictureName);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Gives the decoder a 100 KB scratch buffer.
                    options.inTempStorage = new byte[100 * 1024];
                    // RGB_565 uses 2 bytes per pixel.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    // A sample size of 4 keeps every fourth pixel in each direction. For example,
                    // a 4000x3000 photo becomes 1000x750, which at 2 bytes per pixel is about 1.5
                    // MB.
                    options.inSampleSize = 4;
                    options.inInputShareable = true;
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    if (bitmap != null) {
                        submitButton.setEnabled(true);
                        // A degree of 0 shows the bitmap as decoded; any other value rotates it
                        // first.
                        if (degree == 0) {
                            photoImage.setImageBitmap(bitmap);
                        } else {
                            bitmap = rotateBitmap(degree, bitmap);
                            photoImage.setImageBitmap(bitmap);
                        }
                    } else {
                        // A null bitmap means the file could not be decoded, so the user is asked
                        // to check file read/write permission. Exceptions while opening the file
                        // show the same message.
                        Toast.makeText(PhotoShopActivity.this, "请检查是否开启读写文件权限！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(PhotoShopActivity.this, "请检查是否开启读写文件权限！", Toast.LENGTH_LONG).show();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 读取照片exif信息中的旋转角度
     * <p/>
     * 此方法使用拍照时照片旋转角度不对的问题。
     *
     * @param path 照片路径
     * @return 角度
     */
    private int readImageRotation(String path) {
        // Starts at 0, which is also the result when the EXIF data cannot be read.
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Normal, flipped, transposed and
            // undefined orientations fall to default and give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }


    /**
     * 旋转位图
     * <p/>
     * 此方法用于将相机拍照时照片旋转才能竖着显示的问题。
     *
     * @param angle  旋转的角度
     * @param bitmap 需要旋转的位图
     * @return 旋转后的位图
     */
    private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // For example, 90 degrees turns a 1000x750 bitmap into 750x1000, because createBitmap
        // sizes the result to the rotated bounds.
        matrix.postRotate(angle);

        // Passing false means no smoothing filter is applied while rotating; the rotated copy is
        // returned.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    @Override
    public void onBackPressed() {
        // The caller receives 102 on cancel, and the top-bar back button sets the same value.
        int RESULT_CANCEL=102;
        setResult(RESULT_CANCEL);
        ActivityStack.getInstance().finishActivity(PhotoShopActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_photoshop: {
                try {
                    Uri imageUri = null;
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // From API 24 the camera gets a content URI from the app's FileProvider for
                    // the file under AppPaths.basePath. Below that it gets a file URI in the
                    // external storage root.
                    if (Build.VERSION.SDK_INT >= 24) {
                        File imageFile = new File(AppPaths.basePath + tempFileName);
                        // The parent directories must exist before the camera can write the file.
                        imageFile.getParentFile().mkdirs();
                        imageUri = FileProvider.getUriForFile(PhotoShopActivity.this, "com.norrovan.chanpay.qianketong.fileProvider", imageFile);
                    } else {
                        File file = new File(Environment.getExternalStorageDirectory(), tempFileName);
                        imageUri = Uri.fromFile(file);
                    }
                    // EXTRA_OUTPUT makes the camera write the full picture to this URI instead of
                    // returning a thumbnail in the result intent.
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent1, REQUEST_IMAGE_CAPTURE);
                } catch (Exception e) {
                    Toast.makeText(PhotoShopActivity.this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
                }
            }
            break;
            case R.id.bt_photoshop:
                // Starts the token, upload and cash chain.
                initDialog();
                break;
            case R.id.back:
                int RESULT_CANCEL=102;
                setResult(RESULT_CANCEL);
                ActivityStack.getInstance().finishActivity(PhotoShopActivity.this);
                break;
        }
    }

    private void initDialog() {
        loadingDialog6=DialogUtils.showLoadingDialog(this,"正在请求中...");
        // When the in-memory user is absent, it falls back to the object stored under "sessionid"
        // in shared preferences; userInfo must be non-null after this.
        if (AppState.userInfo == null) {
            AppState.userInfo=(UserBaseInfo) NorroVanApplication.mSharedPref.getObject("sessionid");
        }
        Map<String,String> params = new HashMap<>();
        String sessionId = AppState.userInfo.getSessionId();
        params.put("sessionId",sessionId);
        params.put("tokenType","31");
        // The sign is EncryptUtil.encrypt of the sign prefix, the session id and token type "31",
        // concatenated in that order. Changing any of these params means changing this string too.
        params.put("sign", EncryptUtil.encrypt(AppState.getSignPrefix()+sessionId+"31"));

        NetWorks.GetToken(params,PhotoShopActivity.this,new ApiSubscriber() {
            @Override
            public void onCompleted() {
                if(loadingDialog6!=null&&loadingDialog6.isShowing()){
                    loadingDialog6.dismiss();}
            }

            @Override
            public void onError(Throwable e) {
                if(loadingDialog6!=null&&loadingDialog6.isShowing()){
                    loadingDialog6.dismiss();}
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonData) o);
            }

            public void handleResponse(CommonData commonData){
                // This step compares the code with the literal "00", whereas the upload and cash
                // steps use AppState.SUCCESS_CODE.
                if(commonData.getCode().equals("00")){
                    StringBuilder sb = new StringBuilder();
                    sb.append(commonData.getCode()).append(commonData.getMessage()).append(commonData.getData());
                    Token data=(Token) GsonUtil.gsonToObject(sb.toString(),commonData.getData(),commonData.getSign(),Token.class);
                    if(loadingDialog6!=null&&loadingDialog6.isShowing()){
                        // The token dialog is dismissed before uploadPhoto shows the upload dialog
                        // in the same field.
                        loadingDialog6.dismiss();}
                    uploadPhoto(data.getToken());
                }else {
                    ToastUtils.show(PhotoShopActivity.this,commonData.getMessage());
                    // Any other code shows the server message. A code of 03000002 also sets
                    // loginStatus to 1, opens StartActivity and finishes all stacked activities.
                    if(commonData.getCode().equals("03000002")){
                        StartActivity.loginStatus=1;
                        Intent intent=new Intent(PhotoShopActivity.this,StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }

    /**
     * 开始图片上传接口
     *
     */
    private void uploadPhoto(String token) {
        loadingDialog6=DialogUtils.showLoadingDialog(this,"正在添加...");
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // An empty builder yields a VM policy with no checks, which replaces any policy set
            // before.
            StrictMode.setVmPolicy(builder.build());
        }
        String fileName = AppPaths.basePath + tempFileName;
        // FileUtils.getFileSize is called with argument 3, and files above 0.15 in the unit it
        // returns are compressed first.
        double fileSize = FileUtils.getFileSize(fileName, 3);
        if (fileSize > 0.15) {
            String fileName1 = AppPaths.basePath + "caches/small.jpg";
            File imageFile1 = new File(fileName1);
            if (!imageFile1.exists()) {
                imageFile1.getParentFile().mkdirs();
            }
            // Compresses into caches/small.jpg with the arguments 600, 800 and 72, and the upload
            // then uses that file. Smaller files are sent as taken.
            ImageSaveUtil.compressImage(fileName, fileName1, 600, 800, 72);
            fileName = fileName1;
        }
        Map<String,String> params = new HashMap<>();
        params.put("token",token);
        params.put("fileBase64", BitmapUtils.fileToBase64(fileName));
        // The original name sent is always "small.jpg", even when the uncompressed temp file is
        // uploaded.
        params.put("fileOrigName","small.jpg");
        params.put("fileType","jpg");

        NetWorks.UploadFile(params,PhotoShopActivity.this,new ApiSubscriber() {
            @Override
            public void onCompleted() {
                if(loadingDialog6!=null&&loadingDialog6.isShowing()){
                    loadingDialog6.dismiss();}
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(PhotoShopActivity.this,"上传失败",Toast.LENGTH_LONG).show();
                if(loadingDialog6!=null&&loadingDialog6.isShowing()){
                    loadingDialog6.dismiss();}
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonData) o);
            }

            public void handleResponse(CommonData commonData){
                String code = commonData.getCode();
                if(AppState.SUCCESS_CODE.equals(code)){
                    StringBuilder sb = new StringBuilder();
                    sb.append(commonData.getCode()).append(commonData.getMessage()).append(commonData.getData());
                    PhotoFileUpload data=(PhotoFileUpload) GsonUtil.gsonToObject(sb.toString(),commonData.getData(),commonData.getSign(),PhotoFileUpload.class);
                    // The Cash request references the server's new file name, so the photo must
                    // finish uploading before the withdrawal is submitted.
                    submitCash(data.getFileNewName());
                }else {
                    ToastUtils.show(PhotoShopActivity.this,commonData.getMessage());
                    if(commonData.getCode().equals("03000002")){
                        StartActivity.loginStatus=1;
                        Intent intent=new Intent(PhotoShopActivity.this,StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }

    /**
     * 申请提现
     *
     * @param fileName 文件地址
     */
    private void submitCash(final String fileName) {
        Map<String, String> params = new HashMap<>();
        params.put("rrn", transactionQuery.getRrn());
        params.put("transDate", transactionQuery.getTransDate());
        params.put("fileName", fileName);
        // Concatenating with "" turns the amount into a String for the params map.
        params.put("amount", transactionQuery.getTransAmount() + "");
        NetWorks.Cash(params, this,new ApiSubscriber() {
            @Override
            public void onCompleted() {
                if(loadingDialog6!=null&&loadingDialog6.isShowing()){
                    loadingDialog6.dismiss();}
            }

            @Override
            public void onError(Throwable e) {
                if(loadingDialog6!=null&&loadingDialog6.isShowing()){
                    loadingDialog6.dismiss();}
                ToastUtils.show(PhotoShopActivity.this, "提现失败，请检查网络后重试");
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonData) o);
            }

            public void handleResponse(CommonData commonData){
                String code = commonData.getCode();
                if(AppState.SUCCESS_CODE.equals(code)){
                    // With an empty file name, a withdrawal toast is shown and the activity stays
                    // open. With a non-empty name, the activity returns RESULT_OK to its caller
                    // and finishes.
                    if (StringUtils.isEmpty(fileName)) {
                        ToastUtils.show(PhotoShopActivity.this, "提现成功！");
                    } else {
                        ToastUtils.show(PhotoShopActivity.this, "上传成功！");
                        setResult(RESULT_OK);
                        finish();
                    }
                }else{
                    ToastUtils.show(PhotoShopActivity.this,commonData.getMessage());
                    if(commonData.getCode().equals("03000002")){
                        StartActivity.loginStatus=1;
                        Intent intent=new Intent(PhotoShopActivity.this,StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }
}
