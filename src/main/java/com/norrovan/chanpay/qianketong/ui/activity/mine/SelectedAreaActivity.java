/*
 * Lets the user pick a province and then a city from two side-by-side lists, and returns the pair
 * to the caller. onCreate wires both lists to this activity and then fetches provinces. The first
 * province is preselected and its cities fetched, and each later province tap fetches cities
 * again. The current choices live in selectedProvince and selectedCity, which the OK button packs
 * into the result intent. Back, or OK without both choices, ends with result code 101 instead.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.Area;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.adapter.AreaAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.AreaAdapter2;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择所在省份和城市
 */
public class SelectedAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Replaced wholesale by each server response rather than filled in place, so the adapter is
     * handed the new list each time.
     */
    private List<Area> provinces = new ArrayList<>();
    private List<Area> cities = new ArrayList<>();
    private AreaAdapter2 provinceAdapter;
    private AreaAdapter cityAdapter;
    private Area selectedProvince;
    /**
     * Null until a city list arrives or a city is tapped, and reset to null on every province tap;
     * OK treats null as no selection.
     */
    private Area selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_area);
        initLoadingDialog();
        loadProvinces();
    }

    /**
     * Binds the title bar buttons and both lists to this activity, and gives each list an adapter
     * over the still-empty lists. It must run before loadProvinces, whose callback uses
     * provinceAdapter.
     */
    private void initLoadingDialog() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        topView.setOkSubmitOnclick(clickListener);
        ListView fatherList = (ListView) findViewById(R.id.father_list);
        ListView sonList = (ListView) findViewById(R.id.son_list);
        fatherList.setOnItemClickListener(this);
        sonList.setOnItemClickListener(this);
        provinceAdapter = new AreaAdapter2(this, provinces);
        // The -1 starts the city list with no highlighted row.
        cityAdapter = new AreaAdapter(this, cities, -1);
        fatherList.setAdapter(provinceAdapter);
        sonList.setAdapter(cityAdapter);
    }

    private void loadProvinces() {
        executeRequest(NetWorks.QueryProvinceList(null, new CommDataObserver<Area>(this) {
            @Override
            public void onSuccess(List<Area> areas) {
                provinces = areas;
                // On a null or empty response nothing is selected, so cities are never requested
                // and OK returns 101.
                if (provinces == null || provinces.size() == 0) {
                    showToast("请选择其他银行...");
                    return;
                }
                provinceAdapter.setAreas(provinces);
                // Defaulting to index 0 means the first load requests the cities of the first
                // province without any tap.
                selectedProvince = provinces.get(0);
                provinceAdapter.setSelectedPosition(0);
                loadCities();
            }
        }));
    }

    /**
     * Requests the cities of selectedProvince, sending its getCityCode() as provinceCode. The
     * caller must have set selectedProvince, since it is dereferenced here.
     */
    private void loadCities() {
        Map<String, String> map = new HashMap<>();
        map.put("provinceCode", selectedProvince.getCityCode());
        // Captures which province this request is for, so the callback can compare it with the
        // selection that is current when the response lands.
        final Area province = selectedProvince;
        executeRequest(NetWorks.QueryCityList(map, new CommDataObserver<Area>(this) {
            @Override
            public void onSuccess(List<Area> areas) {
                // Identity check: if the user taps province A and then B, and A's reply arrives
                // last, province is A while selectedProvince is B, so A's cities are dropped.
                if (province != selectedProvince) {
                    return;
                }
                cities = areas;
                if (cities == null || cities.size() == 0) {
                    // An empty list rather than null is kept, so later position lookups and the
                    // adapter have a list to work on; -1 clears the highlight.
                    cities = new ArrayList<>();
                    cityAdapter.setAreas(cities, -1);
                    showToast("请选择其他城市...");
                    return;
                }
                // The first city is highlighted and selected by default, so OK right after loading
                // returns that city.
                cityAdapter.setAreas(cities, 0);
                selectedCity = cities.get(0);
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
                    // Both parts are required; with either one missing, the caller gets 101 and no
                    // extras.
                    if (selectedProvince == null || selectedCity == null) {
                        setResult(101);
                    } else {
                        Intent intent = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("selectedProvince", selectedProvince);
                        mBundle.putSerializable("selectedCity", selectedCity);
                        // The bank picker sends "2" under the same "type" key, so the receiver can
                        // tell which picker answered.
                        mBundle.putString("type","1");
                        intent.putExtras(mBundle);
                        setResult(RESULT_OK, intent);
                    }
                    AppManager.getInstance().finishActivity(SelectedAreaActivity.this);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back always reports 101, the same code as an incomplete OK, and finishes through
        // AppManager.
        setResult(101);
        AppManager.getInstance().finishActivity(SelectedAreaActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Both lists share this listener, so the view id decides which level was tapped.
        if (adapterView.getId() == R.id.father_list) {
            selectedProvince = provinces.get(i);
            selectedCity = null;
            provinceAdapter.setSelectedPosition(i);
            // Each province tap sends a new city request. Only the response for the currently
            // selected province replaces the city list.
            loadCities();
        } else if (adapterView.getId() == R.id.son_list) {
            selectedCity = cities.get(i);
            cityAdapter.setSelectedIndex(i);
        }
    }
}
