/*
 * Lets the user pick a bank type and then a branch of that type. The branch list is optionally
 * narrowed by a name search and by the merchant's province and city passed in by the caller.
 * Startup reads those two areas from the intent, fetches all bank types, preselects the first and
 * fetches its branches. Tapping a type, or pressing search in the text field, fetches branches
 * again, and each branch request remembers its type so that a reply for an older selection is
 * ignored. OK returns the chosen type and branch with type "2"; back or an incomplete choice ends
 * with result code 101.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.Area;
import com.norrovan.chanpay.qianketong.common.bean.BankType;
import com.norrovan.chanpay.qianketong.common.bean.BankTypeList;
import com.norrovan.chanpay.qianketong.common.bean.SubBank;
import com.norrovan.chanpay.qianketong.common.bean.SubBankList;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.adapter.BankTypeAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.SubBankAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择银行信息
 */
public class SelectedBankActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<BankType> bankTypes = new ArrayList<>();
    private List<SubBank> subBanks = new ArrayList<>();
    private BankTypeAdapter bankTypeAdapter;
    private SubBankAdapter subBankAdapter;
    private BankType selectedBankType;
    private SubBank selectedSubBank;
    private EditText searchEdit;
    /**
     * Area codes used to filter branches; either may be null, in which case an empty code is sent.
     */
    private Area merchantProvince;
    private Area merchantCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_bank);
        // The starting intent must carry extras, because the bundle is read without a null check;
        // the two Area entries themselves may be missing.
        Bundle bundle = getIntent().getExtras();
        merchantProvince = (Area) bundle.getSerializable("merchantProvinceBank");
        merchantCity = (Area) bundle.getSerializable("merchantCityBank");
        initLoadingDialog();
        loadBankTypes();
    }

    private void initLoadingDialog() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        topView.setOkSubmitOnclick(clickListener);
        ListView fatherList = (ListView) findViewById(R.id.father_list);
        ListView sonList = (ListView) findViewById(R.id.son_list);
        searchEdit = (EditText) findViewById(R.id.et_search);
        fatherList.setOnItemClickListener(this);
        sonList.setOnItemClickListener(this);
        bankTypeAdapter = new BankTypeAdapter(this, bankTypes, -1);
        subBankAdapter = new SubBankAdapter(this, subBanks, -1);
        fatherList.setAdapter(bankTypeAdapter);
        sonList.setAdapter(subBankAdapter);
        // Branches are searched only on the keyboard's search action, not on each keystroke.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> this.onSearchAction(v, actionId, event));
    }

    /**
     * Returns false, so the action is not reported as consumed and the text field still gets its
     * default editor handling.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            loadSubBanks();
        }
        return false;
    }

    private void loadBankTypes() {
        Map<String, String> map = new HashMap<>();
        // A single page of up to 10000 items is requested, so all bank types are expected in one
        // response.
        map.put("pageNo", "1");
        map.put("pageSize", "10000");
        executeRequest(NetWorks.QueryBankList(map, new CommDataObserver<BankTypeList>(this) {
            @Override
            public void onSuccess(BankTypeList o) {
                onBankTypesLoaded(o);
            }

            public void onBankTypesLoaded(BankTypeList bankTypeList) {
                // If the inner list is null or empty, no type is selected, so a later search only
                // shows the choose-a-type toast and OK returns 101.
                bankTypes = bankTypeList.getBankList();
                if (bankTypes == null || bankTypes.size() == 0) {
                    showToast("请选择其他银行...");
                    return;
                }
                // Row 0 is highlighted and selected so its branches load without a tap.
                bankTypeAdapter.setBankTypes(bankTypes, 0);
                selectedBankType = bankTypes.get(0);
                loadSubBanks();
            }
        }));
    }

    /**
     * Builds the branch query from the search text, the selected type's code and the merchant area
     * codes, then requests page 1 of up to 10000 branches.
     */
    private void loadSubBanks() {
        // Covers a search made before bank types have loaded, or when none came back.
        if (selectedBankType == null) {
            showToast("请先选择银行类别！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The search text is trimmed; an empty box sends an empty bankName.
        map.put("bankName", searchEdit.getText().toString().trim());
        // Captured so the reply can be matched against the type that is selected when it arrives.
        final BankType requestedType = selectedBankType;
        map.put("typeCode", requestedType.getTypeCode());
        if (merchantProvince == null || StringUtils.isEmpty(merchantProvince.getCityCode())) {
            map.put("provinceCode", "");
        } else {
            map.put("provinceCode", merchantProvince.getCityCode());
        }
        if (merchantCity == null || StringUtils.isEmpty(merchantCity.getCityCode())) {
            map.put("cityCode", "");
        } else {
            map.put("cityCode", merchantCity.getCityCode());
        }
        map.put("pageNo", "1");
        map.put("pageSize", "10000");
        executeRequest(NetWorks.QuerySubbranchList(map, new CommDataObserver<SubBankList>(this) {
            @Override
            public void onSuccess(SubBankList o) {
                onSubBanksLoaded(o);
            }

            public void onSubBanksLoaded(SubBankList subBankList) {
                // Identity check: if type X and then type Y are tapped and X's reply comes last,
                // requestedType is X while selectedBankType is Y, so X's branches are discarded. A
                // search on the same type keeps the same object, so its reply is applied.
                if (requestedType != selectedBankType) {
                    return;
                }
                // May become null if the reply carries no list; the list click handler allows for
                // that.
                subBanks = subBankList.getSubBankList();
                if (subBanks == null || subBanks.size() == 0) {
                    showToast("请选择其他银行...");
                    return;
                }
                // The first branch becomes the default, so OK right after loading returns it.
                subBankAdapter.setSubBanks(subBanks, 0);
                selectedSubBank = subBanks.get(0);
            }
        }));
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.ok_submit:
                    // Both type and branch are required; otherwise the result is 101 with no
                    // extras.
                    if (selectedSubBank == null || selectedBankType == null) {
                        setResult(101);
                    } else {
                        Intent intent = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("selectedSubBank", selectedSubBank);
                        mBundle.putSerializable("selectedBankType", selectedBankType);
                        mBundle.putString("type","2");
                        intent.putExtras(mBundle);
                        setResult(RESULT_OK, intent);
                    }
                    AppManager.getInstance().finishActivity(SelectedBankActivity.this);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back always reports 101 and finishes through AppManager.
        setResult(101);
        AppManager.getInstance().finishActivity(SelectedBankActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A type tap drops the branch choice and empties the branch view at once, so the old
        // type's branches cannot be picked while the new request is pending.
        if (adapterView.getId() == R.id.father_list) {
            selectedBankType = bankTypes.get(i);
            selectedSubBank = null;
            bankTypeAdapter.setSelectedIndex(i);
            if (subBanks == null) {
                subBanks = new ArrayList<>();
            }
            // Empties the list in place; the adapter is then given it with -1, so no row is
            // highlighted.
            subBanks.removeAll(subBanks);
            subBankAdapter.setSubBanks(subBanks, -1);
            loadSubBanks();
        } else if (adapterView.getId() == R.id.son_list) {
            // Taps are ignored while the branch list is null or empty, which is the case between a
            // type tap and its reply, or after an empty reply.
            if(subBanks == null || subBanks.size() == 0){
                return;
            }
            selectedSubBank = subBanks.get(i);
            subBankAdapter.setSelectedIndex(i);
        }
    }
}
