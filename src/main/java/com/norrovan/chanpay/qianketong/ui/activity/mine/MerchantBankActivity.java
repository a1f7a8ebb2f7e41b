/*
 * Two-level bank picker: the left list shows bank types loaded on create, and the right list shows
 * banks for the selected type. Banks are filtered by the merchant's province and city, taken from
 * the intent extras, and by optional search text. Loading the types selects the first one and goes
 * straight on to loadBanks; tapping a type or the search view loads the banks again. OK returns
 * the chosen bank with type "2" as RESULT_OK; back, or OK with no bank chosen, closes the screen
 * without setting a result.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.BankCodeSel;
import com.norrovan.chanpay.qianketong.common.bean.CityCodeSel;
import com.norrovan.chanpay.qianketong.common.bean.HqBankCodeSel;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.adapter.BankCodeSelAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.BankCodeAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantBankActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private BankCodeAdapter bankTypeAdapter;
    private BankCodeSelAdapter bankAdapter;
    private List<HqBankCodeSel> bankTypeList = new ArrayList<HqBankCodeSel>();
    private List<BankCodeSel> bankList = new ArrayList<BankCodeSel>();
    /**
     * The type that loadBanks requests, and that its response is compared with to drop stale
     * results.
     */
    private HqBankCodeSel selectedBankType;
    private BankCodeSel selectedBank;
    private CityCodeSel merchantProvince, merchantCity;
    private EditText bankNameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_bank);

        initLoadingDialog();
        loadBankTypes();
    }

    private void initLoadingDialog() {

        TopView topView = (TopView) findViewById(R.id.topView);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        ListView fatherList = (ListView) findViewById(R.id.father_list);
        ListView sonList = (ListView) findViewById(R.id.son_list);

        fatherList.setOnItemClickListener(this);
        sonList.setOnItemClickListener(this);

        // -1 is passed when nothing is selected, as loadBanks also does for an empty result.
        bankTypeAdapter = new BankCodeAdapter(this, bankTypeList, -1);
        bankAdapter = new BankCodeSelAdapter(this, bankList, -1);

        fatherList.setAdapter(bankTypeAdapter);
        sonList.setAdapter(bankAdapter);

        // loadBanks reads the city codes of both values, so both extras must be present before any
        // bank load.
        Bundle bundle = this.getIntent().getExtras();
        merchantProvince = (CityCodeSel) bundle.get("merchantProvince");
        merchantCity = (CityCodeSel) bundle.get("merchantCity");

        bankNameInput = (EditText) findViewById(R.id.input_t);
        View searchL = findViewById(R.id.search_l);
        searchL.setOnClickListener(this);
    }

    /**
     * 加载银行类型
     */
    private void loadBankTypes() {
        Map<String, String> parMap = new HashMap<String, String>();
        // An empty typeName asks for types with no name filter.
        parMap.put("typeName", "");
        executeRequest(NetWorks.HqBankCodeSel(parMap, new CommDataObserver<HqBankCodeSel>(this) {
            @Override
            public void onSuccess(List<HqBankCodeSel> hBankList) {
                // The list is replaced by the response, and onItemClick indexes into it, so
                // positions match what the adapter shows.
                bankTypeList = hBankList;
                // With no types, nothing is selected and no bank load runs, so OK returns no
                // result.
                if (bankTypeList == null || bankTypeList.size() == 0) {
                    return;
                }
                bankTypeAdapter.setBanks(bankTypeList, 0);
                selectedBankType = bankTypeList.get(0);
                loadBanks();
            }
        }));
    }

    /**
     * 加载总行（支行）
     */
    private void loadBanks() {
        Map<String, String> parMap = new HashMap<String, String>();

        // Captured so the callback can tell whether the user has switched type since this request
        // was sent.
        final HqBankCodeSel requestedType = selectedBankType;
        parMap.put("typeCode", requestedType.getTypeCode());
        parMap.put("province", merchantProvince.getCityCode());
        parMap.put("city", merchantCity.getCityCode());
        parMap.put("pageNumber", "1");
        // Asks for a single page of up to 2000 banks.
        parMap.put("pageSize", "2000");
        String bankName = bankNameInput.getText().toString();
        // A blank search box is sent as an empty bankSubName.
        if (StringUtils.isEmpty(bankName)) {
            parMap.put("bankSubName", "");
        } else {
            parMap.put("bankSubName", bankName);
        }

        executeRequest(NetWorks.BankCodeSel(parMap, new CommDataObserver<BankCodeSel>(this) {
            @Override
            public void onSuccess(List<BankCodeSel> waitBankList) {
                // Example: the user taps type A and then type B; A's response arrives while
                // selectedBankType is B, the references differ, and the response is dropped. A
                // search reload with the same type is not dropped.
                if (requestedType != selectedBankType) {
                    return;
                }
                // A null response is treated as an empty list, which also clears the chosen bank.
                bankList = waitBankList == null ? new ArrayList<BankCodeSel>() : waitBankList;
                if (bankList.size() == 0) {
                    bankAdapter.setBanks(bankList, -1);
                    selectedBank = null;
                    return;
                }
                // The first bank is chosen by default, so OK works without tapping the list.
                bankAdapter.setBanks(bankList, 0);
                selectedBank = bankList.get(0);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok_submit:
                // The screen closes either way; a result is set only when both a type and a bank
                // are chosen.
                if (selectedBank != null && selectedBankType != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bankCodeSel", selectedBank);
                    bundle.putString("type", "2");
                    intent.putExtras(bundle);
                    MerchantBankActivity.this.setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.search_l:
                loadBanks();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        if (parent.getId() == R.id.father_list) {
            selectedBankType = bankTypeList.get(position);
            selectedBank = null;
            bankTypeAdapter.setSelectedIndex(position);

            // Empties the current list in place and clears the bank choice, so the old type's
            // banks cannot be picked while the new load is pending.
            bankList.removeAll(bankList);
            bankAdapter.setBanks(bankList, -1);
            loadBanks();
        } else if (parent.getId() == R.id.son_list) {
            // Uses the same list the adapter was last given, so the position maps to the tapped
            // row.
            selectedBank = bankList.get(position);
            bankAdapter.setSelectedPosition(position);
        }
    }

}
