/*
 * Collects the bank-card step of merchant onboarding: a card photo, card number, phone, area and
 * branch bank. On open, values are restored from the MerchantNewAddInfo singleton and from key 4
 * of the MAddInfoImage sparse array. They are written back there on next or back, so entries
 * persist across screens. The area and bank pickers use request code 101 and reply with a "type"
 * extra, the camera uses request code 2, and onActivityResult routes on these codes. Province and
 * city live only in this instance, so the bank picker stays blocked until an area is picked here.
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
import com.norrovan.chanpay.qianketong.common.bean.Area;
import com.norrovan.chanpay.qianketong.common.bean.BankType;
import com.norrovan.chanpay.qianketong.common.bean.MAddInfoImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo;
import com.norrovan.chanpay.qianketong.common.bean.SubBank;
import com.norrovan.chanpay.qianketong.common.uitls.BitmapUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.ui.view.TopViewNew;
import com.norrovan.chanpay.qianketong.ui.view.OnViewClickListener;

import java.io.File;

/**
 * 商户进件银行卡信息
 */
public class BankInfoActivity extends BaseLayoutActivity {
    private ImageView bankImage;//银行卡照片
    /**
     * Scaled bitmap of the card photo, shared with MAddInfoImage at key 4.
     */
    private Bitmap bankPhoto;
    private EditText cardNumInput, phoneInput;//输入框：银行卡号码,手机号码
    private TextView bankNameText, cityText;//显示框：银行名称，城市
    private Button confirmButton;//下一步按钮

    private String bankMobile;//手机号码
    private String cardNo;//银行卡号
    /**
     * Set from BitmapUtils.getImageString on the captured file, or restored from the saved
     * MerchantImage; next is refused while it is empty.
     */
    private String photoPath;//银行卡照片
    /**
     * Set only by an area pick in this screen and never restored from saved data; the bank picker
     * needs both to be non-null.
     */
    private Area province,city;//所在省市（消息传递过来）

    private BankType bankType;//银行类型（消息传递过来）
    private SubBank subBank;//开户支行（消息传递过来）
    /**
     * bankName and bankCode are cleared when a new area is picked and are filled from the chosen
     * SubBank.
     */
    private String bankName,bankCode,cityName;//银行名、联行号和市名


    /**
     * Kept distinct from the picker request code 101 so onActivityResult can tell camera results
     * apart.
     */
    private final int photoRequestCode = 2;
    /**
     * Every capture overwrites this same file under AppPaths.photoDir.
     */
    private String photoFileName = "bank_im.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_bank_info);
        initDialog();
    }

    private void initDialog() {
        ((TopViewNew) findViewById(R.id.top_view)).setOnclick(clickListener);
        confirmButton = ((Button) findViewById(R.id.btn_sum));
        confirmButton.setOnClickListener(clickListener);
        cardNumInput = (EditText) findViewById(R.id.jiesuanka);
        bankNameText = ((TextView) findViewById(R.id.bank_name));
        phoneInput = (EditText) findViewById(R.id.phone_nu);
        bankImage = (ImageView) findViewById(R.id.bank_im);
        bankImage.setOnClickListener(clickListener);
        cityText = ((TextView) findViewById(R.id.address_s));
        findViewById(R.id.area_s).setOnClickListener(clickListener);
        findViewById(R.id.bank_s).setOnClickListener(clickListener);
        //初始化数据：银行卡照片，卡号，手机号，城市，行号
        cardNo= MerchantNewAddInfo.getAddInfo().getCardNo();
        bankMobile=MerchantNewAddInfo.getAddInfo().getBankMobile();
        bankName=MerchantNewAddInfo.getAddInfo().getBankName();
        bankCode=MerchantNewAddInfo.getAddInfo().getBankCode();
        cityName=MerchantNewAddInfo.getAddInfo().getCityName();

        SparseArray<MerchantImage> imgSparse= MAddInfoImage.getAddInfo().getImgSparse();//获取已保存的照片
        // Key 4 holds this screen's card photo, and onActivityResult writes to the same key.
        if(imgSparse.size()>0&&imgSparse.get(4)!=null){
            bankPhoto= imgSparse.get(4).getBitmap();
            photoPath=imgSparse.get(4).getImg();
            bankImage.setImageBitmap(bankPhoto);
        }
        if(!StringUtils.isEmpty(bankName)){
            bankNameText.setText(bankName);
        }
        if(!StringUtils.isEmpty(cardNo)){
            cardNumInput.setText(cardNo);
        }
        if(!StringUtils.isEmpty(cityName)){
            cityText.setText(cityName);
        }
        if(!StringUtils.isEmpty(bankMobile)){
            phoneInput.setText(bankMobile);
        }
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                //上一部
                case R.id.back:
                    onBackPressed();
                    break;
                    //拍摄照片
                case R.id.bank_im:
                    takePhoto();
                    break;
                    //选择地区
                case R.id.area_s:
                    openSelectorActivity(SelectedAreaActivity.class,2);
                    break;
                    //选择银行
                case R.id.bank_s:
                    // Bank choices depend on the city passed in openSelectorActivity, so an area
                    // must first be chosen in this instance.
                    if(province==null||city==null){
                        showToast("请先选择省市区");
                        break;
                    }
                    openSelectorActivity(SelectedBankActivity.class,1);
                    break;
                //下一步
                case R.id.btn_sum:
                    // Checks run in the order photo, bank, card number, phone; the first failure
                    // shows its toast and stops via break, so nothing is saved.
                    if (StringUtils.isEmpty(photoPath)) {
                        showToast("请拍摄银行卡照片！");
                        break;
                    }
                    if (StringUtils.isEmpty(bankName)) {
                        showToast("请先选择银行");
                        break;
                    }
                    if (StringUtils.isEmpty(cardNumInput.getText().toString())) {
                        showToast("请填写银行卡号！");
                        break;
                    }

                    // The phone is optional, but when present it must be exactly 11 characters;
                    // e.g. 7 typed characters show 手机号长度不对！. When the field is empty, bankMobile
                    // keeps its earlier value, such as the one restored in initDialog.
                    if (!StringUtils.isEmpty(phoneInput.getText().toString())) {
                        if(phoneInput.getText().toString().length()==11){
                            bankMobile = phoneInput.getText().toString();
                        }else{
                            showToast("手机号长度不对！");
                            break;
                        }
                    }
                    cardNo = cardNumInput.getText().toString();//银行卡号
                    //保存到全局数据中
                    MerchantNewAddInfo.getAddInfo().setCardNo(cardNo);
                    MerchantNewAddInfo.getAddInfo().setBankMobile(bankMobile);
                    MerchantNewAddInfo.getAddInfo().setBankName(bankName);
                    MerchantNewAddInfo.getAddInfo().setBankCode(bankCode);
                    MerchantNewAddInfo.getAddInfo().setCityName(cityName);

                    Intent intent=new Intent(BankInfoActivity.this, TerminalInfoActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 启动active，选地区，银行
     * @param c 要启动的Activity
     * @param i 1：选银行  2：选地区
     */
    private void openSelectorActivity(Class c, int i){
        Intent intent = new Intent(this, c);
        if(i==1){//选择银行
            Bundle bundle = new Bundle();
            bundle.putSerializable("merchantCityBank", city);
            bundle.putSerializable("merchantProvinceBank", province);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 101);
    }

    /**
     * Writes the capture to a fixed file. On API 24 and later the file is shared through the
     * FileProvider authority, because plain file URIs may not be passed to other apps there; older
     * versions use a file URI. Any exception while building or starting the intent shows the
     * camera-permission toast.
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = new File(AppPaths.photoDir + photoFileName);
            // Creates the photo directory if needed so the camera app has somewhere to write the
            // file.
            photoFile.getParentFile().mkdirs();
            Uri photoUri=null;
            if (Build.VERSION.SDK_INT >= 24)
                photoUri=FileProvider.getUriForFile(this, "com.norrovan.chanpay.qianketong.fileProvider", photoFile);
            else
                photoUri=Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            intent.putExtra("autofocus", true);
            intent.putExtra("fullScreen", false);
            intent.putExtra("showActionIcons", false);
            startActivityForResult(intent, photoRequestCode);
        } catch (Exception e) {
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled, so a cancelled camera or picker leaves the current values as
        // they were.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 101) {
                    Bundle bundle = data.getExtras();
                    if (bundle.getString("type").equals("1")) {//地区
                        province = (Area) bundle.get("selectedProvince");
                        city = (Area) bundle.get("selectedCity");
                        cityText.setText(city.getCityName());
                        cityName=city.getCityName();

                        // A new area invalidates any bank chosen for the previous city, so the
                        // bank fields and their label are cleared and next asks for a bank again.
                        subBank=null;
                        bankType=null;
                        bankName="";
                        bankCode="";
                        bankNameText.setText("");
                    } else if (bundle.getString("type").equals("2")) {//银行
                        subBank = (SubBank) bundle.get("selectedSubBank");
                        bankType=(BankType)bundle.get("selectedBankType");
                        bankNameText.setText(subBank.getBankName());

                        bankName=subBank.getBankName();
                        bankCode=subBank.getBankCode();
                    }
                } else if (requestCode == photoRequestCode) {//拍摄照片
                   String path= AppPaths.photoDir + photoFileName;
                     // Decoded and scaled to the ImageView's measured size, then encoded and
                     // stored at key 4 with label "4" so the photo survives leaving and reopening
                     // this screen.
                     Bitmap reBitmap= BitmapUtils.getScaledBitmap(path, bankImage.getWidth(), bankImage.getHeight());
                    bankImage.setImageBitmap(reBitmap);
                    bankPhoto=reBitmap;
                    photoPath = BitmapUtils.getImageString(path);
                    MerchantImage merchantImage=new MerchantImage(bankPhoto,photoPath,"4");
                    MAddInfoImage.getAddInfo().getImgSparse().put(4,merchantImage);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns 102 to the caller. The card number and phone are kept in MerchantNewAddInfo.
        setResult(102);
        // Saves the raw field text without the 11-character check that next applies, so a partly
        // typed phone is kept as well.
        cardNo = cardNumInput.getText().toString();
        bankMobile = phoneInput.getText().toString();
        MerchantNewAddInfo.getAddInfo().setCardNo(cardNo);
        MerchantNewAddInfo.getAddInfo().setBankMobile(bankMobile);
        // Finished through ActivityStack rather than super, so the stack drops this instance.
        ActivityStack.getInstance().finishActivity(this);
    }
}
