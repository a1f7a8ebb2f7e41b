/*
 * Collects the ID card details: the user scans both card sides through the Linkface OCR screen,
 * fills in or corrects the name, ID number, start date and validity, then submits them. A scan tap
 * sets cardSide and requests an OCR token. The token response launches IDCardActivity with request
 * code 100 or 101, and onActivityResult routes the result to onPortraitScanned or
 * onNationalEmblemScanned. uploadIdCard then posts the image and OCR fields and, on success, fills
 * the form. The MerchantNewAddInfo and MAddInfoImage singletons carry the entered text and images
 * across visits, and commit writes into them before calling the certification endpoint. One
 * overlay holds three pickers and serves both the start-date choice and the validity choice,
 * switched by selectingStartDate.
 */
package com.norrovan.chanpay.qianketong.ui.activity.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.linkface.ocr.LFCardOcr;
import cn.linkface.ocr.idcard.network.LFIDCard;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MAddInfoImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.uitls.DateUtils;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceUtils;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.ImageUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.StepLineView;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.DatePickerView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;
import com.norrovan.chanpay.qianketong.ui.view.dialog.ConfirmDialog;
import com.linkface.idcard.IDCardActivity;
import com.linkface.utils.LFAlertUtil;
import com.linkface.utils.LFIntentTransportData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CardInfoActivity extends BaseActivity {


    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.stepview)
    StepLineView stepview;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.shen_card)
    EditText shenCard;
    @BindView(R.id.start_day)
    TextView startDay;
    @BindView(R.id.end_day)
    TextView endDay;
    @BindView(R.id.card_z)
    ImageView cardZ;
    @BindView(R.id.card_f)
    ImageView cardF;
    @BindView(R.id.select_title)
    TextView selectTitle;
    @BindView(R.id.year_timeAndDatePickerView)
    DatePickerView year_timeAndDatePickerView;
    @BindView(R.id.month_timeAndDatePickerView)
    DatePickerView month_timeAndDatePickerView;
    @BindView(R.id.day_timeAndDatePickerView)
    DatePickerView day_timeAndDatePickerView;
    @BindView(R.id.select_year)
    FrameLayout selectYear;


    /**
     * Holds the Base64 text of the portrait-side image, set by onPortraitScanned or restored from
     * image slot 2; commit refuses to proceed while it is null.
     */
    private String cardZPath;
    /**
     * Holds the Base64 text of the emblem-side image, set by onNationalEmblemScanned or restored
     * from image slot 3; commit refuses to proceed while it is null.
     */
    private String cardFPath;
    private String cardName, idCardNumber, startDate;
    private final int cardZType = 1;
    private final int cardFType = 2;
    /**
     * Picker state is kept as display strings with unit suffixes, and refreshDays and the ok_add
     * handler read the leading digits by substring, so year entries must start with four digits
     * and month and day entries with two.
     */
    private String selectedYear = "2019年";
    private String selectedMonth = "01月";
    private String selectedDay = "01日";
    /**
     * Current choice in the month picker while it shows validity options; it keeps its default
     * when the shown field text is not one of validityList.
     */
    private String selectedValidity = "20年";
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> dayList = new ArrayList<>();
    private List<String> validityList = new ArrayList<>();
    /**
     * File name under StoragePaths.picDir that the camera intent writes to and handleCaptureResult
     * reads back.
     */
    private String cardPhotoFileName = "card_pic.jpg";
    /**
     * Holds the code loaded from MerchantNewAddInfo (such as "20") at setup, and picker text such
     * as "20年" afterwards; commit turns the text back into a code.
     */
    private String validityInterval = "20年";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        // The picture folder is cleared here and again in onDestroy, so a captured photo file
        // lives only while this screen is open.
        FileUtils.deleteDirectory(StoragePaths.picDir);
        initLoadingDialog();

    }

    private PermissionHelper permissionHelper;


    /**
     * True while the overlay edits the start date, false while it edits validity; onMonthSelected
     * and the ok_add handler branch on it.
     */
    private boolean selectingStartDate = true;

    /**
     * Builds the picker lists and binds their listeners, then restores any name, ID number, start
     * date, validity and card images saved in the singletons, so returning to this screen shows
     * what was entered before.
     */
    private void initLoadingDialog() {
        topView.setOnclick(backClickListener);
        stepview.setStep(2);
        //有效期
        validityList.add("10年");
        validityList.add("20年");
        validityList.add("永久有效");

        // Gives 121 year entries, from 1950年 through 2070年; the default selectedYear must be among
        // them for setSelected to find it.
        for (int i = 1950; i <= 2070; i++) {
            yearList.add(i + "年");
        }
        for (int i = 1; i <= 12; i++) {
            // Zero-pads to two digits, so 3 becomes "03月", which refreshDays relies on when it
            // parses substring(0, 2).
            monthList.add((i < 10 ? "0" : "") + i + "月");
        }

        year_timeAndDatePickerView.setData(yearList);
        year_timeAndDatePickerView.setSelected(selectedYear);
        month_timeAndDatePickerView.setData(monthList);
        month_timeAndDatePickerView.setSelected(selectedMonth);
        // Must run after the year and month pickers are filled, because it reads selectedYear and
        // selectedMonth to size the day list.
        refreshDays();

        year_timeAndDatePickerView.setOnSelectListener(text -> CardInfoActivity.this.onYearSelected(text));
        month_timeAndDatePickerView.setOnSelectListener(text -> CardInfoActivity.this.onMonthSelected(text));

        cardName = MerchantNewAddInfo.getAddInfo().getName();
        startDate = MerchantNewAddInfo.getAddInfo().getIdCardStartDate();
        validityInterval = MerchantNewAddInfo.getAddInfo().getIdCardValidityInterval();
        idCardNumber = MerchantNewAddInfo.getAddInfo().getIdCard();

        SparseArray<MerchantImage> imgSparse;
        imgSparse = MAddInfoImage.getAddInfo().getImgSparse();
        // Slot 2 holds the portrait side and slot 3 the emblem side, the same keys that
        // uploadIdCard writes after a successful upload.
        if (imgSparse.size() > 0 && imgSparse.get(2) != null) {
            Bitmap bitmap = imgSparse.get(2).getBitmap();
            cardZPath = imgSparse.get(2).getImg();
            cardZ.setImageBitmap(bitmap);
        }
        if (imgSparse.size() > 0 && imgSparse.get(3) != null) {
            Bitmap bitmap = imgSparse.get(3).getBitmap();
            cardFPath = imgSparse.get(3).getImg();
            cardF.setImageBitmap(bitmap);
        }
        if (!StringUtils.isEmpty(cardName)) {
            name.setText(cardName);
        }
        if (!StringUtils.isEmpty(startDate)) {
            startDay.setText(startDate);
        }

        if (!StringUtils.isEmpty(validityInterval)) {
            // The stored value is a code such as "20", so it is turned into display text; an
            // unknown code shows as empty, which commit then rejects.
            endDay.setText(formatValidityText(validityInterval));
        }

        if (!StringUtils.isEmpty(idCardNumber)) {
            shenCard.setText(idCardNumber);
        }
        permissionHelper = new PermissionHelper(this);

    }

    private void onYearSelected(String text) {
        selectedYear = text;
        refreshDays();
    }

    /**
     * The month picker doubles as the validity picker, so while the validity overlay is open its
     * selection goes to selectedValidity and the day list is left alone.
     */
    private void onMonthSelected(String text) {
        if (selectingStartDate) {
            selectedMonth = text;
            refreshDays();
        } else {
            selectedValidity = text;
        }
    }

    /**
     * Rebuilds the day picker to fit the chosen month and year and keeps the selected day inside
     * it. It then reselects all three pickers, because the day picker's data was replaced.
     */
    private void refreshDays() {
        int maxDays;
        int month = Integer.parseInt(selectedMonth.substring(0, 2));
        int year = Integer.parseInt(selectedYear.substring(0, 4));
        // Empties the same list object the day picker was given, then refills it.
        dayList.removeAll(dayList);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Setting day 1 and rolling back one day wraps to the last day of the same month without
        // changing the month: for February 2020 this gives 29, for February 2019 it gives 28.
        c.roll(Calendar.DAY_OF_MONTH, -1);
        maxDays = c.get(Calendar.DAY_OF_MONTH);

        for (int i = 1; i <= maxDays; i++) {
            dayList.add((i < 10 ? "0" : "") + i + "日");
        }

        day_timeAndDatePickerView.setData(dayList);
        // A day that no longer exists is clamped to the month's last day, so "31日" becomes "30日"
        // after switching to April.
        if (!dayList.contains(selectedDay)) {
            selectedDay = dayList.get(dayList.size() - 1);
        }
        year_timeAndDatePickerView.setSelected(selectedYear);
        month_timeAndDatePickerView.setSelected(selectedMonth);
        day_timeAndDatePickerView.setSelected(selectedDay);
        // The day listener is bound here rather than in initLoadingDialog; since refreshDays runs
        // during setup, the listener is in place before any day is picked.
        day_timeAndDatePickerView.setOnSelectListener(text -> CardInfoActivity.this.onDaySelected(text));
    }

    private void onDaySelected(String text) {
        selectedDay = text;
    }

    private ViewClickListener backClickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back) {
                onBackPressed();
            }
        }
    };

    @OnClick({R.id.end_day, R.id.card_z, R.id.card_f, R.id.commit, R.id.ok_add,
            R.id.back_add, R.id.start_day})
    public void onViewClicked(View view) {
        // A tap is dropped before any branch runs when FrequencyLimiter reports its view id as
        // throttled, so a quick double tap does not start two scans or two submissions.
        if(FrequencyLimiter.shouldThrottle(view.getId()))
            return;
        switch (view.getId()) {
            case R.id.back_add:
                selectYear.setVisibility(View.GONE);
                break;
            case R.id.commit:
                // When the caller passed isLive, a stored counter at or below zero stops
                // submission with a dialog. Confirming clears the saved form data and the picture
                // folder and goes to login; cancelling returns result code 100 to the caller and
                // closes this screen.
                boolean isLive = getIntent().getBooleanExtra("isLive", false);
                if (isLive){
                    boolean isShow = NorroVanApplication.getSPInstance().getInt("isLive")<=0;

                    if (isShow){
                     DialogUtils.showClickDialog(this, "提示", "活体检测次数超限，您可以通过拍摄人脸照继续操作，也可以退出重试。",
                            "取消", "拍摄手持照片", new ConfirmDialog.ConfirmAction() {
                                @Override
                                public void onConfirm() {
                                    MerchantNewAddInfo.getAddInfo().clearAddinfoData();
                                    FileUtils.deleteDirectory(StoragePaths.picDir);
                                    gotoLogin();
                                }

                                @Override
                                public void onCancel() {
                                   setResult(100);
                                    finish();

                                }


                            });
                        return;
                    }

                }

                // Values are read from the views rather than the picker fields, so text filled in
                // by OCR or typed by the user is what gets submitted.
                cardName = name.getText().toString();
                idCardNumber = shenCard.getText().toString();

                // Strips the dashes, so a shown date of "2019-01-05" becomes "20190105".
                startDate = startDay.getText().toString().replace("-", "");
                validityInterval = endDay.getText().toString();

                // Both card images are checked before the text fields, so a missing image is
                // reported first.
                if (cardZPath == null) {
                    showToast("请拍摄身份证人像面");
                    return;
                }
                if (cardFPath == null) {
                    showToast("请拍摄身份证国徽面");
                    return;
                }

                if (StringUtils.isEmpty(cardName) || StringUtils.isEmpty(idCardNumber) || StringUtils.isEmpty(startDate) || StringUtils.isEmpty(validityInterval)) {
                    showToast("请先完善个人资料！");
                    return;
                }
                showProgress();

                {
                    MerchantNewAddInfo.getAddInfo().setName(cardName);
                    MerchantNewAddInfo.getAddInfo().setIdCard(idCardNumber);
                    MerchantNewAddInfo.getAddInfo().setIdCardStartDate(startDate.replace("-",""));
                    // Display text maps to the code the server receives: "10年" to "10", "20年" to
                    // "20", and anything else, including "永久有效", to "99".
                    if (validityInterval.equals("10年")) {
                        MerchantNewAddInfo.getAddInfo().setIdCardValidityInterval("10");
                    } else if (validityInterval.equals("20年")) {
                        MerchantNewAddInfo.getAddInfo().setIdCardValidityInterval("20");
                    } else {
                        MerchantNewAddInfo.getAddInfo().setIdCardValidityInterval("99");
                    }
                }
                // Built from the singleton after the writes above, so the request carries the
                // dash-free start date and the validity code.
                HashMap<String, String> params = new HashMap<>();
                params.put("name", MerchantNewAddInfo.getAddInfo().getName());
                params.put("idCard", MerchantNewAddInfo.getAddInfo().getIdCard());
                params.put("idCardStartDate", MerchantNewAddInfo.getAddInfo().getIdCardStartDate());
                params.put("idCardValidityInterval", MerchantNewAddInfo.getAddInfo().getIdCardValidityInterval());
                executeRequest(NetWorks.certification(params, new CommDataObserver<CommonData>(this, true, true) {

                    @Override
                    public void onSuccess(CommonData result) {
                        handleResult(result);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }

                    @Override
                    public void onErrorOprate(CommonData model) {
                        super.onErrorOprate(model);
                        showToast(model.getMessage());
                        decreaseLiveCount();
                    }

                    // On success, reports an analytics event with the server message, lowers the
                    // counter and opens BankInfoActivity without finishing this screen.
                    public void handleResult(CommonData result) {
                        AnalyticsHelper.onCountEventWithError("appRealnameCard",result.getMessage());
                        decreaseLiveCount();
                        showToast("实名信息提交成功");
                        startActivity(new Intent(CardInfoActivity.this, BankInfoActivity.class));
                    }
                }));
                break;
            case R.id.card_z:
                //拍摄身份证人像面
                cardSide = 1;
                fetchLinkfaceToken();
                break;
            case R.id.card_f:

                //拍摄身份证国徽面
                cardSide = 2;
                fetchLinkfaceToken();
                break;

            case R.id.start_day:
                // Shows the full year-month-day picker and puts the month list back into the month
                // picker, because the validity branch may have replaced it.
                selectingStartDate = true;
                DeviceUtils.hideKeyboard(this);
                selectTitle.setText("开始日期");
                selectYear.setVisibility(View.VISIBLE);
                year_timeAndDatePickerView.setVisibility(View.VISIBLE);
                day_timeAndDatePickerView.setVisibility(View.VISIBLE);
                month_timeAndDatePickerView.setData(monthList);
                month_timeAndDatePickerView.setSelected(selectedMonth);
                break;

            case R.id.end_day:
                selectingStartDate = false;
                DeviceUtils.hideKeyboard(this);
                selectTitle.setText("有效期");
                selectYear.setVisibility(View.VISIBLE);
                year_timeAndDatePickerView.setVisibility(View.GONE);
                day_timeAndDatePickerView.setVisibility(View.GONE);
                // Hides the year and day pickers and loads the three validity options into the
                // month picker; the current field text is preselected when it matches one of them.
                month_timeAndDatePickerView.setData(validityList);
                if (validityList.contains(endDay.getText().toString())) {
                    selectedValidity = endDay.getText().toString();
                }
                month_timeAndDatePickerView.setSelected(selectedValidity);
                break;

            case R.id.ok_add:
                if (selectingStartDate) {
                    //开始日期
                    startDate = selectedYear.substring(0, 4) + "-" + selectedMonth.substring(0, 2) + "-" + selectedDay.substring(0, 2);
                    startDay.setText(startDate);
                } else {
                    validityInterval = selectedValidity;
                    endDay.setText(selectedValidity);
                }
                // Hides the same overlay that is bound as selectYear.
                findViewById(R.id.select_year).setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Reads the stored counter, subtracts one and writes it back; the commit check treats zero or
     * below as used up.
     */
    private void decreaseLiveCount() {
        int count = NorroVanApplication.getSPInstance().getInt("isLive");
        count = count - 1;
        NorroVanApplication.getSPInstance().putInt("isLive", count);
    }




    /**
     * 1 for the portrait side and 2 for the emblem side. It is set by the scan buttons and
     * retryScan, read by the token callback, and used as the request code by openCamera.
     */
    private int cardSide;


    /**
     * Launches the system camera to write a full-size photo into the picture folder. When the
     * camera permission is missing, it first requests permissions with code 120, and
     * onRequestPermissionsResult calls back here once they are granted.
     */
    @TargetApi(23)
    private void openCamera() {
        try {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissionHelper.requiredPermissions, 120);
                return;
            }
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File cameraFile = new File(StoragePaths.picDir + cardPhotoFileName);
            // Creates the picture folder, which onCreate deletes, so the camera has somewhere to
            // write.
            cameraFile.getParentFile().mkdirs();
            Uri fileUri;
            // From API 24 a file: Uri cannot be passed to another app, so a FileProvider content
            // Uri is used; the authority string must match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= 24) {
                fileUri = FileProvider.getUriForFile(this, "com.norrovan.chanpay.qianketong.fileProvider", cameraFile);
            } else {
                fileUri = Uri.fromFile(cameraFile);
            }

            i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            i.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);

            i.putExtra("autofocus", true);
            i.putExtra("fullScreen", false);
            i.putExtra("showActionIcons", false);

            // The request code is cardSide (1 or 2), so onActivityResult passes it on as the side
            // when the camera returns RESULT_OK.
            startActivityForResult(i, cardSide);
        } catch (Exception e) {
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A helper result of 2 reopens the camera and 1 asks for the permissions again; any other
        // value does nothing further here.
        int check = permissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
        if (check == 2) {
            openCamera();
        } else if (check == 1) {
            requestPermissions(permissionHelper.requiredPermissions, 120);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * Uses a bitmap in the result's "data" extra when there is one; without it, decodes the file
     * the camera wrote through EXTRA_OUTPUT.
     */
    private void handleCaptureResult(Intent data, int cardSide) {
        Bitmap bitmap;
        if (data != null && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else {
            bitmap = ImageUtils.decodeFileOriented(StoragePaths.picDir + cardPhotoFileName);
        }

        onImageReady(bitmap, cardSide);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                handleLinkfaceResult(requestCode);
                break;
            case 5:
                // Error code "-100" offers a retry through a two-button dialog; any other error
                // shows a single dismiss button.
                if ("-100".equals(data.getStringExtra("code"))) {
                    showScanErrorDialog(data.getStringExtra("userMsg"),requestCode);
                } else {
                    LFAlertUtil.showOneButtonAlert(this, data.getStringExtra("userMsg"), "退出", (dialog,which) -> dismissDialogOnClick(dialog,which));
                }
                break;
            case RESULT_OK:
                handleCaptureResult(data, requestCode);
                break;
            case RESULT_CANCELED:
            case 4:
                showToast("扫描被取消");
                break;
            case 2:
                showToast("相机权限未获得");
                break;
        }
    }

    private static void dismissDialogOnClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }



    private void showScanErrorDialog(String message,int requestCode) {
        LFAlertUtil.showTwoButtonAlert(this, message, "退出", "再试一次", (dialogInterface, i) -> dismissDialog(dialogInterface, i), (dialogInterface, i) -> retryScan(requestCode,dialogInterface, i));
    }


    /**
     * Maps the scan request code back to cardSide, 100 to the portrait side and 101 to the emblem
     * side, and fetches a fresh token before scanning again; any other code does nothing.
     */
    private void retryScan(int requestCode, DialogInterface dialogInterface, int i) {
        switch (requestCode) {
            case 100:
                //身份证人像面
                cardSide = 1;
                fetchLinkfaceToken();
                break;
            case 101:
                //身份证国徽面
                cardSide = 2;
                fetchLinkfaceToken();
                break;
        }
    }

    /**
     * Dispatches a finished scan by its request code, 100 for the portrait side and 101 for the
     * emblem side; other codes are ignored.
     */
    private void handleLinkfaceResult(int requestCode) {
        switch (requestCode) {
            case 100:
                onPortraitScanned();
                break;
            case 101:
                onNationalEmblemScanned();
                break;
        }
    }


    private void onImageReady(Bitmap bitmap, int cardSide) {
    }

    /**
     * Reads the OCR result and cropped image from the Linkface transport store and keeps the image
     * as Base64 in cardZPath before the upload returns. The preview and form fields are only
     * updated once the server accepts the upload.
     */
    private void onPortraitScanned() {
        LFIDCard idCard = (LFIDCard) getScanData("com.linkface.card.scanResult");
        byte[] portraitImageData = (byte[]) getScanData("com.linkface.card.image");
        String cardZPathdata = ImageUtils.encodeBase64(portraitImageData);
        Bitmap bitmap = ImageUtils.decodeBytes(portraitImageData);
        this.cardZPath = cardZPathdata;
        uploadIdCard(1,this.cardZPath,bitmap,idCard);

    }

    /**
     * Same flow as the portrait side, but stores the image in cardFPath and uploads it as card
     * type 2, which also sends the validity and issuing authority.
     */
    private void onNationalEmblemScanned() {
        LFIDCard idCard = (LFIDCard) getScanData("com.linkface.card.scanResult");
        byte[] nationalEmblemImageData = (byte[])getScanData("com.linkface.card.image");
        String cardFPathData = ImageUtils.encodeBase64(nationalEmblemImageData);
        Bitmap bitmap = ImageUtils.decodeBytes(nationalEmblemImageData);
        this.cardFPath = cardFPathData;
        uploadIdCard(2,this.cardFPath,bitmap,idCard);
    }
    // read scan data
    private Object getScanData(String key) {
        Object data = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return data ;
    }


    /**
     * Posts the image and OCR fields to the card recognition endpoint. On success it shows the
     * bitmap, stores it in image slot 2 or 3, and fills the form from the OCR data.
     */
    private void uploadIdCard(int cardType, String imageData, Bitmap bitmap, LFIDCard idCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardType",String.valueOf(cardType));
        params.put("imageData",imageData);
        params.put("ocrName",idCard.getName());
        params.put("ocrGender",idCard.getSex());
        params.put("ocrNation",idCard.getNation());
        // The birthday is the year, month and day values joined end to end.
        params.put("ocrBirthday",idCard.getYear()+idCard.getMonth()+idCard.getDay());
        params.put("ocrAddress",idCard.getAddress());
        params.put("ocrIdCard",idCard.getNumber());
        if (cardType== 2 ){
            // The emblem side's validity text is split on "-", so "20150101-20350101" gives a
            // start of "20150101" and an end of "20350101", and an end of "长期" is sent as
            // "99991231". Without a second part, neither date is sent.
            String[] splits = idCard.getTimelimit().split("-");
            if (splits.length > 1) {
                String date = splits[1].equals("长期")?"99991231":splits[1];
                params.put("ocrTimeStart",splits[0]);
                params.put("ocrTimeEnd",date);
            }
            params.put("ocrIssuedby",idCard.getAuthority());
        }


        executeRequest(NetWorks.discernIdCard(params, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData result) {

                handleResult(result);
            }

            public void handleResult(CommonData result) {
                if (cardType == 1){
                    cardZ.setImageBitmap(bitmap);
                    MAddInfoImage.getAddInfo().getImgSparse().put(2, new MerchantImage(bitmap,imageData,"2"));
                    // OCR values replace the shown name and number only when they are non-empty.
                    name.setText((StringUtils.isEmpty(idCard.getName()))?name.getText().toString():idCard.getName());
                    shenCard.setText((StringUtils.isEmpty(idCard.getNumber()))?shenCard.getText().toString():idCard.getNumber());
                } else if (cardType == 2){
                    cardF.setImageBitmap(bitmap);
                    MAddInfoImage.getAddInfo().getImgSparse().put(3, new MerchantImage(bitmap,imageData,"3"));
                    if (!StringUtils.isEmpty(idCard.getTimelimit())){
                        String[] timelimit = idCard.getTimelimit().split("-");
                        // Reformats the start part, so "20150101" is shown as "2015-01-01".
                        startDay.setText(DateUtils.formatDate(timelimit[0],"yyyyMMdd","yyyy-MM-dd"));
                        // Validity years come from the difference of the two-digit years:
                        // "20150101-20350101" gives 35 - 15 = 20, shown as "20年", and "长期" maps to
                        // "99", shown as "永久有效". Any difference other than 10 or 20 shows as
                        // empty.
                        endDay.setText(formatValidityText((( timelimit[1].equals("长期"))?"99":String.valueOf(Integer.parseInt(timelimit[1].substring(2,4))-Integer.parseInt(timelimit[0].substring(2,4))))));
                    }
                }



            }
        }));

    }

    /**
     * Requests an OCR token and tags the request with the current time in milliseconds as its
     * sequence id.
     */
    private void fetchLinkfaceToken() {
        HashMap<String, String> param = new HashMap<>();
        param.put("sequence_id", String.valueOf(System.currentTimeMillis()));
        //识别证件
        param.put("detection_type", "idcard_ocr");
        executeRequest(NetWorks.Linkfacetoken(param, new CommDataObserver<Token>(this) {
            @Override
            public void onSuccess(Token result) {
                handleToken(result);

            }

            public void handleToken(Token result) {
                // A null response launches nothing. Otherwise the token is stored in
                // LFCardOcr.token and also passed to the scan screen, with request code 100 and
                // recognize mode 1 for the portrait side, or 101 and mode 0 for the emblem side.
                if (result != null) {
                    LFCardOcr.token = result.getToken();
                    if (cardSide == 1) {
                        //身份证人像面
                        Intent intent = createIdCardScanIntent(1, "请将身份证人像面放入扫描框内，\n并保证合适光源避免图片曝光", false, result.getToken());
                        startActivityForResult(intent, 100);
                    } else if (cardSide == 2) {
                        //身份证国徽面
                        Intent intent = createIdCardScanIntent(0,"请将身份证国徽面放入扫描框内，\n并保证合适光源避免图片曝光", false,result.getToken());
                        startActivityForResult(intent, 101);
                    }
                }
            }
        }));
    }

    // 身份证扫描页面
    private Intent createIdCardScanIntent(int recognizeMode,String scanTips, boolean isAutoRecognize, String token) {
        // 启动ocr activity
        Intent intent = new Intent(this, IDCardActivity.class);
        // 设置页面背景
        intent.putExtra("com.linkface.card.backDrawable", R.mipmap.icon_scan_back);
        // 设置页面模式：扫描人像面或者国徽面
        intent.putExtra("com.linkface.idcard.recognizeMode", recognizeMode);
        // 设置页面扫描提示
        intent.putExtra("com.linkface.card.scanTips", scanTips);
        // 设置页面标题
        intent.putExtra("com.linkface.card.title","请拍摄身份证");
        // 设置页面方向
        intent.putExtra("com.linkface.card.orientation", 1);
        // 设置是否显示返回图片
        intent.putExtra("com.linkface.card.image",true);
        // 设置是否显示正面边框截图
        intent.putExtra("key_standard_card_bitmap",true);
        // 设置是否显示反面边框截图
        intent.putExtra("key_face_card_bitmap",false);
        // 设置扫描框线条颜色
        intent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
        // 设置扫描时间，超时跳出
        intent.putExtra("com.linkface.card.scan.time.out",30);
        // 设置是否自动聚焦
        intent.putExtra("com.linkface.card.scan.auto.focus",true);
        // 设置token
        intent.putExtra("com.linkface.card.token", token);
        // 设置是否自动识别，如果设置为false，需要用户手动点击拍照
        if (!isAutoRecognize) {
            // With auto recognition off, the user takes the shot manually, and the scan-line flag
            // is turned on in the same case.
            intent.putExtra("com.linkface.card.scan.auto.recognize", false);
            intent.putExtra("com.linkface.card.scan.line.status",true);
        }
        return intent;
    }


    /**
     * Turns a stored validity code into picker text. Null or empty input is replaced first so the
     * switch never receives null, and it yields an empty string, as does any code other than "10",
     * "20" or "99".
     */
    private String formatValidityText(String interval) {
        String result;
        if (StringUtils.isEmpty(interval)) {
            interval = "";
        }
        switch (interval) {
            case "10":
                result = "10年";
                break;

            case "20":
                result = "20年";
                break;

            case "99":
                result = "永久有效";
                break;

            default:
                result = "";
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the picture folder so the camera photo does not outlive the screen.
        FileUtils.deleteDirectory(StoragePaths.picDir);
    }

}
