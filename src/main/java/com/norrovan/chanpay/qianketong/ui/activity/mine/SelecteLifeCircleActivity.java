/*
 * Lists the cities of the user's located province and switches the merchant to the one tapped.
 * onCreate reads the stored user name, builds the list, then starts location. The location
 * callback picks a query value and calls loadCities, which replaces cityList and refreshes the
 * adapter. Tapping a row indexes that same cityList and hands the city name to
 * MerchantManager.switchCity. On success the user is sent to LoginActivity and every stacked
 * activity is finished.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.baidu.location.BDLocation;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.callback.CityChangeCallback;
import com.norrovan.chanpay.qianketong.common.bean.City;
import com.norrovan.chanpay.qianketong.common.bean.CityBean;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.MerchantManager;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.LocationHelper;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.CityAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopViewNew;
import com.norrovan.chanpay.qianketong.ui.view.OnViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换城市
 */
public class SelecteLifeCircleActivity extends BaseLayoutActivity
		implements AdapterView.OnItemClickListener {
	/**
	 * Starts empty and is replaced wholesale by the server response, so click positions are valid
	 * only against the list last given to the adapter.
	 */
	private List<City> cityList = new ArrayList<>();
	private CityAdapter cityAdapter;
	TextView provinceView;// 显示省的
	private City selectedCity;
	private String userName;// 当前的登录用户
	LocationHelper locationHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_selecte_lifecircle);
		try {
			// A decryption failure is swallowed and leaves userName null, which is still passed to
			// switchCity later.
			userName = EncryptUtil
					.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
		} catch (Exception e) {
		}
		initDialog();
		initLocation();

	}

	private void initDialog() {
		TopViewNew topView = (TopViewNew) findViewById(R.id.top_view);
		topView.setOnclick(topViewListener);
		topView.setOkSubmitOnclick(topViewListener);
		provinceView = (TextView) findViewById(R.id.father_list);
		ListView cityName = (ListView) findViewById(R.id.son_list);
		cityName.setOnItemClickListener(this);
		// The adapter begins on the empty initial list; loadCities later swaps in real data
		// through setData.
		cityAdapter = new CityAdapter(this, cityList, -1);
		cityName.setAdapter(cityAdapter);
	}

	/**
	 * 定位
	 */
	private void initLocation() {

		locationHelper = new LocationHelper(this, this::onLocationResult);
	}

	private void onLocationResult(BDLocation bdLocation) {
		// A null result and location type 167 both end the flow here with a toast; the list is not
		// loaded.
		if (bdLocation == null || bdLocation.getLocType() == 167) {
			showToast("地址获取失败，请退出重试！");
			return;
		}
		String cityline = bdLocation.getCity();
		// If no city name comes back, nothing happens and the helper keeps running, waiting for a
		// later callback.
		if (!StringUtils.isEmpty(cityline)) {
			provinceView.setText(bdLocation.getProvince());
			// Stopped once a city is known, so later fixes do not trigger repeated loads.
			locationHelper.stop();
			// City names are matched with their 市 suffix. For example, 大连市 sends "大连" as the
			// province parameter, while any other city, such as 杭州市, sends its province name
			// instead.
			if (bdLocation.getCity().equals("大连市")) {
				loadCities("大连");
			} else if (bdLocation.getCity().equals("宁波市")) {
				loadCities("宁波");
			} else if (bdLocation.getCity().equals("青岛市")) {
				loadCities("青岛");
			} else if (bdLocation.getCity().equals("深圳市")) {
				loadCities("深圳");
			} else if (bdLocation.getCity().equals("厦门市")) {
				loadCities("厦门");
			} else {
				loadCities(bdLocation.getProvince());
			}
		}
	}

	/**
	 * 按省份获取城市列表
	 */
	private void loadCities(String province) {
		showProgressMessage("加载中...");
		Map<String, String> param = new HashMap<>();
		param.put("province", province);
		// The city parameter is always sent empty, so the query is keyed only on the province
		// value.
		param.put("city", "");
		NetWorks.GetCityLists(param, this, new ApiSubscriber() {
			@Override
			public void onNext(Object o) {
				handleResponse((CommonData) o);

			}

			@Override
			public void onCompleted() {
				SelecteLifeCircleActivity.this.hideProgress();
			}

			@Override
			public void onError(Throwable e) {
				SelecteLifeCircleActivity.this.hideProgress();
			}

			public void handleResponse(CommonData response) {
				// Only code "00" is treated as data; any other code shows the server message.
				if (response.getCode().equals("00")) {
					CityBean locationBeans = (CityBean) GsonUtil.gsonToObject(response,
							CityBean.class);
					cityList = locationBeans.getCityList();
					if (cityList == null || cityList.size() == 0) {
						SelecteLifeCircleActivity.this.showToast("请选择其他城市...");
					} else {
						cityAdapter.setData(cityList, 0);
						// The first city becomes the default selection, matching position 0 passed
						// to the adapter.
						selectedCity = cityList.get(0);
					}

				} else {
					SelecteLifeCircleActivity.this.showToast(response.getMessage());
					// For this code, loginStatus is set to 1, StartActivity is opened, and all
					// stacked activities are finished.
					if (response.getCode().equals("03000002")) {
						StartActivity.loginStatus = 1;
						Intent intent = new Intent(SelecteLifeCircleActivity.this,
								StartActivity.class);
						SelecteLifeCircleActivity.this.startActivity(intent);
						ActivityStack.getInstance().finishAll();
					}
				}
			}
		});
	}


	@Override
	public void onBackPressed() {
		// Goes through ActivityStack rather than super, so the activity is also removed from the
		// stack's tracking.
		ActivityStack.getInstance().finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (locationHelper != null) {
			// Also covers the case where location never produced a city and the helper was never
			// stopped.
			locationHelper.stop();
		}
		super.onDestroy();
	}

	private OnViewClickListener topViewListener = new OnViewClickListener() {
		@Override
		public void onViewClick(View view) {
			switch (view.getId()) {
			case R.id.back:
				// The back button reuses onBackPressed, so both exits take the same stack removal
				// path.
				SelecteLifeCircleActivity.this.onBackPressed();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.son_list:
			// The row is recorded as selected before the switch request, even if that request
			// later fails.
			selectedCity = cityList.get(position);
			cityAdapter.setSelectedPosition(position);
			if (selectedCity != null) {
				MerchantManager.getInstance().switchCity(SelecteLifeCircleActivity.this,
						userName, selectedCity.getCityName(), new CityChangeCallback() {
					@Override
					public void onResult(boolean isSuccess, String tip) {
						// On success, loginStatus is set to 1 and the user must go through
						// LoginActivity again.
						if (isSuccess) {
							StartActivity.loginStatus = 1;
							Intent intent = new Intent(SelecteLifeCircleActivity.this,
									LoginActivity.class);
							SelecteLifeCircleActivity.this.startActivity(intent);
							ActivityStack.getInstance().finishAll();
						} else {
							SelecteLifeCircleActivity.this.showToast(tip);
						}
					}

					@Override
					public void onError(Object o) {
						SelecteLifeCircleActivity.this.showToast(o.toString());
						// On error the message is shown and the screen closes; on a failed result
						// (the else branch) the user stays on the list.
						SelecteLifeCircleActivity.this.onBackPressed();
					}
				});
			}
			break;
		}
	}
}
