/*
 * Shows a merchant's registration details in an editable form, lets the user replace document
 * photos and validity dates, and submits the edited record to one of six server endpoints. The
 * record comes from an object cached in shared preferences, or else from a query chosen by the
 * "args" intent extra. fillForm or the infoObserver callback copy it into the views and post
 * messages to ActivityHandler, which decodes the stored images once and rewrites the text fields.
 * Photos pass through ChangePhotoActivity, Luban compression and the imagePaths map, which
 * submitInfo reads to build base64 image entries. Date fields use a bottom dialog of three
 * DatePickerView wheels, and pickerMode picks the field it writes to.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoABC;
import com.norrovan.chanpay.qianketong.common.bean.ModifyMerchantAddInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ImageUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.ChangePhotoActivity;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.DatePickerView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import io.reactivex.observers.DisposableObserver;

/**
 * Handles its own clicks: onClick takes the back button, the next check and the six date fields,
 * and passes every other id to onPhotoClicked.
 */
public class ModifyMerchantInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText merchantNameEdit, licenseAddrEdit, busiScopeEdit, emailEdit;
    private EditText licenseNoEdit, legalNameEdit, legalCertNoEdit;
    private EditText legalMobileEdit, contactsCertNoEdit, mobileEdit;
    private EditText merchAddrEdit, contactsEdit, addrEdit;
    private TextView contactsCertStartView, contactsCertEndView;
    private TextView legalCertStartView, legalCertEndView;
    private TextView licenseStartView, licenseEndView;
    private ImageView currentPhotoView;
    /**
     * Request code for the ChangePhotoActivity round trip; onActivityResult only reacts when the
     * returned request code equals this value.
     */
    private final int photoRequestCode = 0X04;
    private TextView mccNameView;
    @BindView(R.id.ll3)
    LinearLayout ll3;
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.ll2)
    LinearLayout ll2;
    @BindView(R.id.ll4)
    LinearLayout ll4;
    @BindView(R.id.llAddress)
    LinearLayout llAddress;
    @BindView(R.id.line)
    View line;

    @BindView(R.id.rlHandPhotoshop)
    RelativeLayout rlHandPhotoshop;
    @BindView(R.id.rlLiscenePhotoshop)
    RelativeLayout rlLiscenePhotoshop;
    @BindView(R.id.merchant_no)
    TextView merchant_no;

    /**
     * actionType holds the "args" extra and selects both the query and the submit endpoints;
     * photoPath holds the file name of the photo slot most recently opened for replacement.
     */
    private String actionType, photoPath;

    protected Dialog progressDialog = null;
    /**
     * Merchant grade as a string; it starts as "1" and is replaced by the loaded record's value,
     * after which "3" switches both the layout and the submitted fields.
     */
    private String gradeLevel = "1";
    /**
     * Reused for every submit: submitInfo clears it first, so retries never send duplicate image
     * entries.
     */
    private List<MerchantImage> merchantImages = new ArrayList<>();
    /**
     * Maps a slot's fixed file name, such as "bank_photoshop.jpg", to the absolute path of its
     * compressed copy; only slots that finished compression have an entry, and only those are
     * submitted.
     */
    private HashMap<String, String> imagePaths = new HashMap<>();

    /**
     * Record currently shown in the form, taken from the preference cache or from the query
     * response.
     */
    private MerchantInfoABC merchantInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_merchantinfo);
        // Read once; later code calls equals on it, so the launching intent is expected to carry
        // this extra.
        actionType = getIntent().getStringExtra("args");
        initDateLists();
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.topview);
        topView.setOnclick(this);
        // The merchant number label shows the agent id from the global AppState, or stays empty
        // when that object is not set.
        merchant_no.setText(AppState.merchantInfo != null ? AppState.merchantInfo.getAgentId() : "");


        // Views must be looked up before loadMerchantInfo, because a cached record is written into
        // them synchronously.
        bindViews();
        bindClickListeners();
        loadMerchantInfo();
    }

    /**
     * A cached record under "MerchantInfoABC" takes priority and is shown without a network call;
     * otherwise a query is sent and infoObserver fills the form when it answers.
     */
    private void loadMerchantInfo() {
        MerchantInfoABC infoABC = (MerchantInfoABC) NorroVanApplication.mSharedPref.getObject("MerchantInfoABC");
        if (infoABC != null)
            merchantInfo = infoABC;

        if (merchantInfo != null) {
            fillForm();
            return;
        }

        // "2" uses the rejection query and "1" or "3" the plain info query; any other value sends
        // nothing and leaves the form empty.
        if (actionType.equals("2"))
            executeRequest(NetWorks.BaseInforRetQuery(null, infoObserver));
        else if (actionType.equals("1") || actionType.equals("3"))
            executeRequest(NetWorks.BaseInfoQuery(null, infoObserver));
    }

    /**
     * Copies the cached record into the form, sets the photo rows by grade and posts the image and
     * refresh messages to the handler.
     */
    private void fillForm() {

        merchantNameEdit.setText(merchantInfo.getMerchPname());
        gradeLevel = merchantInfo.getGradeMerchLevel();
        // Grades "1" and "2" show the licence photo row; grade "3" shows the hand photo row and
        // hides the licence and identity sections; a null or other grade keeps the layout as
        // inflated.
        if (gradeLevel != null) {
            if (gradeLevel.equals("1") || gradeLevel.equals("2")) {
                rlHandPhotoshop.setVisibility(View.GONE);
                rlLiscenePhotoshop.setVisibility(View.VISIBLE);
            } else if (gradeLevel.equals("3")) {
                rlHandPhotoshop.setVisibility(View.VISIBLE);
                rlLiscenePhotoshop.setVisibility(View.GONE);
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);
                llAddress.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }
        licenseNoEdit.setText(merchantInfo.getLicenseNo());
        licenseAddrEdit.setText(merchantInfo.getLicenseAddr());
        legalNameEdit.setText(merchantInfo.getLegalName());
        // A null end date makes equals throw; the catch then skips the rest of this block, while
        // the address, contact, email and scope fields after it are still filled.
        try {
            legalCertNoEdit.setText(merchantInfo.getLegalCertNo());
            legalCertStartView.setText(merchantInfo.getLegalCertnoStartTime());
            // The end date "99991231" is displayed as "长期" (long-term); submitInfo converts that
            // label back to "99991231" before sending.
            legalCertEndView.setText(merchantInfo.getLegalCertnoEndTime().equals("99991231") ? "长期" : merchantInfo.getLegalCertnoEndTime());

            contactsCertStartView.setText(merchantInfo.getCertStartDate());
            contactsCertEndView.setText(merchantInfo.getCertEndDate().equals("99991231") ? "长期" : merchantInfo.getCertEndDate());

            licenseStartView.setText(merchantInfo.getLicenseStartTime());
            licenseEndView.setText(merchantInfo.getLicenseEndTime().equals("99991231") ? "长期" : merchantInfo.getLicenseEndTime());

            legalMobileEdit.setText(merchantInfo.getLegalMobile());
            contactsCertNoEdit.setText(merchantInfo.getContactsCertNo());
            mobileEdit.setText(merchantInfo.getMobile());
            mccNameView.setText(merchantInfo.getMccName());
            emailEdit.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        merchAddrEdit.setText(merchantInfo.getMerchAddr());
        contactsEdit.setText(merchantInfo.getContacts());
        emailEdit.setText(merchantInfo.getEmail());
        addrEdit.setText(merchantInfo.getAddr());
        busiScopeEdit.setText(merchantInfo.getBusiScope());

        // dataLoaded makes the image decoding message go out only once per activity, even if both
        // fillForm and fillInfo run.
        if (!dataLoaded) {
            dataLoaded = true;
            handler.sendEmptyMessage(1);
        }

        // Message 1 is queued before message 0, so the handler decodes images before it rewrites
        // the text fields.
        handler.sendEmptyMessage(0);

    }

    /**
     * Rewrites the same text fields as fillForm but changes no visibility and posts no messages,
     * so handling message 0 cannot queue another round.
     */
    private void refreshForm() {
        merchantNameEdit.setText(merchantInfo.getMerchPname());
        gradeLevel = merchantInfo.getGradeMerchLevel();
        licenseNoEdit.setText(merchantInfo.getLicenseNo());
        licenseAddrEdit.setText(merchantInfo.getLicenseAddr());
        legalNameEdit.setText(merchantInfo.getLegalName());
        try {
            legalCertNoEdit.setText(merchantInfo.getLegalCertNo());
            legalCertStartView.setText(merchantInfo.getLegalCertnoStartTime());
            legalCertEndView.setText(merchantInfo.getLegalCertnoEndTime().equals("99991231") ? "长期" : merchantInfo.getLegalCertnoEndTime());

            contactsCertStartView.setText(merchantInfo.getCertStartDate());
            contactsCertEndView.setText(merchantInfo.getCertEndDate().equals("99991231") ? "长期" : merchantInfo.getCertEndDate());

            licenseStartView.setText(merchantInfo.getLicenseStartTime());
            licenseEndView.setText(merchantInfo.getLicenseEndTime().equals("99991231") ? "长期" : merchantInfo.getLicenseEndTime());

            legalMobileEdit.setText(merchantInfo.getLegalMobile());
            contactsCertNoEdit.setText(merchantInfo.getContactsCertNo());
            mobileEdit.setText(merchantInfo.getMobile());
            mccNameView.setText(merchantInfo.getMccName());
            emailEdit.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        merchAddrEdit.setText(merchantInfo.getMerchAddr());
        contactsEdit.setText(merchantInfo.getContacts());
        emailEdit.setText(merchantInfo.getEmail());
        addrEdit.setText(merchantInfo.getAddr());
        busiScopeEdit.setText(merchantInfo.getBusiScope());
    }

    /**
     * Decodes each base64 image of the loaded record into a fixed file under the picture folder,
     * then compresses and shows it in the matching view; the local list shadows the merchantImages
     * field.
     */
    private void showImages() {
        List<MerchantImage> merchantImages = merchantInfo.getImageList();
        if (merchantImages != null && merchantImages.size() > 0) {

            int count = 0;
            for (int i = 0; i < merchantImages.size(); i++) {
                String imgType = merchantImages.get(i).getImgType();
                // Each type code maps to one view id and one file name, the same pairs that
                // submitInfo uses to send images back; types not listed here are skipped.
                if (imgType.equals("2")) {
                    ImageView imageView = (ImageView) findViewById(R.id.z_icard_photoshop);
                    // The compressed copy is only made when the base64 text was saved to disk;
                    // count tracks how many entries succeeded.
                    if (ImageUtils.saveBase64Image(merchantImages.get(i).getImg(), "z_icard_photoshop.jpg")) {
                        ++count;
                        compressAndShowImage("z_icard_photoshop.jpg", imageView, StoragePaths.rootDir + "pic/z_icard_photoshop.jpg");
                    }
                } else if (imgType.equals("3")) {
                    ImageView imageView = (ImageView) findViewById(R.id.f_icard_photoshop);
                    if (ImageUtils.saveBase64Image(merchantImages.get(i).getImg(), "f_icard_photoshop.jpg")) {
                        ++count;
                        compressAndShowImage("f_icard_photoshop.jpg", imageView, StoragePaths.rootDir + "pic/f_icard_photoshop.jpg");
                    }
                } else if (imgType.equals("4")) {
                    ImageView imageView = (ImageView) findViewById(R.id.bank_photoshop);
                    if (ImageUtils.saveBase64Image(merchantImages.get(i).getImg(), "bank_photoshop.jpg")) {
                        ++count;
                        compressAndShowImage("bank_photoshop.jpg", imageView, StoragePaths.rootDir + "pic/bank_photoshop.jpg");
                    }
                } else if (imgType.equals("7")) {
                    ImageView imageView = (ImageView) findViewById(R.id.liscene_photoshop);
                    if (ImageUtils.saveBase64Image(merchantImages.get(i).getImg(), "liscene_photoshop.jpg")) {
                        ++count;
                        compressAndShowImage("liscene_photoshop.jpg", imageView, StoragePaths.rootDir + "pic/liscene_photoshop.jpg");
                    }
                } else if (imgType.equals("5")) {
                    ImageView imageView = (ImageView) findViewById(R.id.hand_photoshop);
                    if (ImageUtils.saveBase64Image(merchantImages.get(i).getImg(), "hand_photoshop.jpg")) {
                        ++count;
                        compressAndShowImage("hand_photoshop.jpg", imageView, StoragePaths.rootDir + "pic/hand_photoshop.jpg");
                    }
                } else if (imgType.equals("101")) {
                    ImageView imageView = (ImageView) findViewById(R.id.door_photoshop);
                    if (ImageUtils.saveBase64Image(merchantImages.get(i).getImg(), "door_photoshop.jpg")) {
                        ++count;
                        compressAndShowImage("door_photoshop.jpg", imageView, StoragePaths.rootDir + "pic/door_photoshop.jpg");
                    }
                } else if (imgType.equals("102")) {
                    ImageView imageView = (ImageView) findViewById(R.id.changj_photoshop);
                    if (ImageUtils.saveBase64Image(merchantImages.get(i).getImg(), "changj_photoshop.jpg")) {
                        ++count;
                        compressAndShowImage("changj_photoshop.jpg", imageView, StoragePaths.rootDir + "pic/changj_photoshop.jpg");
                    }
                }
            }
            // The progress dialog is hidden here only when every entry had a listed type and was
            // saved; an empty or null list hides it at once.
            if (count == merchantImages.size())
                hideProgress();
        } else {
            hideProgress();
        }
    }

    @SuppressLint("CheckResult")
    private void compressAndShowImage(final String key, final ImageView imageView, String filePath) {
        Luban.with(this)
                .load(new File(filePath))
                .ignoreBy(100)
                .setTargetDir(StoragePaths.rootDir + "pic/")
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        // Storing the path is what makes the photo part of the next submit; a
                        // failed compression never reaches this line.
                        imagePaths.put(key, file.getAbsolutePath());
                        if (file != null && imageView != null)
                            Picasso.with(ModifyMerchantInfoActivity.this).load(file).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
                    }

                    // On failure nothing changes, so imagePaths keeps any earlier path for this
                    // key, or none.
                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onStart() {

                    }
                }).launch();
    }

    /**
     * Looks up every form view by id; the date fields are TextViews that open the picker dialog
     * instead of taking typed input.
     */
    private void bindViews() {
        merchantNameEdit = (EditText) findViewById(R.id.merchPname);
        licenseAddrEdit = (EditText) findViewById(R.id.licenseAddr);
        busiScopeEdit = (EditText) findViewById(R.id.busiScope);
        emailEdit = (EditText) findViewById(R.id.email);
        licenseNoEdit = (EditText) findViewById(R.id.licenseNo);
        licenseStartView = (TextView) findViewById(R.id.licenseNo_starttime);
        licenseEndView = (TextView) findViewById(R.id.licenseNo_endtime);
        // Each date view routes through onClick, which sets pickerMode and the start or end mode
        // before the dialog is built.
        licenseStartView.setOnClickListener(this);
        licenseEndView.setOnClickListener(this);

        legalNameEdit = (EditText) findViewById(R.id.legalName);
        legalCertNoEdit = (EditText) findViewById(R.id.legalCertNo);
        legalCertStartView = (TextView) findViewById(R.id.legalCertNo_starttime);
        legalCertEndView = (TextView) findViewById(R.id.legalCertNo_endtime);
        legalCertStartView.setOnClickListener(this);
        legalCertEndView.setOnClickListener(this);
        legalMobileEdit = (EditText) findViewById(R.id.legalMobile);

        merchAddrEdit = (EditText) findViewById(R.id.merchAddr);
        contactsEdit = (EditText) findViewById(R.id.contacts);
        contactsCertNoEdit = (EditText) findViewById(R.id.contactsCertNo);
        contactsCertStartView = (TextView) findViewById(R.id.contactsCertNo_starttime);
        contactsCertEndView = (TextView) findViewById(R.id.contactsCertNo_endtime);
        contactsCertStartView.setOnClickListener(this);
        contactsCertEndView.setOnClickListener(this);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        addrEdit = (EditText) findViewById(R.id.addr);
        mccNameView = (TextView) findViewById(R.id.mccName);

    }

    /**
     * Registers the submit button and the seven photo slots; onClick sends these ids on to
     * onPhotoClicked.
     */
    private void bindClickListeners() {
        findViewById(R.id.three_sub).setOnClickListener(this);
        findViewById(R.id.z_icard_photoshop).setOnClickListener(this);
        findViewById(R.id.f_icard_photoshop).setOnClickListener(this);
        findViewById(R.id.bank_photoshop).setOnClickListener(this);
        findViewById(R.id.liscene_photoshop).setOnClickListener(this);
        findViewById(R.id.door_photoshop).setOnClickListener(this);
        findViewById(R.id.changj_photoshop).setOnClickListener(this);
        findViewById(R.id.hand_photoshop).setOnClickListener(this);
    }

    /**
     * Submits for the submit button; for a photo slot, opens the picker with that slot's fixed
     * file name.
     */
    private void onPhotoClicked(View view) {
        switch (view.getId()) {
            case R.id.three_sub:
                // The submit path calls submitInfo without isFormFilled; that check is only run
                // for the next_f id in onClick.
                submitInfo();
                break;
            case R.id.z_icard_photoshop: {
                openPhotoPicker("z_icard_photoshop.jpg", view);
            }
            break;
            case R.id.f_icard_photoshop: {
                openPhotoPicker("f_icard_photoshop.jpg", view);
            }
            break;
            case R.id.bank_photoshop: {
                openPhotoPicker("bank_photoshop.jpg", view);
            }
            break;
            case R.id.liscene_photoshop: {
                openPhotoPicker("liscene_photoshop.jpg", view);
            }
            break;
            case R.id.door_photoshop: {
                openPhotoPicker("door_photoshop.jpg", view);
            }
            break;
            case R.id.changj_photoshop: {
                openPhotoPicker("changj_photoshop.jpg", view);
            }
            break;
            case R.id.hand_photoshop: {
                openPhotoPicker("hand_photoshop.jpg", view);
            }
            break;
        }
    }

    /**
     * Opens ChangePhotoActivity with the slot's file name in the "imag_path" extra and waits for
     * its result.
     */
    private void openPhotoPicker(String type, View view) {
        // The file name and view are kept in fields because onActivityResult gets neither back and
        // needs both to compress and show the new photo.
        photoPath = type;
        currentPhotoView = (ImageView) view;
        Intent intent = new Intent(this, ChangePhotoActivity.class);
        intent.putExtra("imag_path", type);
        startActivityForResult(intent, photoRequestCode);
    }

    /**
     * Returns false at the first empty field: the four basic fields are always required, and the
     * identity, address and date fields only for grades other than "3".
     */
    private boolean isFormFilled() {
        if (StringUtils.isEmpty(merchantNameEdit.getText().toString())) {
            return false;
        } else if (StringUtils.isEmpty(licenseAddrEdit.getText().toString())) {
            return false;
        } else if (StringUtils.isEmpty(emailEdit.getText().toString())) {
            return false;
        } else if (StringUtils.isEmpty(busiScopeEdit.getText().toString())) {
            return false;
        }

        // An empty grade or grade "3" needs only the basic fields, matching the smaller layout and
        // payload used for grade "3".
        if (StringUtils.isEmpty(gradeLevel) || gradeLevel.equals("3"))

            return true;
        else {
            if (StringUtils.isEmpty(licenseNoEdit.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(legalNameEdit.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(legalCertNoEdit.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(legalMobileEdit.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(merchAddrEdit.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(contactsEdit.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(contactsCertNoEdit.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(mobileEdit.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(addrEdit.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(contactsCertStartView.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(contactsCertEndView.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(legalCertStartView.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(legalCertEndView.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(licenseStartView.getText().toString())) {
                return false;
            } else if (StringUtils.isEmpty(licenseEndView.getText().toString())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Picker state shared between onClick, the dialog button listener and updateDayList; the
     * selected strings keep their unit suffixes, such as "05月".
     */
    Dialog dateDialog;
    private String selectedYear, selectedMonth, selectedDay;
    DatePickerView monthPicker, dayPicker, yearPicker;
    /**
     * True for start dates and false for end dates; updateDayList reads it to decide whether "长期"
     * leads the day list.
     */
    private boolean isStartPicking = false;


    /**
     * For date fields, pickerMode and isStartPicking are set before showDatePicker, because
     * building the dialog calls updateDayList, which reads isStartPicking at once.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.next_f:
                // Shows a toast when a required field is empty; a complete form ends in the break
                // with no further action.
                if (!isFormFilled()) {
                    showToast("部分信息为空，请检查！");
                    return;
                }
                break;
            case R.id.licenseNo_starttime:
                isStartPicking = true;
                pickerMode = 301;
                showDatePicker();
                break;
            case R.id.licenseNo_endtime:
                pickerMode = 302;
                isStartPicking = false;

                showDatePicker();
                break;
            case R.id.legalCertNo_starttime:
                isStartPicking = true;
                pickerMode = 401;

                showDatePicker();
                break;
            case R.id.legalCertNo_endtime:
                pickerMode = 402;
                isStartPicking = false;
                showDatePicker();
                break;
            case R.id.contactsCertNo_starttime:
                isStartPicking = true;
                pickerMode = 201;

                showDatePicker();
                break;
            case R.id.contactsCertNo_endtime:
                pickerMode = 202;
                isStartPicking = false;
                showDatePicker();
                break;
            default:
                onPhotoClicked(view);
                break;
        }
    }

    /**
     * Builds a fresh dialog each time unless one is already showing, so the wheels reset to
     * today's date on every opening.
     */
    private void showDatePicker() {
        // Guarding on isShowing stops a second tap from stacking another dialog over the visible
        // one.
        if (dateDialog == null || !dateDialog.isShowing()) {
            dateDialog = new Dialog(this, R.style.CustomDialog1);
            dateDialog.setContentView(createDatePicker());
            Window dialogWindow = dateDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            dialogWindow.setGravity(Gravity.BOTTOM);
            // -1 is MATCH_PARENT, so the bottom-anchored window spans the full screen in both
            // directions.
            lp.width = -1; // 宽度
            lp.height = -1;
            dialogWindow.setAttributes(lp);
            dateDialog.show();
            // Touching outside does not dismiss the dialog; only the cancel or confirm button
            // closes it.
            dateDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Wheel data: year and month lists are filled once in initDateLists, while the day list is
     * rebuilt for each year or month change.
     */
    private List<String> yearList = new ArrayList<String>();
    private List<String> monthList = new ArrayList<String>();
    private List<String> dayList = new ArrayList<String>();

    /**
     * Fills the year and month wheel lists; the day list depends on the chosen month and is built
     * later.
     */
    private void initDateLists() {

        // Years run from 30 years before the current one up to the fixed last year in the bound,
        // inclusive, each labelled like "YYYY年" so the first four characters are the number.
        for (int i = com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay.today().getYear() - 30; i <= 2070; i++) {
            yearList.add(i + "年");
        }

        for (int i = 1; i <= 12; i++) {
            // Months are zero-padded to two digits, "01月" to "12月", because updateDayList and the
            // confirm handler parse the first two characters.
            monthList.add((i < 10 ? "0" : "") + i + "月");
        }

    }


    /**
     * Cancel closes the dialog; confirm writes the wheel selection into the field chosen by
     * pickerMode and then closes it.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_add:
                    dateDialog.dismiss();
                    break;
                case R.id.ok_add:
                    // 201 and 202 are the contact certificate start and end, 301 and 302 the
                    // licence, 401 and 402 the legal person's certificate; the default 101 writes
                    // nothing.
                    switch (pickerMode) {
                        case 101:
                            break;
                        case 201:
                            // Joins the numeric prefixes of the labels into yyyyMMdd, for example
                            // "YYYY年" + "05月" + "09日" gives "YYYY0509".
                            contactsCertStartView.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            break;
                        case 202:
                            // End-date modes accept the "长期" day entry and store that label as it
                            // is; start modes never offer it.
                            if (selectedDay.contains("长期")) {
                                contactsCertEndView.setText("长期");
                            } else {
                                contactsCertEndView.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            }
                            break;
                        case 301:
                            licenseStartView.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            break;
                        case 302:
                            if (selectedDay.contains("长期")) {
                                licenseEndView.setText("长期");
                            } else {
                                licenseEndView.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            }
                            break;
                        case 401:
                            legalCertStartView.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            break;
                        case 402:
                            if (selectedDay.contains("长期")) {
                                legalCertEndView.setText("长期");
                            } else {
                                legalCertEndView.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            }
                            break;
                    }
                    // Dismissed after every confirm, including mode 101, where no field changes.
                    dateDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Inflates the three wheels, preselects today and installs listeners that keep the selected
     * strings and the day list in step.
     */
    private View createDatePicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_expiremodify, null);
        yearPicker = (DatePickerView) view.findViewById(R.id.datepicker_year);
        monthPicker = (DatePickerView) view.findViewById(R.id.datepicker_month);
        dayPicker = (DatePickerView) view.findViewById(R.id.datepicker_day);
        view.findViewById(R.id.back_add).setOnClickListener(dialogClickListener);
        view.findViewById(R.id.ok_add).setOnClickListener(dialogClickListener);

        com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay calendar = com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay.today();
        // Labels are built in the same padded formats as the wheel lists, so setSelected can match
        // them exactly.
        selectedYear = calendar.getYear() + "年";
        int month = calendar.getMonth();
        selectedMonth = (month < 10 ? "0" : "") + month + "月";
        int day = calendar.getDay();
        selectedDay = (day < 10 ? "0" : "") + day + "日";
        yearPicker.setData(yearList);
        yearPicker.setSelected(selectedYear);
        monthPicker.setData(monthList);
        monthPicker.setSelected(selectedMonth);
        // The first day list is built before any listener is attached, using today's year and
        // month.
        updateDayList();
        // A year change rebuilds the day list, since the month length can depend on the year.
        yearPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedYear = text;
                updateDayList();
            }
        });

        monthPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedMonth = text;
                updateDayList();
            }
        });

        return view;
    }

    /**
     * Rebuilds the day list for selectedYear and selectedMonth, putting "长期" first in end mode.
     */
    private void updateDayList() {
        final int temp = Integer.parseInt(selectedMonth.substring(0, 2));
        final int year = Integer.parseInt(selectedYear.substring(0, 4));
        // removeAll with the list itself empties it, so days from the previous month never remain.
        dayList.removeAll(dayList);
        // In end mode the list starts with "长期", so a 30-day month such as "04月" gives 31 entries.
        if (!isStartPicking)
            dayList.add("长期");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, temp - 1);
        // Setting the day to 1 keeps the date valid in any month; rolling one day back then wraps
        // to that month's last day without changing the month, for example 30 for "04月".
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        final int maxDate = calendar.get(Calendar.DATE);
        for (int i = 1; i <= maxDate; i++) {
            dayList.add((i < 10 ? "0" : "") + i + "日");
        }
        dayPicker.setData(dayList);
        // End mode always resets the choice to "长期" after a year or month change; start mode keeps
        // the day label picked before.
        if (!isStartPicking) {
            dayPicker.setSelected("长期");
            selectedDay = "长期";
        } else {
            dayPicker.setSelected(selectedDay);
        }
        // A new listener is set on each rebuild; it only records the chosen day label.
        dayPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedDay = text;
            }
        });
    }

    /**
     * Which date field the dialog writes to; set in onClick before the dialog opens.
     */
    private int pickerMode = 101;

    /**
     * After ChangePhotoActivity returns RESULT_OK, compresses the file named by photoPath and
     * shows it in the view saved by openPhotoPicker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == photoRequestCode) {
                // Reads the photo from the picture folder under the slot's fixed name, the same
                // place the image decoding step uses.
                String filePath = StoragePaths.rootDir + "pic/" + photoPath;
                compressAndShowImage(photoPath, currentPhotoView, filePath);
            }
        }
    }

    /**
     * Receives the query result, fills the form and queues the same handler messages as fillForm.
     */
    DisposableObserver infoObserver = new CommDataObserver<MerchantInfoABC>(this) {

        @Override
        public void onSuccess(MerchantInfoABC result) {
            fillInfo(result);
        }

        // Differs from fillForm in two ways: only grade "1" switches the photo rows, and email
        // editing is turned off when the contract status is "1".
        public void fillInfo(MerchantInfoABC resHolder) {
            merchantInfo = resHolder;
            merchantNameEdit.setText(merchantInfo.getMerchPname());
            gradeLevel = merchantInfo.getGradeMerchLevel();
            if (gradeLevel != null) {
                // Grade "2" matches neither branch here, so its layout keeps its inflated
                // visibility.
                if (gradeLevel.equals("1")) {
                    rlHandPhotoshop.setVisibility(View.GONE);
                    rlLiscenePhotoshop.setVisibility(View.VISIBLE);
                } else if (gradeLevel.equals("3")) {
                    rlHandPhotoshop.setVisibility(View.VISIBLE);
                    rlLiscenePhotoshop.setVisibility(View.GONE);
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.GONE);
                    ll3.setVisibility(View.GONE);
                    ll4.setVisibility(View.GONE);
                    llAddress.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            }
            licenseNoEdit.setText(merchantInfo.getLicenseNo());
            licenseAddrEdit.setText(merchantInfo.getLicenseAddr());
            legalNameEdit.setText(merchantInfo.getLegalName());
            try {
                legalCertNoEdit.setText(merchantInfo.getLegalCertNo());
                legalCertStartView.setText(merchantInfo.getLegalCertnoStartTime());
                legalCertEndView.setText(merchantInfo.getLegalCertnoEndTime().equals("99991231") ? "长期" : merchantInfo.getLegalCertnoEndTime());

                contactsCertStartView.setText(merchantInfo.getCertStartDate());
                contactsCertEndView.setText(merchantInfo.getCertEndDate().equals("99991231") ? "长期" : merchantInfo.getCertEndDate());

                licenseStartView.setText(merchantInfo.getLicenseStartTime());
                licenseEndView.setText(merchantInfo.getLicenseEndTime().equals("99991231") ? "长期" : merchantInfo.getLicenseEndTime());

                legalMobileEdit.setText(merchantInfo.getLegalMobile());
                contactsCertNoEdit.setText(merchantInfo.getContactsCertNo());
                mobileEdit.setText(merchantInfo.getMobile());
                mccNameView.setText(merchantInfo.getMccName());
                // A null contract status throws inside the try, like the null end dates, and the
                // fields after the block are still filled.
                if (merchantInfo.getContractStatus().equals("1")) {
                    emailEdit.setEnabled(false);
                } else {
                    emailEdit.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            merchAddrEdit.setText(merchantInfo.getMerchAddr());
            contactsEdit.setText(merchantInfo.getContacts());
            emailEdit.setText(merchantInfo.getEmail());
            addrEdit.setText(merchantInfo.getAddr());
            busiScopeEdit.setText(merchantInfo.getBusiScope());

            // Shares dataLoaded with fillForm, so the images are decoded at most once however the
            // data arrived.
            if (!dataLoaded) {
                dataLoaded = true;
                handler.sendEmptyMessage(1);
            }

            handler.sendEmptyMessage(0);

        }
    };

    /**
     * Builds the request from the form, attaches the compressed photos as base64 and sends it to
     * the endpoint picked by actionType and gradeLevel.
     */
    private void submitInfo() {
        showProgress();
        merchantImages.clear();
        // This local shadows the merchantInfo field; the loaded record is not changed by a submit.
        ModifyMerchantAddInfo merchantInfo = new ModifyMerchantAddInfo();
        merchantInfo.setEmail(emailEdit.getText().toString());
        merchantInfo.setMerchPname(merchantNameEdit.getText().toString());
        merchantInfo.setLicenseAddr(licenseAddrEdit.getText().toString());
        merchantInfo.setBusiScope(busiScopeEdit.getText().toString());

        // Grade "3" sends only the four basic fields; every other grade also sends contact, legal
        // person, address, licence and date fields, with both certificate types fixed to "01".
        if (!gradeLevel.equals("3")) {
            merchantInfo.setContacts(contactsEdit.getText().toString());
            merchantInfo.setContactsCertNo(contactsCertNoEdit.getText().toString());
            merchantInfo.setContactsCertType("01");
            merchantInfo.setLegalName(legalNameEdit.getText().toString());
            merchantInfo.setLegalCertNo(legalCertNoEdit.getText().toString());
            merchantInfo.setLegalMobile(legalMobileEdit.getText().toString());
            merchantInfo.setLegalCertType("01");
            merchantInfo.setAddr(addrEdit.getText().toString());
            merchantInfo.setMerchAddr(merchAddrEdit.getText().toString());
            merchantInfo.setMobile(mobileEdit.getText().toString());
            merchantInfo.setLicenseNo(licenseNoEdit.getText().toString());

            merchantInfo.setCertStartDate(contactsCertStartView.getText().toString());
            // "长期" is turned back into "99991231", the inverse of the mapping used when the form
            // is filled; any other text is sent as shown.
            if (!contactsCertEndView.getText().toString().equals("长期")) {
                merchantInfo.setCertEndDate(contactsCertEndView.getText().toString());
            } else {
                merchantInfo.setCertEndDate("99991231");
            }

            merchantInfo.setLegalCertnoStartTime(legalCertStartView.getText().toString());
            if (!legalCertEndView.getText().toString().equals("长期")) {
                merchantInfo.setLegalCertnoEndTime(legalCertEndView.getText().toString());
            } else {
                merchantInfo.setLegalCertnoEndTime("99991231");
            }

            merchantInfo.setLicenseStartTime(licenseStartView.getText().toString());
            if (!licenseEndView.getText().toString().equals("长期")) {
                merchantInfo.setLicenseEndTime(licenseEndView.getText().toString());
            } else {
                merchantInfo.setLicenseEndTime("99991231");
            }
        }
        // Each slot is sent with the same type code that showImages maps it from, so a loaded
        // photo returns under its original type.
        addMerchantImage("z_icard_photoshop.jpg", "2");
        addMerchantImage("f_icard_photoshop.jpg", "3");
        addMerchantImage("bank_photoshop.jpg", "4");
        // Grade "3" sends the hand photo; other grades send the licence, door and scene photos,
        // matching which rows fillForm shows.
        if (gradeLevel.equals("3")) {
            addMerchantImage("hand_photoshop.jpg", "5");
        } else {
            addMerchantImage("liscene_photoshop.jpg", "7");
            addMerchantImage("door_photoshop.jpg", "101");
            addMerchantImage("changj_photoshop.jpg", "102");
        }
        merchantInfo.setImageList(merchantImages);
        // "2" sends to the rejection commit endpoints and "1" or "3" to the update endpoints; a
        // grade outside "1" to "3" sends nothing.
        if (actionType.equals("2")) {
            if (gradeLevel.equals("1"))
                executeRequest(NetWorks.CommitRetA(merchantInfo, this, initLoadingDialog()));
            else if (gradeLevel.equals("2"))
                executeRequest(NetWorks.CommitRetB(merchantInfo, this, initLoadingDialog()));
            else if (gradeLevel.equals("3"))
                executeRequest(NetWorks.CommitRetC(merchantInfo, this, initLoadingDialog()));
        } else if (actionType.equals("1") || actionType.equals("3")) {
            if (gradeLevel.equals("1"))
                executeRequest(NetWorks.UpdateInfoA(merchantInfo, this, initLoadingDialog()));
            else if (gradeLevel.equals("2"))
                executeRequest(NetWorks.UpdateInfoB(merchantInfo, this, initLoadingDialog()));
            else if (gradeLevel.equals("3"))
                executeRequest(NetWorks.UpdateInfoC(merchantInfo, this, initLoadingDialog()));
        }
    }

    /**
     * Creates a fresh result observer for each submit call, passed to the NetWorks method along
     * with the request.
     */
    public DisposableObserver<CommonData> initLoadingDialog() {
        return new CommDataObserver(this) {
            @Override
            public void onSuccess(Object result) {
                handleCommitResult((CommonData) result);
            }

            public void handleCommitResult(CommonData commonData) {
                // Analytics are logged before the server message is shown and the screen closes.
                recordCommitType(commonData);
                showToast(commonData.getMessage());
                // Closes this screen after any successful response, whatever its message says.
                AppManager.getInstance().finishActivity(ModifyMerchantInfoActivity.this);

            }


        };
    }

    /**
     * Logs "appCommitBaseRejectInfo" for actionType "2" and "appCommitBaseInfo" for "1" or "3",
     * with type A, B or C for grades "1", "2" or "3"; any other grade leaves the map empty.
     */
    private void recordCommitType(CommonData commonData) {
        Map<String, String> map = new HashMap<>();
        if (actionType.equals("2")) {
            if (gradeLevel.equals("1")) {
                map.put("type", "A");
            } else if (gradeLevel.equals("2")) {
                map.put("type", "B");
            } else if (gradeLevel.equals("3")) {
                map.put("type", "C");
            }
            AnalyticsHelper.onCountEventWithExtras("appCommitBaseRejectInfo", map);
        } else if (actionType.equals("1") || actionType.equals("3")) {
            if (gradeLevel.equals("1")) {
                map.put("type", "A");
            } else if (gradeLevel.equals("2")) {
                map.put("type", "B");
            } else if (gradeLevel.equals("3")) {
                map.put("type", "C");
            }
            AnalyticsHelper.onCountEventWithExtras("appCommitBaseInfo", map);
        }
    }

    /**
     * Adds one image entry for the slot key when a compressed file path is recorded for it.
     */
    private void addMerchantImage(String key, String type) {
        String path = imagePaths.get(key);
        // Slots that never finished compression have no path and are left out of the request.
        if (StringUtils.isEmpty(path))
            return;
        MerchantImage merchantImage = new MerchantImage();
        merchantImage.setImgSuffix("jpg");
        merchantImage.setImgType(type);
        merchantImage.setImg(ImageUtils.fileToBase64(path));

        // An empty base64 result is dropped, so only images with content are sent.
        if (!StringUtils.isEmpty(merchantImage.getImg()))
            merchantImages.add(merchantImage);

    }

    /**
     * Created with the activity on the main thread, so its messages run there after the current
     * fill method returns.
     */
    private ActivityHandler handler = new ActivityHandler(this);
    /**
     * Set by the first fill, so showImages runs only once per activity.
     */
    private boolean dataLoaded = false;

    /**
     * Static, and holding only a weak reference, so queued messages do not keep a finished
     * activity alive.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<ModifyMerchantInfoActivity> activityRef;

        public ActivityHandler(ModifyMerchantInfoActivity parentActivity) {
            activityRef = new WeakReference<ModifyMerchantInfoActivity>(parentActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity was already collected, the message is dropped.
            ModifyMerchantInfoActivity parentActivity = activityRef.get();
            if (parentActivity != null) {
                // what 1 decodes and shows the images, and what 0 rewrites the text fields; other
                // codes are ignored.
                if (msg.what == 1) {
                    parentActivity.showImages();
                } else if (msg.what == 0) {
                    parentActivity.refreshForm();
                }
            }
        }
    }

    /**
     * Empties the cached record so the next opening queries again, and deletes the picture folder
     * with every decoded and compressed photo.
     */
    @Override
    protected void onDestroy() {
        // An empty string replaces the stored object under the same key that loadMerchantInfo
        // reads.
        NorroVanApplication.mSharedPref.putString("MerchantInfoABC", "");

        super.onDestroy();
        // Files are deleted after super.onDestroy; later submits cannot reach them, because the
        // activity is gone.
        FileUtils.deleteDirectory(StoragePaths.rootDir + "pic/");
    }

    /**
     * Returns result code 102 to the caller and closes through AppManager.
     */
    @Override
    public void onBackPressed() {
        setResult(102);
        AppManager.getInstance().finishActivity(this);
    }
}
