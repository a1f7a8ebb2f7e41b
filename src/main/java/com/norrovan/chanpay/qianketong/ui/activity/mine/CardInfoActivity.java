/*
 * Collects a merchant's ID-card details (name, ID number, start date, validity interval and two
 * camera photos) and saves them into the shared MerchantNewAddInfo and MAddInfoImage singletons
 * before opening BankInfoActivity. initDialog wires the views and pre-fills them from those
 * singletons. The click listener handles the photo taps, a date-picker overlay and submission, and
 * onActivityResult decodes each captured photo. One overlay (select_year) with three
 * DatePickerView wheels serves both the start-date choice and the validity choice, switched by
 * isOpenStartDate. Photos share one temp file under AppPaths.TEMP_DIR, which is wiped on create,
 * on destroy and on confirmed back-exit.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppPaths;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.bean.MAddInfoImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo;
import com.norrovan.chanpay.qianketong.common.uitls.BitmapUtils;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.AppUtil;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.DatePickerView;
import com.norrovan.chanpay.qianketong.ui.view.TopViewNew;
import com.norrovan.chanpay.qianketong.ui.view.OnViewClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardInfoActivity extends BaseLayoutActivity {
    // 修改日期
    private DatePickerView yearPicker;
    private DatePickerView monthPicker;
    private DatePickerView dayPicker;
    /**
     * Current wheel selections, kept with their unit suffix; updateDayList and the ok_add branch
     * parse the leading 4 or 2 characters, so every value must begin with zero-padded digits.
     */
    private String selectedYear = "2019年";
    private String selectedMonth = "01月";
    private String selectedDay = "01日";
    /**
     * Validity label highlighted while the overlay is in validity mode; it reaches validity only
     * when ok_add confirms it.
     */
    private String endValidity = "10年";
    // 日期数据源
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> dayList = new ArrayList<>();
    /**
     * The month wheel swaps its data between monthList and validityList depending on which field
     * opened the overlay.
     */
    private List<String> validityList = new ArrayList<>();

    private TextView selectTitleView;
    private Button submitButton;
    private EditText nameEdit;
    private EditText idCardEdit;
    private TextView startDateView;
    private TextView endDateView;
    /**
     * Held as yyyy-MM-dd, e.g. "2019-03-07"; the hyphens are stripped only when it is stored on
     * submit.
     */
    private String startDate;
    private ImageView cardZView;

    private ImageView cardFView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_card_info);
        // Removes any earlier photo so a stale capture cannot be read back before a new one is
        // taken.
        FileUtils.deleteFolder(AppPaths.TEMP_DIR);

        initDialog();
    }

    private Bitmap cardZBitmap;
    private Bitmap cardFBitmap;

    private String photoFileName = "card_pic.jpg";

    private String cardZPath;
    private String cardFPath;

    private String name;
    /**
     * Confirmed validity label; initDialog replaces it with the stored code mapped back to a
     * label, and any other stored value is kept as it is.
     */
    private String validity = "10年";
    private String idCard;

    /**
     * Passed to startActivityForResult and matched in onActivityResult to know which card side the
     * photo belongs to.
     */
    private final int requestCodeZ = 1;
    private final int requestCodeF = 2;

    /**
     * True while the overlay edits the start date, false while it edits validity; the month wheel
     * listener and ok_add branch both read it.
     */
    private boolean isOpenStartDate = true;

    /**
     *  标题栏及按钮点击事件
     */
    private OnViewClickListener clickListener = new OnViewClickListener(){

        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.card_z:
                    isLightColor(requestCodeZ);
                    break;
                case R.id.card_f:
                    isLightColor(requestCodeF);
                    break;
                case R.id.start_day:
                    isOpenStartDate = true;
                    AppUtil.hideSoftInput(CardInfoActivity.this);
                    selectTitleView.setText("开始日期");
                    // Shows all three wheels and puts monthList back on the middle wheel, because
                    // end_day mode may have replaced it with validityList.
                    findViewById(R.id.select_year).setVisibility(View.VISIBLE);
                    yearPicker.setVisibility(View.VISIBLE);
                    dayPicker.setVisibility(View.VISIBLE);
                    monthPicker.setData(monthList);
                    monthPicker.setSelected(selectedMonth);
                    break;
                case R.id.end_day:
                    isOpenStartDate = false;
                    AppUtil.hideSoftInput(CardInfoActivity.this);
                    selectTitleView.setText("有效期");
                    findViewById(R.id.select_year).setVisibility(View.VISIBLE);
                    // Validity mode reuses only the middle wheel, loading the three validity
                    // labels into it.
                    yearPicker.setVisibility(View.GONE);
                    dayPicker.setVisibility(View.GONE);
                    monthPicker.setData(validityList);
                    // Pre-selects the confirmed validity when it is one of the labels; otherwise
                    // the last highlighted endValidity is shown.
                    if (validityList.contains(validity)) {
                        endValidity = validity;
                    }
                    monthPicker.setSelected(endValidity);
                    break;
                case R.id.ok_add:
                    if (isOpenStartDate) {
                        // Joins the numeric prefixes of the wheel texts, e.g. "2019年", "03月",
                        // "07日" gives "2019-03-07".
                        startDate = selectedYear.substring(0, 4) + "-" + selectedMonth.substring(0, 2) + "-" + selectedDay.substring(0, 2);
                        startDateView.setText(startDate);
                    } else {
                        validity = endValidity;
                        endDateView.setText(endValidity);
                    }
                    // Hiding the overlay without ok_add (back_add) leaves startDate and validity
                    // unchanged.
                    findViewById(R.id.select_year).setVisibility(View.GONE);
                    break;
                case R.id.back_add:
                    findViewById(R.id.select_year).setVisibility(View.GONE);
                    break;
                case R.id.btn_sum:
                    name = nameEdit.getText().toString();
                    idCard = idCardEdit.getText().toString();
                    // Submission needs both photos and every text field; startDate and validity
                    // may still be empty if nothing was stored and nothing was picked.
                    if (cardFPath == null || cardZPath == null || StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard) ||
                            StringUtils.isEmpty(startDate) || StringUtils.isEmpty(validity)) {
                        ToastUtils.showToast(CardInfoActivity.this, "请先完善个人资料！");
                        break;
                    }

                    MerchantNewAddInfo.getAddInfo().setName(name);
                    MerchantNewAddInfo.getAddInfo().setIdCard(idCard);
                    // Stored without separators, e.g. "2019-03-07" becomes "20190307".
                    MerchantNewAddInfo.getAddInfo().setIdCardStartDate(startDate.replace("-", ""));
                    // Maps the label to a code; every label other than "10年" and "20年" becomes
                    // "99", the reverse of the mapping in initDialog.
                    if (validity.equals("10年")) {
                        MerchantNewAddInfo.getAddInfo().setIdCardValidityInterval("10");
                    } else if (validity.equals("20年")) {
                        MerchantNewAddInfo.getAddInfo().setIdCardValidityInterval("20");
                    } else {
                        MerchantNewAddInfo.getAddInfo().setIdCardValidityInterval("99");
                    }
                    startActivity(new Intent(CardInfoActivity.this, BankInfoActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     *  初始化控件
     */
    private void initDialog() {
        TopViewNew topView = (TopViewNew) findViewById(R.id.top_view);
        topView.setOnclick(clickListener);

        submitButton = (Button)findViewById(R.id.btn_sum);
        submitButton.setOnClickListener(clickListener);
        nameEdit = (EditText) findViewById(R.id.name);
        idCardEdit = (EditText) findViewById(R.id.shen_card);
        startDateView = (TextView) findViewById(R.id.start_day);
        startDateView.setOnClickListener(clickListener);
        endDateView = (TextView) findViewById(R.id.end_day);
        endDateView.setOnClickListener(clickListener);
        cardZView = (ImageView) findViewById(R.id.card_z);
        cardZView.setOnClickListener(clickListener);

        cardFView = (ImageView) findViewById(R.id.card_f);
        cardFView.setOnClickListener(clickListener);

        // 修改日期View
        selectTitleView = (TextView) findViewById(R.id.select_title);
        // Consuming every touch stops taps on the open overlay from reaching the form beneath it.
        findViewById(R.id.select_year).setOnTouchListener((view , event) -> true);
        findViewById(R.id.back_add).setOnClickListener(clickListener);
        findViewById(R.id.ok_add).setOnClickListener(clickListener);

        // 初始化时间
        validityList.add("10年");
        validityList.add("20年");
        validityList.add("永久有效");

        // Gives 121 labels from "1950年" to "2070年"; selectedYear must be one of them to be
        // selectable.
        for (int i = 1950; i <= 2070; i++) {
            yearList.add(i + "年");
        }
        for (int i = 1; i <= 12; i++) {
            // Zero-pads to "01月" through "12月" so substring(0, 2) always parses a two-digit month.
            monthList.add(i < 10 ? "0" + i + "月" : "" + i + "月");
        }
        findViewById(R.id.select_year).setOnTouchListener((view , event) -> {
            return true;
        });
        yearPicker = (DatePickerView) findViewById(R.id.year);
        monthPicker = (DatePickerView) findViewById(R.id.month);
        dayPicker = (DatePickerView) findViewById(R.id.day);

        yearPicker.setData(yearList);
        yearPicker.setSelected(selectedYear);
        monthPicker.setData(monthList);
        monthPicker.setSelected(selectedMonth);

        // Needs the three picker fields assigned above, since it fills and selects dayPicker.
        updateDayList();

        // A year change can change February's length, so the day list is rebuilt.
        yearPicker.setOnSelectListener(text -> {
            selectedYear = text;
            updateDayList();
        });

        // In start-date mode a month change rebuilds the days; in validity mode the same wheel
        // holds a validity label instead.
        monthPicker.setOnSelectListener(text -> {
            if (isOpenStartDate) {
                selectedMonth = text;
                updateDayList();
            } else {
                endValidity = text;
            }
        });

        // Pre-fills the form from data kept in the singleton, e.g. when returning to this screen.
        name = MerchantNewAddInfo.getAddInfo().getName();
        startDate = MerchantNewAddInfo.getAddInfo().getIdCardStartDate();
        validity = MerchantNewAddInfo.getAddInfo().getIdCardValidityInterval();
        if ("10".equals(validity)) {
            validity = "10年";
        } else if ("20".equals(validity)) {
            validity = "20年";
        } else if ("99".equals(validity)) {
            validity = "永久有效";
        }
        idCard = MerchantNewAddInfo.getAddInfo().getIdCard();

        // 取已有的图片
        SparseArray<MerchantImage> imgSparse = MAddInfoImage.getAddInfo().getImgSparse();
        // Keys 2 and 3 hold the card_z and card_f photos, as written by onActivityResult.
        if (imgSparse.size() > 0 && imgSparse.get(2) != null) {
            cardZBitmap = imgSparse.get(2).getBitmap();
            cardZPath = imgSparse.get(2).getImg();
            cardZView.setImageBitmap(cardZBitmap);
        }
        if (imgSparse.size() > 0 && imgSparse.get(3) != null) {
            cardFBitmap = imgSparse.get(3).getBitmap();
            cardFPath = imgSparse.get(3).getImg();
            cardFView.setImageBitmap(cardFBitmap);
        }
        if (!StringUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }
        if (!StringUtils.isEmpty(startDate)) {
            startDateView.setText(startDate);
        }
        if (!StringUtils.isEmpty(validity)) {
            endDateView.setText(validity);
        }

        // 身份证号码
        if (!StringUtils.isEmpty(idCard)) {
            idCardEdit.setText(idCard);
        }

        if (cardFBitmap != null) {
            cardFView.setImageBitmap(cardFBitmap);
        }
    }

    /**
     *  更新日期
     */
    private void updateDayList() {
        // Holds the month number 1–12 taken from the selected month label.
        int numDays = Integer.parseInt(selectedMonth.substring(0, 2));
        int year = Integer.parseInt(selectedYear.substring(0, 4));
        // Empties the list in place, so dayPicker keeps the same list object it was given.
        dayList.removeAll(dayList);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, numDays - 1);
        // Setting day 1 after year and month makes the calendar resolve to that month whatever
        // today's date is.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // 回滚到当月最后一天
        calendar.roll(Calendar.DAY_OF_MONTH, -1);

        int maxDate = calendar.get(Calendar.DATE);
        for (int i = 1; i <= maxDate; i++) {
            dayList.add(i < 10 ? "0" + i + "日" : "" + i + "日");
        }
        // Clamps the day to the new month, e.g. "31日" then switching to April selects
        // dayList.get(29), which is "30日".
        if (Integer.parseInt(selectedDay.substring(0, 2)) > maxDate) {
            selectedDay = dayList.get(maxDate - 1);
        }
        dayPicker.setData(dayList);
        // Re-applies all three selections after the day data changes so the wheels show the
        // current values.
        yearPicker.setSelected(selectedYear);
        monthPicker.setSelected(selectedMonth);
        dayPicker.setSelected(selectedDay);

        // The listener is set again on every rebuild; each call replaces the previous one.
        dayPicker.setOnSelectListener(text -> {
            selectedDay = text;
        });
    }

    /**
     *  设置拍照，获取图片路径
     * @param num
     */
    private void isLightColor(int num) {

        try{
            // 启动MediaStore拍照应用程序
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Both card sides use this same file, so each capture overwrites the last;
            // onActivityResult reads it back by the same path.
            File path = new File(AppPaths.TEMP_DIR + photoFileName);
            // 检查目录
            File dir = path.getParentFile();
            dir.mkdirs();

            // 指定照片保存路径，该文件为临时文件，每次拍照后都会被替换
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, "com.norrovan.chanpay.qianketong.fileProvider", path);
            } else {
                imageUri = Uri.fromFile(path);
            }
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // These extras are hints that a camera app may ignore.
            intentFromCapture.putExtra("android.intent.extras.CAMERA_FACING", 0);//调用前置摄像头 ：1  后置摄像头：0
            intentFromCapture.putExtra("autofocus",true);//自动对焦
            intentFromCapture.putExtra("fullScreen",false);
            intentFromCapture.putExtra("showActionIcons", false);
            startActivityForResult(intentFromCapture, num);
        }catch (Exception e){
            // Any failure while building or starting the capture intent ends up here with the
            // camera-permission message.
            Toast.makeText(this,"请设置访问相机的权限！",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap image;
        // A cancelled capture changes nothing, so a photo shown earlier stays.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeZ) {
                String path = AppPaths.TEMP_DIR + photoFileName;
                // Decodes the temp file scaled to the image view's size; the value encodeImage
                // returns is what the submit check requires to be non-null.
                image = BitmapUtils.decodeBitmap(path, cardZView.getWidth(), cardZView.getHeight());
                cardZView.setImageBitmap(image);

                cardZBitmap = image;
                cardZPath = BitmapUtils.encodeImage(path);

                // Saving into the shared sparse array lets initDialog restore this photo on a
                // later visit.
                MAddInfoImage.getAddInfo().getImgSparse().put(2, new MerchantImage(cardZBitmap, cardZPath, "2"));
            } else if (requestCode == requestCodeF) {
                String path = AppPaths.TEMP_DIR + photoFileName;
                image = BitmapUtils.decodeBitmap(path, cardZView.getWidth(), cardZView.getHeight());
                cardFView.setImageBitmap(image);

                cardFBitmap = image;
                cardFPath = BitmapUtils.encodeImage(path);

                MAddInfoImage.getAddInfo().getImgSparse().put(3, new MerchantImage(cardFBitmap, cardFPath, "3"));

            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the temp photo folder when this screen goes away.
        FileUtils.deleteFolder(AppPaths.TEMP_DIR);
    }

    /**
     * 双击back退出
     */
    private long lastBackTime = 0;
    @Override
    public void onBackPressed() {
        if (isExitConfirmed()) {
            // A confirmed exit discards all sign-up data, sets StartActivity.loginStatus, starts
            // StartActivity and finishes every activity in the stack.
            MerchantNewAddInfo.getAddInfo().clearAddinfoData();
            FileUtils.deleteFolder(AppPaths.TEMP_DIR);
            StartActivity.loginStatus = 1;
            startActivity(new Intent(CardInfoActivity.this,StartActivity.class));
            ActivityStack.getInstance().finishAllActivity();
        } else {
            Toast toast = Toast.makeText(this, "再按一次返回键,退出登录", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Takes the back key before default handling: every back event is consumed, and only
        // ACTION_UP calls onBackPressed, so one press counts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 在此处理按下返回键作用
            if (event.getAction() == KeyEvent.ACTION_UP){
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The first press records its time and returns false; a press within 2000 ms of it returns
     * true. A later one restarts the window, e.g. presses at 0 and 1500 ms confirm, while presses
     * at 0 and 2500 ms do not.
     */
    private boolean isExitConfirmed() {
        if (lastBackTime == 0) {
            lastBackTime = System.currentTimeMillis();
            return false;
        } else {
            if ((System.currentTimeMillis() - lastBackTime) <= 2000) {
                return true;
            } else {
                lastBackTime = System.currentTimeMillis();
                return false;
            }
        }
    }
}
