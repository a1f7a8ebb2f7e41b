/*
 * Two-level area picker: on create it asks the server for the provinces (superCityCode empty),
 * selects the first one, then asks for that province's cities with its city code as superCityCode.
 * Tapping a province changes the selection, empties the city list and requests again. Tapping a
 * city returns the selected province and that city to the caller and closes. selectedProvince is
 * the state shared by the two lists, the two requests and the result.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CityCodeSel;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.adapter.CityCodeAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.CityCodeGroupAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Area picker with the provinces in father_list and the cities of the chosen province in
 * son_list (CityCodeSel; superCityCode "" gives the provinces). Picking a city returns type "1"
 * with the province and city (merchantProvince, merchantCity) and the city as cityCodeSel.
 */
public class MerchantAearActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CityCodeGroupAdapter provinceAdapter;
    private CityCodeAdapter cityAdapter;
    /**
     * Replaced by the server's list on success and handed to provinceAdapter through setCities, so
     * a tap position indexes the same list the adapter draws.
     */
    private List<CityCodeSel> provinceList = new ArrayList<CityCodeSel>();
    private List<CityCodeSel> cityList = new ArrayList<CityCodeSel>();
    /**
     * Null until the first province reply arrives; loadCities and the city tap both read it.
     */
    private CityCodeSel selectedProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_aear);

        TopView topView = (TopView) findViewById(R.id.topView);
        topView.setOnclick(this);
        ListView fatherList = (ListView) findViewById(R.id.father_list);
        ListView sonList = (ListView) findViewById(R.id.son_list);
        fatherList.setOnItemClickListener(this);
        sonList.setOnItemClickListener(this);
        provinceAdapter = new CityCodeGroupAdapter(this, provinceList, -1);
        cityAdapter = new CityCodeAdapter(this, cityList, -1);
        fatherList.setAdapter(provinceAdapter);
        sonList.setAdapter(cityAdapter);

        loadProvinces();
    }

    private void loadProvinces() {
        Map<String, String> parMap = new HashMap<String, String>();
        parMap.put("superCityCode", "");
        executeRequest(NetWorks.CityCodeSel(parMap, new CommDataObserver<CityCodeSel>(this) {
            @Override
            public void onSuccess(List<CityCodeSel> provinces) {
                // With no provinces nothing is selected and no city request is made, so both lists
                // stay empty.
                if (provinces == null || provinces.size() == 0) {
                    return;
                }
                provinceList = provinces;
                // Index 0 highlights the first province, which matches the selection made on the
                // next line.
                provinceAdapter.setCities(provinceList, 0);
                selectedProvince = provinceList.get(0);
                loadCities();
            }
        }));
    }

    private void loadCities() {
        Map<String, String> parMap = new HashMap<String, String>();
        // Captured so the reply can be checked against whichever province is current when it
        // arrives.
        final CityCodeSel requestedProvince = selectedProvince;
        parMap.put("superCityCode", requestedProvince.getCityCode());
        executeRequest(NetWorks.CityCodeSel(parMap, new CommDataObserver<CityCodeSel>(this) {
            @Override
            public void onSuccess(List<CityCodeSel> cities) {
                // Drops late replies. Example: tap A, then tap B before A's cities return; A's
                // reply finds selectedProvince is B and is ignored, so B's cities are not
                // overwritten.
                if (requestedProvince != selectedProvince) {
                    return;
                }
                cityList = cities;
                cityAdapter.setCities(cityList, -1);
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
        if (parent.getId() == R.id.father_list) {
            selectedProvince = provinceList.get(position);
            provinceAdapter.setSelectedIndex(position);
            // The old cities are cleared at once, so they can't be picked under the new province
            // while the request runs.
            cityList = new ArrayList<CityCodeSel>();
            cityAdapter.setCities(cityList, -1);
            loadCities();
        } else if (parent.getId() == R.id.son_list) {
            CityCodeSel city = cityList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            // The city goes out under two keys, merchantCity and cityCodeSel, next to the
            // province.
            bundle.putSerializable("merchantProvince", selectedProvince);
            bundle.putSerializable("merchantCity", city);
            bundle.putSerializable("cityCodeSel", city);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        }
    }
}
