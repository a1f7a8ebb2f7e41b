/*
 * Runs the terminal-installation step of a merchant sign-up: the user picks a province, city and
 * county from three cascading pickers fed by the server, types or scans a device SN, enters an
 * address, can take a photo, and submits. A pick flows onProvinceSelected → loadCities →
 * loadAreas, and each reply fills the next list and preselects its first entry. Submitting first
 * checks the SN with queryDeviceSn and goes on to submitInstall only when the check passes. Photo,
 * SN and address are kept between screens in the shared objects returned by
 * MAddInfoImage.getAddInfo and MerchantNewAddInfo.getAddInfo. Camera and scanner starts wait for
 * the camera permission and resume in onRequestPermissionsResult.
 */
package com.norrovan.chanpay.qianketong.ui.activity.auth;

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
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.Area;
import com.norrovan.chanpay.qianketong.common.bean.AvailableQuery;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MAddInfoImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ImageUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.AreaPickerView;
import com.norrovan.chanpay.qianketong.ui.view.StepLineView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * api:终端装机
 * 弹框
 */
public class TerminalInfoActivity extends BaseActivity {

    @BindView(R.id.pr)
    AreaPickerView provincePickerView;
    @BindView(R.id.city)
    AreaPickerView cityPickerView;
    @BindView(R.id.area)
    AreaPickerView areaPickerView;
    @BindView(R.id.card_people)
    ImageView cardPeople;
    @BindView(R.id.sms_nu)
    EditText smsNu;
    @BindView(R.id.select_area)
    FrameLayout selectArea;
    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.stepview)
    StepLineView stepview;
    @BindView(R.id.details_area)
    EditText detailsArea;
    @BindView(R.id.area_n)
    TextView areaN;
    /**
     * Request code for the camera intent, which onActivityResult compares against; the scanner
     * uses the literal 101.
     */
    private int captureRequestCode = 2;

    /**
     * Lists backing the three pickers; the load methods replace them with the server's lists, and
     * the select handlers empty them before a reload.
     */
    private List<Area> provinceList = new ArrayList<>();
    private List<Area> cityList = new ArrayList<>();
    private List<Area> areaList = new ArrayList<>();
    /**
     * Image string made by ImageUtils.compressBitmapToBase64 from the photo, or the string
     * restored from slot 5 of the image draft.
     */
    private String cardImagePath;
    private Bitmap cardBitmap;
    private String terminalAddr;
    private String terminalSn;
    /**
     * Current picker choices; btn_next and ok_add both require all three to be non-null.
     */
    private Area selectedProvince;
    private Area selectedCity;
    private Area selectedArea;
    private PermissionHelper permissionHelper;
    /**
     * File name under StoragePaths.picDir that the camera writes to and onActivityResult reads
     * back.
     */
    private String cardImageName = "face_card.jpg";
    /**
     * True when openCamera made the pending permission request, false when startScan did, so a
     * grant resumes the right action.
     */
    private boolean cameraPermissionPending;
    /**
     * Only the top bar's back id triggers onBackPressed, which saves the draft before leaving.
     */
    private ViewClickListener backClickListener = new ViewClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.back) {

                onBackPressed();
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_info);
        initLoadingDialog();


    }

    /**
     * Sets up the screen after the layout is inflated: listeners, the step indicator, and the
     * photo, address and SN restored from the shared drafts.
     */
    private void initLoadingDialog() {


        //权限
        permissionHelper = new PermissionHelper(this);
        topView.setOnclick(backClickListener);
        stepview.setStep(3);

        selectArea.setOnTouchListener((view, motionEvent) ->
                //防止穿透
                true);
        //人脸套图
        SparseArray<MerchantImage> imgSparse = MAddInfoImage.getAddInfo().getImgSparse();
        // The size check skips an empty sparse array; slot 5 is the same slot onActivityResult
        // writes the photo into.
        if (imgSparse.size() > 0 && imgSparse.get(5) != null) {
            cardBitmap = imgSparse.get(5).getBitmap();
            cardImagePath = imgSparse.get(5).getImg();
            cardPeople.setImageBitmap(cardBitmap);
        }


        //回显
        terminalAddr = MerchantNewAddInfo.getAddInfo().getTerminalAddr();
        terminalSn = MerchantNewAddInfo.getAddInfo().getTerminalSn();

        //地址回显
        if (selectedCity != null && selectedArea != null && selectedProvince != null) {
            areaN.setText(selectedProvince.getCityName() + selectedCity.getCityName() + selectedArea.getCityName());
        }
        //终端地址回显
        if (!StringUtils.isEmpty(terminalAddr)) {
            detailsArea.setText(terminalAddr);
        }
        //机具编号回显
        if (!StringUtils.isEmpty(terminalSn)) {
            smsNu.setText(terminalSn);
        }

        // Each picker callback passes an index into the matching list.
        provincePickerView.setOnSelectListener(this::onProvinceSelected);
        cityPickerView.setOnSelectListener(this::onCitySelected);
        areaPickerView.setOnSelectListener(this::onAreaSelected);

    }

    /**
     * Resets city and county so a choice left over from the old province can't be submitted,
     * empties both lower pickers, then reloads cities, which preselects the first city.
     */
    private void onProvinceSelected(int index) {
        // This runs only after provinces have loaded. Before that, a province pick is ignored.
        if (provinceList != null && provinceList.size() > 0) {
            selectedProvince = provinceList.get(index);
            selectedCity = null;
            selectedArea = null;
            // removeAll with the list itself empties it, and the now-empty list is handed to the
            // picker.
            cityList.removeAll(cityList);
            cityPickerView.setData(cityList);
            areaList.removeAll(areaList);
            areaPickerView.setData(areaList);
            loadCities();
        }
    }

    /**
     * A city change keeps the province and clears only the county list before loadAreas fetches
     * the counties for the new city.
     */
    private void onCitySelected(int index) {
        if (cityList != null && cityList.size() > 0) {
            selectedCity = cityList.get(index);
            areaList.removeAll(areaList);
            areaPickerView.setData(areaList);
            loadAreas();
        }
    }

    private void onAreaSelected(int index) {
        if (areaList != null && areaList.size() > 0) {
            selectedArea = areaList.get(index);
        }
    }

    /**
     * 获取省份列表
     */
    private void loadProvinces() {
        executeRequest(NetWorks.AgentBusiCitys(null, new CommDataObserver<Area>(this) {
            @Override
            public void onSuccess(List<Area> result) {
                provinceList = result;
                selectedProvince = provinceList.get(0);
                provincePickerView.setData(provinceList);
                loadCities();
            }
        }));
    }

    /**
     * 查询sn号是否可用
     * cb  true 检测通过后上传终端信息
     * false仅做查询
     */
    private void queryDeviceSn(String deviceSn, final boolean cb) {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("sn", deviceSn);
        executeRequest(NetWorks.AvailableQuery(map, new CommDataObserver<AvailableQuery>(this, true, true) {

            @Override
            public void onSuccess(AvailableQuery availableQuery) {
                handleAvailableQuery(availableQuery);
            }

            @Override
            public void onErrorOprate(CommonData commonData) {
                super.onErrorOprate(commonData);
                hideProgress();
                showToast(commonData.getMessage());
            }

            @Override
            public void onComplete() {
            }

            // Status "0" means the device is refused and the server's remark is shown; any other
            // status counts as available. For example, cb true with status "1" goes straight to
            // submitInstall.
            public void handleAvailableQuery(AvailableQuery availableQuery) {
                if (availableQuery.getStatus().equals("0")) {
                    hideProgress();
                    showToast("该设备不可用原因：" + availableQuery.getRemark());
                } else if (cb) {
                    submitInstall();
                } else {
                    hideProgress();
                    showToast("该设备sn号可用！");
                }
            }

        }));
    }

    /**
     * Without camera permission it marks the camera as pending and requests permissionHelper's
     * list under code 120; with it, it starts the camera to write to picDir + cardImageName. Any
     * exception, including one from FileProvider, ends in a toast asking for the camera
     * permission.
     */
    @TargetApi(23)
    private void openCamera() {

        try {
            // 获取相机权限
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraPermissionPending = true;
                requestPermissions(permissionHelper.requiredPermissions, 120);
            } else {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(StoragePaths.picDir + cardImageName);
                //先创建目录
                file.getParentFile().mkdirs();

                //Android 7.0 及以上通过 FileProvider 提供文件 Uri
                Uri inputUri = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    inputUri = FileProvider.getUriForFile(this, "com.norrovan.chanpay.qianketong.fileProvider", file);
                } else {
                    inputUri = Uri.fromFile(file);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, inputUri);

                // These extras are not part of the MediaStore contract, so a camera app may ignore
                // them.
                intent.putExtra("android.intent.extras.CAMERA_FACING", 0);  //后置摄像头
                intent.putExtra("autofocus", true); //自动对焦
                intent.putExtra("fullScreen", false); //非全屏
                intent.putExtra("showActionIcons", false);

                startActivityForResult(intent, captureRequestCode);
            }

        } catch (Exception e) {
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Result 2 opens the camera or the scanner, depending on which one made the permission
        // request. Result 1 asks again, and any other value does nothing.
        int result = permissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
        if (result == 2) {
            if (cameraPermissionPending) {
                openCamera();
            } else {
                startScan();
            }
        } else if (result == 1) {
            requestPermissions(permissionHelper.requiredPermissions, 120);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //处理拍照及扫描二维码返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        //拍照回来
        if (requestCode == captureRequestCode) {
            // When EXTRA_OUTPUT is set, camera apps usually write to the file and may return no
            // intent. A returned "data" extra is only a small thumbnail. Without "data" the photo
            // is read from the file.
            if (data != null && data.hasExtra("data")) {

                if (data.hasExtra("data")) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    cardPeople.setImageBitmap(bitmap);
                    cardBitmap = bitmap;
                    cardImagePath = ImageUtils.compressBitmapToBase64(bitmap);
                    //暂存人脸套图
                    MAddInfoImage.getAddInfo().getImgSparse().put(5, new MerchantImage(cardBitmap, cardImagePath, "5"));
                }
            } else {
                // Decodes the saved file scaled toward the ImageView's current size, then stores
                // the bitmap, its Base64 form and the slot 5 entry, replacing any earlier photo.
                Bitmap bitmap = ImageUtils.decodeSampledBitmap(StoragePaths.picDir + cardImageName, cardPeople.getWidth(), cardPeople.getHeight());
                cardPeople.setImageBitmap(bitmap);

                cardBitmap = bitmap;
                cardImagePath = ImageUtils.compressBitmapToBase64(bitmap);

                //暂存人脸套图
                MAddInfoImage.getAddInfo().getImgSparse().put(5, new MerchantImage(cardBitmap, cardImagePath, "5"));
            }


        }
        //扫描二维码后的逻辑操作
        if (requestCode == 101) {

            // A scan longer than 15 characters that starts with "000031" keeps only its last 15
            // characters; for example, a 20-character code keeps characters 6 through 20. Shorter
            // scans and other prefixes go into the SN field unchanged.
            String scanResult = data.getExtras().getString("result");

            if (scanResult.length() > 15 && scanResult.startsWith("000031")) {

                scanResult = scanResult.substring(scanResult.length() - 15);
            }

            smsNu.setText(scanResult);
        }

    }


    /**
     * 根据省份获取城市
     */
    private void loadCities() {
        Map<String, String> map = new HashMap<>();
        map.put("provinceCode", selectedProvince.getCityCode());
        final Area requested = selectedProvince;

        executeRequest(NetWorks.QueryCityList(map, new CommDataObserver<Area>(this) {
            @Override
            public void onSuccess(List<Area> result) {
                if (requested != selectedProvince) {
                    return;
                }
                // A non-empty list preselects the first city and loads its counties; an empty list
                // shows a toast and leaves selectedCity as it was.
                cityList = result;
                if (cityList.size() > 0) {
                    selectedCity = cityList.get(0);
                    cityPickerView.setData(cityList);
                    loadAreas();
                } else {
                    showToast("查无数据");
                }
            }
        }));
    }

    /**
     * Uses the same late-reply guard as loadCities, keyed on selectedCity, and sends the city code
     * under the provinceCode key to the same QueryCityList endpoint.
     */
    private void loadAreas() {
        Map<String, String> map = new HashMap<>();
        map.put("provinceCode", selectedCity.getCityCode());
        final Area requested = selectedCity;
        executeRequest(NetWorks.QueryCityList(map, new CommDataObserver<Area>(this) {
            @Override
            public void onSuccess(List<Area> result) {
                if (requested != selectedCity) {
                    return;
                }
                areaList = result;
                if (areaList.size() > 0) {
                    selectedArea = areaList.get(0);
                    areaPickerView.setData(areaList);
                    //同步选中项
                    provincePickerView.setSelected(selectedProvince);
                    cityPickerView.setSelected(selectedCity);
                    areaPickerView.setSelected(selectedArea);
                    areaN.setText(selectedProvince.getCityName() + selectedCity.getCityName() + selectedArea.getCityName());
                } else {
                    showToast("查无数据");
                }
            }

        }));
    }

    /**
     * Sets result 102 and saves the typed SN and address so initLoadingDialog can restore them
     * next time, then hands the activity to AppManager.removeActivity instead of calling
     * super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        //暂存终端信息
        setResult(102);
        // These values are also written to the shared MerchantNewAddInfo draft.
        terminalSn = smsNu.getText().toString();
        terminalAddr = detailsArea.getText().toString();
        MerchantNewAddInfo.getAddInfo().setTerminalSn(terminalSn);
        MerchantNewAddInfo.getAddInfo().setTerminalAddr(terminalAddr);

        AppManager.getInstance().removeActivity(this);
    }

    @OnClick(value = {R.id.areas_selsect, R.id.btn_scan, R.id.btn_next, R.id.back_add, R.id.ok_add, R.id.btn_sms, R.id.card_people})
    public void onViewClicked(View view) {
        // FrequencyLimiter.shouldThrottle gets the view id; when it returns true the click is
        // dropped.
        if (FrequencyLimiter.shouldThrottle(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.areas_selsect:
                // Each open reloads provinces, which resets the picks to the first province, city
                // and county as the replies arrive.
                selectArea.setVisibility(View.VISIBLE);
                loadProvinces();
                break;
            case R.id.btn_scan:
                startScan();
                break;
            case R.id.btn_next:
                //1.提交
                if (selectedProvince != null && selectedCity != null && selectedArea != null && !StringUtils.isEmpty(detailsArea.getText().toString())) {

                    String deviceSn = smsNu.getText().toString();
                    if (StringUtils.isEmpty(deviceSn)) {
                        showToast("请填写sn号！");
                        return;
                    }
                    // Passing true makes a passing check continue into submitInstall.
                    queryDeviceSn(deviceSn, true);

                } else {
                    showToast("请填写装机地址！");
                }

                break;
            case R.id.back_add:
                selectArea.setVisibility(View.GONE);
                break;
            case R.id.ok_add:
                // While a province or city reload is in flight, one of the choices is null, so the
                // button reports that the address is still loading instead of closing the overlay.
                if (selectedProvince != null && selectedCity != null && selectedArea != null) {
                    selectArea.setVisibility(View.GONE);
                    areaN.setText(selectedProvince.getCityName() + selectedCity.getCityName() + selectedArea.getCityName());
                } else {
                    showToast("装机地址请求中！");
                }
                break;
            case R.id.btn_sms:

                String s = smsNu.getText().toString();
                if (!StringUtils.isEmpty(s)) {
                    // Passing false only checks the SN and never submits.
                    queryDeviceSn(s, false);
                } else {
                    showToast("请填写可用的sn号！");
                }


                break;
            case R.id.card_people:
                openCamera();
                break;

        }
    }

    /**
     * Follows openCamera's permission path but marks the scanner as pending; with permission it
     * opens CaptureActivity under request code 101, which onActivityResult reads back.
     */
    @TargetApi(23)
    private void startScan() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionPending = false;
            requestPermissions(permissionHelper.requiredPermissions, 120);
        } else {
            startActivityForResult(new Intent(this, CaptureActivity.class), 101);
        }
    }

    /**
     * Copies the chosen codes and address into the shared draft and sends the SN, county code and
     * address. The SN is copied only when the field is non-empty; otherwise the draft's earlier SN
     * is sent.
     */
    private void submitInstall() {
        showProgress();
        MerchantNewAddInfo addInfo = MerchantNewAddInfo.getAddInfo();
        addInfo.setProvinceCode(selectedProvince.getCityCode());
        addInfo.setCityCode(selectedCity.getCityCode());
        addInfo.setCountyCode(selectedArea.getCityCode());
        addInfo.setTerminalAddr(detailsArea.getText().toString());
        if (!StringUtils.isEmpty(smsNu.getText().toString())) {
            addInfo.setTerminalSn(smsNu.getText().toString());
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("terminalSn", addInfo.getTerminalSn());
        map.put("countyCode", addInfo.getCountyCode());
        map.put("terminalAddr", addInfo.getTerminalAddr());

        executeRequest(NetWorks.installMachine(map, new CommDataObserver<CommonData>(this, true, true) {
            @Override
            public void onSuccess(CommonData commonData) {
                handleInstallResult(commonData);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideProgress();
            }

            @Override
            public void onErrorOprate(CommonData commonData) {
                super.onErrorOprate(commonData);
                // Server errors show a dismissable dialog with the server message rather than a
                // toast.
                DialogUtils.showDismissDialog(TerminalInfoActivity.this, "", commonData.getMessage(), "确定", dialogInterface -> {
                    dialogInterface.cancel();
                });
            }

            // After starting the result screen it clears the draft, finishes the card, face and
            // bank screens through AppManager, and removes this activity.
            public void handleInstallResult(CommonData commonData) {

                showToast("操作成功");
                startActivity(new Intent(TerminalInfoActivity.this, RealAuthResultActivity.class).putExtra("title", "结果").
                        putExtra("msg", "请前往手机短信，接收示例平台电子合同，签署电子合同，签署成功后方可继续使用！"));
                MerchantNewAddInfo.getAddInfo().clearAddinfoData();
                AppManager.getInstance().finishActivity(CardInfoActivity.class);
                AppManager.getInstance().finishActivity(FaceRecognitionActivity.class);
                AppManager.getInstance().finishActivity(BankInfoActivity.class);
                AppManager.getInstance().removeActivity(TerminalInfoActivity.this);


            }


        }));

    }
}
