/*
 * Collects the install address and device serial number for a new merchant account, plus a
 * hand-held photo, and then submits the whole account form. The three area pickers form a chain:
 * loadProvinces picks the first province and calls loadCities, whose response calls loadCounties,
 * and a picker selection restarts the chain from the level that changed. The fields province, city
 * and county hold the current choice and are read by the confirm and submit buttons, which refuse
 * to go on while any of them is null. Entered text and the photo are kept in the shared
 * MerchantNewAddInfo and MAddInfoImage singletons, so they are restored when the screen is opened
 * again. A successful submit clears that data and closes the earlier form screens.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.callback.CityChangeCallback;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.AppPaths;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.bean.Area;
import com.norrovan.chanpay.qianketong.common.bean.AvailableQuery;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MAddInfoImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.BitmapUtils;
import com.norrovan.chanpay.qianketong.common.uitls.CitySwitchManager;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.AreaPickerView;
import com.norrovan.chanpay.qianketong.ui.view.OnViewClickListener;
import com.norrovan.chanpay.qianketong.ui.view.TopViewNew;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminalInfoActivity extends BaseLayoutActivity {

    private EditText snInput;
    private EditText detailsAreaInput;
    private Button submitButton;
    private Button smsButton;
    private Button scanButton;
    /**
     * Request code for the camera intent; the scanner uses the literal 101, and onActivityResult
     * tells the two apart by these values.
     */
    private int cameraRequestCode = 2;
    private TextView areaText;
    /**
     * Overlay panel that holds the three pickers: areas_selsect shows it, and back_add, ok_add or
     * a failed province load hide it.
     */
    View selectAreaView;
    private ImageView cardPeopleView;
    private AreaPickerView provincePicker;
    private AreaPickerView cityPicker;
    private AreaPickerView countyPicker;
    /**
     * These lists are replaced by each successful response and emptied in place when a parent
     * level changes, so a picker never shows children of an old parent.
     */
    private List<Area> provinces = new ArrayList<>();
    private List<Area> cities = new ArrayList<>();
    private List<Area> counties = new ArrayList<>();
    /**
     * The current selection at each level; null means nothing is chosen yet or the level is still
     * loading, and ok_add and btn_sum both check for that.
     */
    private Area province;
    private Area city;
    private Area county;
    /**
     * Encoded photo data from slot 5 of the shared image store; btn_sum will not submit while it
     * is null.
     */
    private String faceImageData;
    private Bitmap faceBitmap;
    private String terminalSn;
    private String terminalAddr;
    /**
     * Name relative to AppPaths.baseDir; the camera writes to this path and onActivityResult reads
     * it back, so each new photo overwrites the last one.
     */
    private String photoFileName = "face_card.jpg";
    /**
     * Built fresh by submit and released in completeAndNavigate once the switch succeeds.
     */
    private List<MerchantImage> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with ActivityStack so that its finishActivity and finishAll calls
        // can close it.
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_terminal_info);
        initViews();
    }


    private void initViews() {
        ((TopViewNew) findViewById(R.id.top_view)).setOnclick(clickListener);
        submitButton = (Button) findViewById(R.id.btn_sum);
        submitButton.setOnClickListener(clickListener);
        scanButton = (Button) findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(clickListener);
        selectAreaView = findViewById(R.id.select_area);
        detailsAreaInput = (EditText) findViewById(R.id.details_area);
        areaText = (TextView) findViewById(R.id.area_n);
        snInput = (EditText) findViewById(R.id.sms_nu);

        findViewById(R.id.ok_add).setOnClickListener(clickListener);
        //用于拦截touch事件，防止点击地址选择空间，背景界面被点击
        selectAreaView.setOnTouchListener((View v, MotionEvent event) -> swallowTouch(v, event));
        findViewById(R.id.back_add).setOnClickListener(clickListener);

        findViewById(R.id.back_add).setOnClickListener(clickListener);
        findViewById(R.id.areas_selsect).setOnClickListener(clickListener);

        smsButton = (Button) findViewById(R.id.btn_sms);
        smsButton.setOnClickListener(clickListener);
        cardPeopleView = (ImageView) findViewById(R.id.card_people);
        cardPeopleView.setOnClickListener(clickListener);

        provincePicker = (AreaPickerView) findViewById(R.id.pr);
        cityPicker = (AreaPickerView) findViewById(R.id.city);
        countyPicker = (AreaPickerView) findViewById(R.id.area);
        // Restores a photo taken on an earlier visit from slot 5, the same slot onActivityResult
        // writes, so the submit check passes without taking a new one.
        SparseArray<MerchantImage> imgSparse = MAddInfoImage.getAddInfo().getImgSparse();
        if (imgSparse.size() > 0) {
            if (imgSparse.get(5) != null) {
                faceBitmap = imgSparse.get(5).getBitmap();
                faceImageData = imgSparse.get(5).getImg();
                cardPeopleView.setImageBitmap(faceBitmap);
            }
        }
        // Restores the text that onBackPressed saved into the shared form object on an earlier
        // visit.
        terminalAddr = MerchantNewAddInfo.getAddInfo().getTerminalAddr();
        terminalSn = MerchantNewAddInfo.getAddInfo().getTerminalSn();
        if (city != null && county != null && province != null) {
            areaText.setText(province.getCityName() + city.getCityName() + county.getCityName());
        }
        if (!StringUtils.isEmpty(terminalAddr)) {
            detailsAreaInput.setText(terminalAddr);
        }
        if (!StringUtils.isEmpty(terminalSn)) {
            snInput.setText(terminalSn);
        }
        // Province changes go through onProvinceSelected, which resets both lower levels before
        // loading cities.
        provincePicker.setOnSelectListener(index -> onProvinceSelected(index));
        cityPicker.setOnSelectListener((new AreaPickerView.OnSelectListener() {

            @Override
            public void onSelect(int index) {
                if (cities == null || cities.size() <= 0)
                    return;
                // A new city makes the old county invalid, so county is cleared and the county
                // picker emptied before the new list is requested.
                city = cities.get(index);
                county = null;
                counties.removeAll(counties);
                countyPicker.setData(counties);
                loadCounties();
            }
        }));
        countyPicker.setOnSelectListener(new AreaPickerView.OnSelectListener() {

            @Override
            public void onSelect(int index) {
                if (counties == null || counties.size() <= 0)
                    return;
                // The county is the last level, so choosing one only records it and needs no
                // request.
                county = counties.get(index);
            }
        });
    }

    /**
     * 用来拦截空选择框点击事件，避免触发背景界面
     */
    private static boolean swallowTouch(View v, MotionEvent event) {
        return true;
    }

    //省份选中，触发取市列表
    private void onProvinceSelected(int index) {
        // Selections are ignored until the province list holds data, so a tap during the first
        // load does nothing.
        if (provinces == null || provinces.size() <= 0)
            return;
        // Clears city and county and empties both lower pickers before the request, so stale names
        // can't be confirmed while the new cities load.
        province = provinces.get(index);
        city = null;
        county = null;
        cities.removeAll(cities);
        cityPicker.setData(cities);
        counties.removeAll(counties);
        countyPicker.setData(counties);
        loadCities();
    }

    /**
     * 请求地址码
     */
    private void loadProvinces() {
        // Passing null parameters asks for the top-level list; this runs each time the panel
        // opens, so reopening resets the selection to the first province.
        NetWorks.AgentBusiCitys(null, TerminalInfoActivity.this, new ApiSubscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast("装机地址请求失败！");
                // Hides the panel on failure, so the user is not left facing empty pickers.
                selectAreaView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonData) o);
            }

            private void handleResponse(CommonData data) {
                if (data.getCode().equals("00")) {
                    provinces = GsonUtil.gsonToObjectList(data, Area.class);
                    // Picks the first province by default and starts the chain, so a full default
                    // selection appears without any user taps.
                    province = provinces.get(0);
                    city = null;
                    county = null;
                    provincePicker.setData(provinces);
                    loadCities();
                } else {
                    showToast(data.getMessage());
                    // For code 03000002 the app sets StartActivity.loginStatus to 1, opens
                    // StartActivity and closes every registered activity; the same branch appears
                    // in each response handler here.
                    if (data.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(TerminalInfoActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }

    /**
     * 请求可用sn
     */
    private void queryTerminalSn(String sn) {
        // The typed or scanned serial is sent under the key "sn".
        Map<String, String> map = new HashMap<>();
        map.put("sn", sn);
        NetWorks.AvailableQuery(map, TerminalInfoActivity.this, new ApiSubscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonData) o);
            }

            private void handleResponse(CommonData data) {
                if (data.getCode().equals("00")) {
                    AvailableQuery availableQuery = (AvailableQuery) GsonUtil.gsonToObject(data, AvailableQuery.class);
                    // Status "0" shows the server's remark as the reason the device can't be used;
                    // any other status is reported as usable.
                    if (availableQuery.getStatus().equals("0")) {
                        showToast("该设备不可用原因：" + availableQuery.getRemark());
                    } else {
                        showToast("该设备sn号可用！");
                    }
                } else {
                    showToast(data.getMessage());
                    if (data.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(TerminalInfoActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }

    /**
     * 启动相机拍照
     */
    private void takePhoto() {
        try {
            // 调用系统相机
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The photo always goes to the same fixed path under AppPaths.baseDir, and mkdirs
            // creates missing parent folders so the camera has somewhere to write.
            File out = new File(AppPaths.baseDir + photoFileName);
            //如果文件夹不存在则去创建文件夹
            out.getParentFile().mkdirs();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
                uri = FileProvider.getUriForFile(this, "com.norrovan.chanpay.qianketong.fileProvider", out);
            } else {    //否则使用Uri.fromFile(file)方法获取Uri
                uri = Uri.fromFile(out);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);//前后摄像头
            intent.putExtra("autofocus", true);
            intent.putExtra("fullScreen", false);
            intent.putExtra("showActionIcons", false);
            startActivityForResult(intent, cameraRequestCode);
        } catch (Exception e) {
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both the camera and the scanner.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == cameraRequestCode) {
            String fileName = AppPaths.baseDir + photoFileName;
            // Decodes the saved file scaled to the image view's current size, then keeps both the
            // bitmap and the encoded string.
            Bitmap bm = BitmapUtils.decodeScaled(fileName, cardPeopleView.getWidth(), cardPeopleView.getHeight());
            cardPeopleView.setImageBitmap(bm);
            faceBitmap = bm;
            faceImageData = BitmapUtils.encodeImage(fileName);
            // Writes the photo into slot 5 of the shared store, which is where initViews restores
            // from and where submit reads from.
            MAddInfoImage.getAddInfo().getImgSparse().put(5,new MerchantImage(faceBitmap, faceImageData, "5"));
        }
        if (requestCode == 101) {
            String sn = data.getExtras().getString("result");
            // Only the last 15 characters of a longer scan are kept; for example, an 18-character
            // result "ABC123456789012345" becomes "123456789012345".
            if (sn.length() > 15)
                sn = sn.substring(sn.length() - 15, sn.length());
            snInput.setText(sn);
        }
    }

    /**
     * 请求市
     */
    private void loadCities() {
        Map<String, String> map = new HashMap<>();
        // The province's code is sent under the key "provinceCode".
        map.put("provinceCode", province.getCityCode());
        // Captures the province this request is for; if the user picks another province before the
        // reply arrives, the reply is dropped at the check below.
        final Area requested = province;
        NetWorks.QueryCityList(map, TerminalInfoActivity.this, new ApiSubscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonData) o);
            }

            private void handleResponse(CommonData data) {
                if (AppState.successCode.equals(data.getCode())) {
                    if (requested != province)
                        return;
                    cities = GsonUtil.gsonToObjectList(data, Area.class);
                    // An empty list leaves city null, because both callers clear it first, so
                    // confirm and submit stay blocked.
                    if (cities.size() > 0) {
                        city = cities.get(0);
                        cityPicker.setData(cities);
                        loadCounties();
                    } else {
                        showToast("查无数据");
                    }
                } else {
                    showToast(data.getMessage());
                    if (data.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(TerminalInfoActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }

    /**
     * 请求区
     */
    private void loadCounties() {
        Map<String, String> map = new HashMap<>();
        // The same endpoint and key, "provinceCode", are reused with the city's code to get the
        // next level down.
        map.put("provinceCode", city.getCityCode());
        // Records the city this request is for, so a reply for a city the user has since changed
        // is discarded.
        final Area requested = city;
        NetWorks.QueryCityList(map, TerminalInfoActivity.this, new ApiSubscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonData) o);
            }

            private void handleResponse(CommonData data) {
                if (AppState.successCode.equals(data.getCode())) {
                    if (requested != city)
                        return;
                    counties = GsonUtil.gsonToObjectList(data, Area.class);
                    if (counties.size() > 0) {
                        county = counties.get(0);
                        countyPicker.setData(counties);

                        // Once the chain reaches the last level, all three pickers are set to the
                        // current selection and the combined name is shown.
                        provincePicker.setSelected(province);
                        cityPicker.setSelected(city);
                        countyPicker.setSelected(county);
                        // Names are joined with no separator, for example "A" + "B" + "C" shows
                        // "ABC".
                        areaText.setText(province.getCityName() + city.getCityName() + county.getCityName());
                    } else {
                        showToast("查无数据");
                    }
                } else {
                    showToast(data.getMessage());
                    if (data.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(TerminalInfoActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }



    /**
     * 用来提交一系列信息
     */
    private void submit() {
        // The spinner shown here is dismissed in onCompleted or onError of the request below.
        showLoading();
        MerchantNewAddInfo merchantInfo = MerchantNewAddInfo.getAddInfo();
        // province, city and county are non-null here because btn_sum checks all three before
        // calling submit.
        merchantInfo.setProvinceCode(province.getCityCode());
        merchantInfo.setCityCode(city.getCityCode());
        merchantInfo.setCountyCode(county.getCityCode());
        merchantInfo.setTerminalAddr(detailsAreaInput.getText().toString());
        // An empty serial field leaves any serial already stored in the shared form unchanged.
        if (!StringUtils.isEmpty(snInput.getText().toString())) {
            merchantInfo.setTerminalSn(snInput.getText().toString());
        }
        imageList = new ArrayList<>();
        SparseArray<MerchantImage> imgSparse = MAddInfoImage.getAddInfo().getImgSparse();
        // Slots 2 to 5 are all read; this class writes only slot 5, so the others must already be
        // in the shared image store.
        imageList.add(new MerchantImage(imgSparse.get(2).getImg(), "2"));
        imageList.add(new MerchantImage(imgSparse.get(3).getImg(), "3"));
        imageList.add(new MerchantImage(imgSparse.get(4).getImg(), "4"));
        imageList.add(new MerchantImage(imgSparse.get(5).getImg(), "5"));
        merchantInfo.setImageList(imageList);

        NetWorks.MerOpenAccount(merchantInfo, TerminalInfoActivity.this, new ApiSubscriber() {

            @Override

            public void onNext(Object o) {
                handleResponse((CommonData) o);
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
            }

            private void handleResponse(CommonData data) {
                // Code "00" shows the server message and then runs the follow-up step in
                // completeAndNavigate.
                if ("00".equals(data.getCode())) {
                    showToast(data.getMessage());
                    completeAndNavigate();
                } else if (data.getCode().equals("03000002")) {
                    showToast(data.getMessage());
                    StartActivity.loginStatus = 1;
                    Intent intent = new Intent(TerminalInfoActivity.this, StartActivity.class);
                    startActivity(intent);
                    ActivityStack.getInstance().finishAll();
                } else {
                    showToast(data.getMessage());
                }
            }
        });
    }


    //提交成功后的处理，完成后清空录入数据并关闭开户流程页面
    private void completeAndNavigate() {
        // A second spinner covers the follow-up request; onSwitchFinished always dismisses it.
        showLoading();
        CitySwitchManager.getInstance().requestSwitch(TerminalInfoActivity.this, new CityChangeCallback() {
            @Override
            public void onSwitchFinished(boolean b, String info) {
                dismissLoading();

            }

            @Override
            public void onSwitchSuccess(Object obj) {
                // After success the shared form and image data are cleared and CardInfoActivity,
                // BankInfoActivity and this screen are closed, so the account flow can't be
                // resubmitted with old data.
                imageList.clear();
                imageList = null;
                CitySwitchManager.getInstance().completeSwitch(TerminalInfoActivity.this);
                dismissLoading();
                MerchantNewAddInfo.getAddInfo().clearAddinfoData();
                ActivityStack.getInstance().finishActivityClass(CardInfoActivity.class);
                ActivityStack.getInstance().finishActivityClass(BankInfoActivity.class);
                ActivityStack.getInstance().finishActivity(TerminalInfoActivity.this);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Returns result 102 to the caller and saves the typed serial and address, so initViews
        // can restore them next time.
        setResult(102);
        MerchantNewAddInfo.getAddInfo().setTerminalSn(snInput.getText().toString());
        MerchantNewAddInfo.getAddInfo().setTerminalAddr(detailsAreaInput.getText().toString());
        ActivityStack.getInstance().finishActivity(TerminalInfoActivity.this);
    }


    /**
     * One listener handles every clickable view, including the top bar's back button, by switching
     * on the view id.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {

        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.back_add:
                    selectAreaView.setVisibility(View.GONE);
                    break;
                case R.id.btn_scan:
                    Intent intent = new Intent(TerminalInfoActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 101);
                    break;
                case R.id.areas_selsect:
                    // Opening the panel always reloads provinces, so the selection is rebuilt from
                    // the first province each time.
                    selectAreaView.setVisibility(View.VISIBLE);
                    loadProvinces();
                    break;
                case R.id.ok_add:
                    // Confirm is refused until the chain has filled all three levels.
                    if (province == null || city == null || county == null) {
                        showToast("装机地址请求中！");
                        break;
                    }
                    selectAreaView.setVisibility(View.GONE);
                    areaText.setText(province.getCityName() + city.getCityName() + county.getCityName());
                    break;
                case R.id.btn_sms:
                    String sn = snInput.getText().toString();
                    if (StringUtils.isEmpty(sn)) {
                        showToast("请填写可用的sn号！");
                        break;
                    }
                    queryTerminalSn(sn);
                    break;
                case R.id.card_people:
                    takePhoto();
                    break;
                case R.id.btn_sum:

                    // Submit needs a full area selection, a non-empty detail address and a photo,
                    // checked in that order, and shows one message for the first that fails.
                    if (province == null || city == null || county == null || StringUtils.isEmpty(detailsAreaInput.getText().toString())) {
                        showToast("请填写装机地址！");
                        break;
                    }
                    if (faceImageData == null) {
                        showToast("请拍摄手持照片！");
                        break;
                    }
                    submit();
                    break;
            }
        }
    };
}
