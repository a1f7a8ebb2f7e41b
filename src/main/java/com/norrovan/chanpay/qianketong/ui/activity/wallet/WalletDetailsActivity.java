/*
 * Shows a wallet's transaction details as two tabs, a time tab and a type tab, that take turns
 * filling one container with MainTimeFragment or TypeFragment. The selected tab's indicator gets
 * the main colour and the other becomes transparent. Callers store the wallet kind and the detail
 * kind through the public setters, and showTimeFragment reads both to set the title and the type
 * tab's label, so the setters must run before switching back to the time tab. Each switch replaces
 * the container and pushes a back-stack entry, while the back key and the back button close the
 * whole activity through ActivityStack.
 */
package com.norrovan.chanpay.qianketong.ui.activity.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.ui.fragment.main.wallet.MainTimeFragment;
import com.norrovan.chanpay.qianketong.ui.fragment.main.wallet.TypeFragment;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class WalletDetailsActivity extends BaseLayoutActivity implements View.OnClickListener {

    private View timeIndicator, typeIndicator;//两个指示灯
    private FragmentManager fragmentManager;
    /**
     * Each tag is used both when a fragment is added and when it is looked up, so a tab switch
     * reuses the instance already registered under that tag.
     */
    private final String timeFragmentTag = "MainTimeFragment";
    private final String typeFragmentTag = "TypeFragment";
    private TopView topView;
    private TextView timeText, typeText;
    private int walletType = 0;//0，POS;1二维码；2Epos
    private int detailType = 0;//0,全部；1交易流水；2提现

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with ActivityStack lets closeActivity finish this screen through the same
        // stack.
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_wallet_details);
        // This must be assigned before initView, which commits the first transaction through it.
        fragmentManager=getSupportFragmentManager();
        initView();

    }
    /**
     * This only stores the wallet type, and nothing on screen changes until the next
     * showTimeFragment call reads it.
     */
    public void isLightColor(int type){
        walletType=type;
    }
    /**
     * Returns the wallet type last stored by isLightColor, or 0 if it was never called.
     */
    public int initDialog(){
       return walletType;
    }
    /**
     * Only stores the value. showTimeFragment maps 0, 1 and 2 to a label for the type tab, and any
     * other value leaves the label as it was.
     */
    public void setDetailType(int type){
        detailType=type;
    }
    public int getDetailType(){
        return detailType;
    }

    private void initView() {
        topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        timeText = (TextView) findViewById(R.id.time_);
        typeText = (TextView) findViewById(R.id.type_);
        timeText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        timeIndicator = findViewById(R.id.time_l);
        typeIndicator = findViewById(R.id.type_l);
        // The screen opens on the time tab, so its indicator is coloured and a new
        // MainTimeFragment goes into the container.
        timeIndicator.setBackgroundResource(R.color.main_color);
        typeIndicator.setBackgroundResource(R.color.transparent);
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.replace(R.id.container, new MainTimeFragment(), timeFragmentTag);
        // Each switch pushes an entry, but onBackPressed is overridden, so the back key never pops
        // these entries.
        transaction.addToBackStack(timeFragmentTag);
        // Committing with state loss allowed keeps the commit from throwing after state has been
        // saved, but the change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    public void setTimeText(String text) {
        // A null or empty text is ignored, so the previous label stays.
        if (!StringUtils.isEmpty(text)) {
            timeText.setText(text);
        }
    }
   public void showTimeFragment(){
       // Reuses the fragment already registered under the time tag and creates a new one only when
       // none exists.
       Fragment fragment=fragmentManager.findFragmentByTag(timeFragmentTag);
       if(fragment==null){
           fragment=new MainTimeFragment();
       }
       timeIndicator.setBackgroundResource(R.color.main_color);
       typeIndicator.setBackgroundResource(R.color.transparent);
       // A walletType outside 0 to 2 leaves the title unchanged.
       if(walletType==0){
           topView.setTitleText("POS钱包明细");
       }else if(walletType==1){
           topView.setTitleText("二维码钱包明细");
       }else if(walletType==2){
           topView.setTitleText("EPOS钱包明细");
       }
       // For example, walletType 1 with detailType 0 gives "二维码钱包全部", while detailType 2 gives
       // "提现流水" whatever the wallet type is.
       if(detailType==0){
           if(walletType==0){
               typeText.setText("POS钱包全部");
           }else  if(walletType==1){
               typeText.setText("二维码钱包全部");
           }else  if(walletType==2){
               typeText.setText("EPOS钱包全部");
           }
       }else if(detailType==1){
           typeText.setText("交易入账流水");
       }else if(detailType==2){
           typeText.setText("提现流水");
       }
       FragmentTransaction transaction=fragmentManager.beginTransaction();
       transaction.replace(R.id.container, fragment, timeFragmentTag);
       transaction.addToBackStack(timeFragmentTag);
       transaction.commitAllowingStateLoss();
   }
 /**
  * Unlike showTimeFragment, this leaves the title and the tab labels as they are and only swaps
  * the fragment and the indicator colours.
  */
 public void showTypeFragment(){
     Fragment fragment=fragmentManager.findFragmentByTag(typeFragmentTag);
     if(fragment==null){
         fragment=new TypeFragment();
     }
     timeIndicator.setBackgroundResource(R.color.transparent);
     typeIndicator.setBackgroundResource(R.color.main_color);
     FragmentTransaction transaction=fragmentManager.beginTransaction();
     transaction.replace(R.id.container, fragment, typeFragmentTag);
     transaction.addToBackStack(typeFragmentTag);
     transaction.commitAllowingStateLoss();
 }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back id and the system back key both end in closeActivity.
            case R.id.back:
                closeActivity();
                break;
            case R.id.time_:
                showTimeFragment();
                break;
            case R.id.type_:
                showTypeFragment();
                break;
        }
    }

    /**
     * Overridden so that back closes the activity at once instead of popping the tab entries off
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }
    private void closeActivity() {
        ActivityStack.getInstance().finishActivity(this);
    }
}
