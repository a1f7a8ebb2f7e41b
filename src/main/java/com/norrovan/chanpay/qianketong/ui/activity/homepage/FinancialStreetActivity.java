/*
 * Hosts two tabs in one container, a loan fragment and a conduct-financial-transactions fragment,
 * and switches between them by replacing the container's content. The loan tab is committed first
 * when the screen is built. Each tab tap recolours the two labels and replaces the fragment,
 * reusing one found by tag if the manager still holds it. Every switch is added to the fragment
 * back stack, but the back key and the top bar's back control both finish the activity directly.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.ui.fragment.main.ConductFinancialTransactionsFragment;
import com.norrovan.chanpay.qianketong.ui.fragment.main.LoanFragment;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class FinancialStreetActivity extends BaseLayoutActivity implements View.OnClickListener {

    private TextView loanText, conductText;
    private FragmentManager fragmentManager;

    /**
     * These tags are used both to look fragments up and to name back stack entries.
     */
    private String loanTag = "LOAN";
    private String conductTag = "ConductFinancialTransactions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_street);
        initDialog();
    }


    /**
     * Wires the tab labels and top bar, then commits the loan fragment as the starting tab.
     */
    private void initDialog() {
        TopView topView = (TopView) findViewById(R.id.status_bar);
        topView.setOnclick(this);
        loanText = (TextView) findViewById(R.id.loan);//贷款超市
        loanText.setOnClickListener(this);
        conductText = (TextView) findViewById(R.id.conduct_financial_transactions);//代办金融
        conductText.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LoanFragment fragment = new LoanFragment();
        transaction.replace(R.id.contanier, fragment, loanTag);
        transaction.addToBackStack(loanTag);
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, at the cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reuses the tagged fragment if the manager still has it, otherwise creates one, then replaces
     * the container and records a back stack entry, so repeated taps keep adding entries.
     */
    private void showLoanTab() {
        //开始事务
        android.support.v4.app.Fragment mFragment = fragmentManager.findFragmentByTag(loanTag);
        if (null == mFragment) {
            mFragment = new LoanFragment();
        }
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.contanier, mFragment, loanTag);
        transaction.addToBackStack(loanTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same steps as showLoanTab, for the other tag and fragment.
     */
    private void showConductTab() {
        //开始事务
        android.support.v4.app.Fragment mFragment = fragmentManager.findFragmentByTag(conductTag);
        if (null == mFragment) {
            mFragment = new ConductFinancialTransactionsFragment();
        }
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.contanier, mFragment, conductTag);
        transaction.addToBackStack(conductTag);
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        Resources resource = getResources();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.loan://贷款超市
                // The tapped label gets the selected colour and the other the grey one, then the
                // fragment is swapped.
                loanText.setTextColor(resource.getColor(R.color.tabs_text_selector));
                conductText.setTextColor(resource.getColor(R.color.c_666666));
                showLoanTab();
                break;
            case R.id.conduct_financial_transactions://代办金融
                loanText.setTextColor(resource.getColor(R.color.c_666666));
                conductText.setTextColor(resource.getColor(R.color.tabs_text_selector));
                showConductTab();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing here means the recorded back stack entries are never popped by the back key.
        finish();
    }
}
