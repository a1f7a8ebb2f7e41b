/*
 * Collects the settlement bank card during the merchant authentication flow, shown as step 3: a
 * card photo, a bank chosen through the area picker and then the bank picker, a card number and an
 * 11-digit phone number. The form is pre-filled from the shared MerchantNewAddInfo singleton and
 * written back to it, and the card image lives in slot 4 of MAddInfoImage's sparse array. A photo
 * comes from the system camera or from the LinkFace scan screen, which needs a server token first.
 * Either way the image goes to a recognition request, and only a successful recognition stores it
 * and may fill the card number. Submit validates the form, saves it, posts a binding request and
 * on success opens TerminalInfoActivity.
 */
package com.norrovan.chanpay.qianketong.ui.activity.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.linkface.ocr.LFCardOcr;
import cn.linkface.ocr.bankcard.network.LFBankCard;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.Area;
import com.norrovan.chanpay.qianketong.common.bean.BankType;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MAddInfoImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo;
import com.norrovan.chanpay.qianketong.common.bean.SubBank;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.ImageUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.mine.SelectedAreaActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.SelectedBankActivity;
import com.norrovan.chanpay.qianketong.ui.view.StepLineView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;
import com.linkface.bankcard.BankCardActivity;
import com.linkface.utils.LFAlertUtil;
import com.linkface.utils.LFIntentTransportData;

import java.io.File;
import java.util.HashMap;

/**
 * 认证流程：银行卡信息
 */
public class BankInfoActivity extends BaseActivity {

    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.address_s)
    TextView areaName;
    @BindView(R.id.jiesuanka)
    EditText jiesuanka;
    @BindView(R.id.phone_nu)
    EditText phoneNu;
    @BindView(R.id.bank_im)
    ImageView bankIm;
    @BindView(R.id.stepview)
    StepLineView stepview;
    @BindView(R.id.topView)
    TopView topView;

    /**
     * Set by the area picker. Both must be non-null before the bank picker can open, because they
     * are passed to it as extras.
     */
    private Area selectedProvince, selectedCity;

    /**
     * Filled by the bank picker and reset to null whenever a new area is chosen.
     */
    private BankType selectedBankType;
    private SubBank selectedSubBank;
    /**
     * Working copies of the form. imageData holds the Base64 text of the current card image, and
     * submit checks it to decide whether a photo exists.
     */
    private String selectedBankName, bankCode, imageData, cardNo, bankMobile, cityName;

    /**
     * Final with a constant initializer, so it can be used as a case label in onActivityResult.
     */
    private final int photoRequestCode = 2;
    private PermissionHelper permissionHelper;

    /**
     * Name of the file under StoragePaths.picDir that the camera writes its full-size photo to. It
     * is read back when the camera returns no thumbnail.
     */
    private String imageFileName = "bank_pic.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_info);
        initLoadingDialog();
    }

    /**
     * Wires the title bar, marks step 3 and restores earlier input from MerchantNewAddInfo when
     * the screen is reopened. A saved value replaces the layout's default text only when it is
     * non-empty.
     */
    private void initLoadingDialog() {
        topView.setOnclick(topViewListener);
        stepview.setStep(3);
        cardNo = MerchantNewAddInfo.getAddInfo().getCardNo();
        bankMobile = MerchantNewAddInfo.getAddInfo().getBankMobile();
        selectedBankName = MerchantNewAddInfo.getAddInfo().getBankName();//缺省用户已选择的银行
        bankCode = MerchantNewAddInfo.getAddInfo().getBankCode();
        cityName = MerchantNewAddInfo.getAddInfo().getCityName();

        // Slot 4 holds a previously recognized card photo. Restoring imageData from it lets submit
        // pass without retaking the photo.
        SparseArray<MerchantImage> imgSparse = MAddInfoImage.getAddInfo().getImgSparse();
        if (imgSparse.size() > 0) {
            if (imgSparse.get(4) != null) {
                Bitmap b = imgSparse.get(4).getBitmap();
                imageData = imgSparse.get(4).getImg();
                bankIm.setImageBitmap(b);
            }
        }

        if (!StringUtils.isEmpty(selectedBankName)) {
            bankName.setText(selectedBankName);
        }
        if (!StringUtils.isEmpty(cardNo)) {
            jiesuanka.setText(cardNo);
        }
        if (!StringUtils.isEmpty(cityName)) {
            areaName.setText(cityName);
        }
        if (!StringUtils.isEmpty(bankMobile)) {
            phoneNu.setText(bankMobile);
        }
        permissionHelper = new PermissionHelper(this);
    }

    /**
     * Opens a picker with request code 101. Type 1, the bank picker, also receives the chosen city
     * and province, while type 2 sends no extras. Both pickers answer in onActivityResult case 101
     * and are told apart by the returned "type" extra, not by request code.
     */
    private void startActivityForSelection(Class<?> cls, int type) {
        Intent intent = new Intent(this, cls);
        if (type == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("merchantCityBank", selectedCity);
            bundle.putSerializable("merchantProvinceBank", selectedProvince);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 101);
    }

    /**
     * Without camera permission it asks for it with request code 120 and returns, and the answer
     * goes to onRequestPermissionsResult. Otherwise it launches the camera so that it writes to
     * picDir plus imageFileName.
     */
    @TargetApi(23)
    private void openCamera() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissionHelper.cameraPermissions, 120);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File tempFile = new File(StoragePaths.picDir + imageFileName);
            // Creates picDir if it is missing, so the camera app has somewhere to write the file.
            tempFile.getParentFile().mkdirs();
            Uri data = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(this, "com.norrovan.chanpay.qianketong.fileProvider", tempFile) :
                    Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, data);
            // These extras are only hints and change nothing unless the camera app reads them.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            intent.putExtra("autofocus", true);
            intent.putExtra("fullScreen", false);
            intent.putExtra("showActionIcons", false);
            startActivityForResult(intent, photoRequestCode);
        } catch (Exception e) {
            // Any exception while building or launching the intent ends in this single toast about
            // camera permission.
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick({R.id.area_s, R.id.bank_s, R.id.submit, R.id.edit, R.id.bank_im})
    public void onViewClicked(View view) {
        // FrequencyLimiter decides, per view id, whether to drop this tap. This runs on top of the
        // debouncing in the binding class.
        if (FrequencyLimiter.shouldThrottle(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.area_s:
                startActivityForSelection(SelectedAreaActivity.class, 2);
                break;
            case R.id.bank_s:
                // The bank picker needs an area first, because it is sent selectedCity and
                // selectedProvince.
                if (selectedProvince == null || selectedCity == null) {
                    showToast("请先选择省市区");
                } else startActivityForSelection(SelectedBankActivity.class, 1);
                break;
            case R.id.submit:
                // Checks run in order and stop at the first failure, so only one toast appears.
                // For example, with no photo and no bank, only the photo toast shows.
                if (StringUtils.isEmpty(imageData)) {
                    showToast("请拍摄银行卡照片");
                    return;
                }
                if (StringUtils.isEmpty(selectedBankName)) {
                    showToast("请先选择银行");
                    return;
                }
                if (StringUtils.isEmpty(jiesuanka.getText().toString())) {
                    showToast("请填写银行卡号！");
                    return;
                }
                if (StringUtils.isEmpty(phoneNu.getText().toString())) {
                    showToast("请填写手机号！");
                    return;
                } else if (phoneNu.getText().toString().length() != 11) {
                    showToast("手机号长度不对！");
                    return;
                }
                bankMobile = phoneNu.getText().toString();

                showProgress();
                cardNo = jiesuanka.getText().toString();
                // Saved to the singleton before the request is sent, so the values persist even if
                // binding fails. The request map is then read back from the singleton.
                MerchantNewAddInfo.getAddInfo().setCardNo(cardNo);
                MerchantNewAddInfo.getAddInfo().setBankMobile(bankMobile);
                MerchantNewAddInfo.getAddInfo().setBankName(selectedBankName);
                MerchantNewAddInfo.getAddInfo().setBankCode(bankCode);
                // cityName is kept for pre-filling only and is not sent in the request.
                MerchantNewAddInfo.getAddInfo().setCityName(cityName);

                HashMap<String, String> map = new HashMap<>();
                map.put("cardNo", MerchantNewAddInfo.getAddInfo().getCardNo());
                map.put("bankCode", MerchantNewAddInfo.getAddInfo().getBankCode());
                map.put("bankName", MerchantNewAddInfo.getAddInfo().getBankName());
                map.put("accountMobile", MerchantNewAddInfo.getAddInfo().getBankMobile());

                // onComplete hides the progress shown above. The success toast and navigation
                // happen only in onSuccess.
                executeRequest(NetWorks.bindingBankCard(map, new CommDataObserver(this) {
                    @Override
                    public void onSuccess(Object data) {
                        handleBindResult((CommonData) data);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }

                    // Logs the server message as an analytics event and then opens the terminal
                    // step. This activity stays on the stack.
                    public void handleBindResult(CommonData commonData) {
                        AnalyticsHelper.onCountEventWithError("appRealnameBank", commonData.getMessage());
                        showToast("银行卡信息提交成功");
                        startActivity(new Intent(BankInfoActivity.this, TerminalInfoActivity.class));
                    }
                }));

                break;
            case R.id.edit:
                openCamera();
                break;
            case R.id.bank_im:
                startBankCardScan();
                break;
            default:
                break;
        }
    }

    private ViewClickListener topViewListener = new ViewClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.back) {
                onBackPressed();
            }
        }
    };

    /**
     * PermissionHelper's result 2 starts the card scan and result 1 asks again for camera
     * permissions with code 120. Any other value does nothing beyond the super call.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int resultCode = permissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
        if (resultCode == 2) {
            startBankCardScan();
        } else if (resultCode == 1) {
            requestPermissions(permissionHelper.cameraPermissions, 120);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 处理拍照结果
     */
    private void handleCameraResult(Intent data, int requestCode) {
        // With EXTRA_OUTPUT set, the camera may return no intent or no extras. In that case the
        // photo is decoded from the file it wrote.
        if (data == null || data.getExtras() == null) {
            Bitmap bitmap = ImageUtils.decodeFileOriented(StoragePaths.picDir + imageFileName);
            onBitmapCaptured(bitmap, requestCode);
            return;
        }

        // A "data" bitmap in the extras takes precedence over the file, which is read only when
        // that bitmap is null.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            bitmap = ImageUtils.decodeFileOriented(StoragePaths.picDir + imageFileName);
        }
        onBitmapCaptured(bitmap, requestCode);
    }


    private void onBitmapCaptured(Bitmap bitmap, int requestCode) {
        // Newlines are stripped from the Base64 text. imageData is replaced before recognition,
        // whatever the outcome. Camera photos send an empty OCR name and number, so a successful
        // recognition leaves the typed card number as it is.
        String base64 = ImageUtils.compressBitmapToBase64(bitmap).replace("\n", "");
        imageData = base64;
        discernBankCard(bitmap, "", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the scan screen, 101 the pickers and photoRequestCode the camera.
        switch (requestCode) {
            case 100:
                // Scan result 1 reads the result, 0 and 4 show a cancelled toast, 5 shows an error
                // dialog and 2 shows a permission toast. Other codes are ignored.
                switch (resultCode) {
                    case 1:
                        handleScanResult();
                        break;
                    case 0:
                    case 4:
                        showToast("扫描被取消");
                        break;
                    case 5:
                        String errorMsg = data.getStringExtra("userMsg");
                        String errorCode = data.getStringExtra("code");
                        // Error code "-100" offers a retry that fetches a new token and reopens
                        // the scan. Any other error only offers a button that dismisses the
                        // dialog.
                        if ("-100".equals(errorCode)) {
                            LFAlertUtil.showTwoButtonAlert(this, errorMsg, "退出", "再试一次",
                                    (dialog, which) -> dialog.dismiss(), (dialog, which) -> startBankCardScan());
                        } else {
                            LFAlertUtil.showOneButtonAlert(this, errorMsg, "退出", (dialog, which) -> dialog.dismiss());
                        }
                        break;
                    case 2:
                        showToast("相机权限未获得");
                        break;
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // Type "1" comes from the area picker. A new area clears the chosen bank, its
                    // code and label, so submit demands a bank again.
                    if (bundle.getString("type").equals("1")) {
                        selectedProvince = (Area) bundle.get("selectedProvince");
                        selectedCity = (Area) bundle.get("selectedCity");
                        areaName.setText(selectedCity.getCityName());
                        cityName = selectedCity.getCityName();

                        selectedSubBank = null;
                        selectedBankType = null;
                        selectedBankName = "";
                        bankCode = "";
                        bankName.setText("");
                    } else if (bundle.getString("type").equals("2")) {
                        selectedSubBank = (SubBank) bundle.get("selectedSubBank");
                        selectedBankType = (BankType) bundle.get("selectedBankType");
                        bankName.setText(selectedSubBank.getBankName());
                        selectedBankName = selectedSubBank.getBankName();
                        bankCode = selectedSubBank.getBankCode();
                    }
                }
                break;
            case photoRequestCode:
                if (resultCode == RESULT_OK) {
                    handleCameraResult(data, requestCode);
                }
                break;
        }
    }

    /**
     * 处理银行卡扫描结果
     */
    private void handleScanResult() {
        // The scan screen hands back its result through the LFIntentTransportData store, not
        // intent extras. The image bytes become Base64 for imageData and a bitmap for the preview,
        // and the OCR name and number go to recognition.
        LFBankCard bankCard = (LFBankCard) getTransportData("com.linkface.card.scanResult");
        byte[] bankCardImgData = (byte[]) getTransportData("com.linkface.card.image");
        String base64 = ImageUtils.encodeBase64(bankCardImgData);
        Bitmap bitmap = ImageUtils.decodeBytes(bankCardImgData);
        imageData = base64;
        discernBankCard(bitmap, bankCard.getBankName(), bankCard.getCardNumber());
    }

    private Object getTransportData(String key) {
        // Each value is removed right after it is read, so the next scan cannot pick up an earlier
        // result.
        Object data = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return data;
    }

    /**
     * 接口  识别银行卡号信息
     */
    private void discernBankCard(Bitmap bitmap, String bankName, String cardNumber) {
        // On success only, this shows the bitmap, stores it with imageData in slot 4 tagged "4",
        // and sets the card number if OCR supplied one. Otherwise it keeps the typed text. On
        // failure the preview and slot 4 stay unchanged.
        HashMap<String, String> map = new HashMap<>();
        map.put("imageData", imageData);
        map.put("ocrCardName", bankName);
        map.put("ocrCardNumber", cardNumber);
        executeRequest(NetWorks.discernBankCard(map, new CommDataObserver(this) {
            @Override
            public void onSuccess(Object data) {
                handleResult((CommonData) data);
            }

            public void handleResult(CommonData commonData) {
                showToast("识别成功");
                bankIm.setImageBitmap(bitmap);
                MAddInfoImage.getAddInfo().getImgSparse().put(4, new MerchantImage(bitmap,
                        imageData, "4"));
                jiesuanka.setText(StringUtils.isEmpty(cardNumber) ? jiesuanka.getText().toString() : cardNumber);
            }
        }));
    }

    /**
     * 接口  获取LinkFace Token
     */
    private void startBankCardScan() {
        // Requests a LinkFace token, using the current time in milliseconds as sequence_id. The
        // token is set on LFCardOcr's static field and also passed as an extra, and the scan opens
        // with code 100. A null token opens nothing.
        HashMap<String, String> map = new HashMap<>();
        map.put("sequence_id", String.valueOf(System.currentTimeMillis()));
        map.put("detection_type", "bankcard_ocr");
        executeRequest(((NetWorks.Linkfacetoken(map, new CommDataObserver<Token>(this) {
            @Override
            public void onSuccess(Token data) {
                handleToken(data);
            }

            public void handleToken(Token token) {
                if (token != null) {
                    LFCardOcr.token = token.getToken();
                    Intent intent = createBankCardScanIntent(token.getToken());
                    startActivityForResult(intent, 100);
                }
            }
        }))));
    }

    /**
     * Configures the scan screen's title, tips, icons, guide colour, orientation, a timeout of 30,
     * auto focus on and auto recognize off.
     */
    private Intent createBankCardScanIntent(String token) {
        Intent intent = new Intent(this, BankCardActivity.class);
        intent.putExtra("com.linkface.card.title", "请扫描银行卡");
        intent.putExtra("com.linkface.card.backDrawable", R.mipmap.icon_scan_back);
        intent.putExtra("com.linkface.card.title.right.to.vertical", R.mipmap.icon_scan_bank_switch_to_vertical);
        intent.putExtra("com.linkface.card.title.right.to.horizontal", R.mipmap.icon_scan_bank_switch_to_horizontical);
        intent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
        // handleScanResult reads the card image bytes from the transport store under this same
        // key.
        intent.putExtra("com.linkface.card.image", true);
        intent.putExtra("com.linkface.card.orientation", 1);
        intent.putExtra("com.linkface.card.scanTips", "请将银行卡放入扫描框内");
        intent.putExtra("com.linkface.card.scan.line.status", true);
        intent.putExtra("com.linkface.card.scan.time.out", 30);
        intent.putExtra("com.linkface.card.scan.auto.focus", true);
        intent.putExtra("com.linkface.card.scan.auto.recognize", false);
        intent.putExtra("com.linkface.card.token", token);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Result 102 tells the caller that the user went back. The typed card number and phone are
        // saved so they return on reopening, but bank and area are not saved here. The activity is
        // finished through AppManager instead of super.onBackPressed.
        setResult(102);
        cardNo = jiesuanka.getText().toString();
        bankMobile = phoneNu.getText().toString();
        MerchantNewAddInfo.getAddInfo().setCardNo(cardNo);
        MerchantNewAddInfo.getAddInfo().setBankMobile(bankMobile);
        AppManager.getInstance().finishActivity(this);
    }
}
