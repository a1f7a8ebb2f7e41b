/*
 * Single-level picker for merchant categories: on create it requests the list with an empty
 * parameter map and shows it. A tap returns the chosen entry with type "3" and closes. mccList is
 * the state shared between the reply and the tap handler.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.MerchantMCC;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.adapter.MerchantMccAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merchant category picker: lists the categories the server gives (MccSel) in mcc_list. Picking
 * one returns type "3" with it as merchantMCC.
 */
public class MerchantMccActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MerchantMccAdapter mccAdapter;
    /**
     * Replaced by the server's list on success and handed to the adapter, so tap positions index
     * the rows shown.
     */
    private List<MerchantMCC> mccList = new ArrayList<MerchantMCC>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_mcc);

        TopView topView = (TopView) findViewById(R.id.topView);
        topView.setOnclick(this);
        ListView listView = (ListView) findViewById(R.id.mcc_list);
        listView.setOnItemClickListener(this);
        mccAdapter = new MerchantMccAdapter(this, mccList, -1);
        listView.setAdapter(mccAdapter);

        loadMccs();
    }

    private void loadMccs() {
        Map<String, String> parMap = new HashMap<String, String>();
        executeRequest(NetWorks.MccSel(parMap, new CommDataObserver<MerchantMCC>(this) {
            @Override
            public void onSuccess(List<MerchantMCC> mccs) {
                // A null reply leaves the empty list in place; an empty reply shows no rows.
                if (mccs == null) {
                    return;
                }
                mccList = mccs;
                mccAdapter.setMccs(mccList, -1);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The row is marked selected, and then the result is set and the screen finishes.
        mccAdapter.setSelectedIndex(position);
        Bundle bundle = new Bundle();
        bundle.putString("type", "3");
        bundle.putSerializable("merchantMCC", mccList.get(position));
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
