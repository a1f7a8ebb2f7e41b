/*
 * Shows a city-scoped, paged merchant list with category, search and city filters. onResume calls
 * reload, which requests page 1 when currentCity is known and otherwise starts location. The
 * location listener calls loadCities with the located province and city, and that request moves
 * the matching city to the top, makes it current and loads merchants. Pages of 10 are appended to
 * the shared merchants list, with pageNo and pageCount driving pull-up loading. Category or city
 * selection, search and refresh all reset pageNo to 1 and clear the list first, and requestSeq
 * lets only the latest merchant request update the list and refresh state.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import subscriber.NetSubscriber;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.Global;
import com.norrovan.chanpay.qianketong.common.util.StringUtil;
import com.norrovan.chanpay.qianketong.common.util.SystemUtil;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceUtil;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CityBean;
import com.norrovan.chanpay.qianketong.common.bean.CityListResBean;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoBean;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoListResBean;
import com.norrovan.chanpay.qianketong.threelib.baidu.location.LocationService;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.life.MerchantDetailsActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.CategoryAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.MerchantAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.CityAdapter2;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeCircleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, RefreshLayout.LoadListener {

    private View rootView;
    private TextView citySelectView;
    private View error404View;
    private View noDataView;
    private List<CityBean> cities = new ArrayList<>();
    private List<MerchantInfoBean> merchants = new ArrayList<>();
    /**
     * Starts at 0008, the code of the last entry in buildCategories, so the first load uses that
     * category.
     */
    private String typeId = "0008";
    /**
     * Null until a city list arrives; loadMerchants does nothing without it, and reload falls back
     * to location while it is null.
     */
    private CityBean currentCity = null;
    /**
     * The 1-based page requested next. onLoad raises it, a failed later page lowers it again, and
     * any reset sets it back to 1.
     */
    private int pageNo = 1;
    /**
     * Page count from the last successful merchant response; onLoad requests more only while
     * pageNo stays at or below it.
     */
    private int pageCount = 0;
    private int requestSeq = 0; // 最新一次商户请求的序号
    private RefreshLayout refreshLayout;
    private GridView cityGrid;
    private CityAdapter2 cityGridAdapter;
    private LinearLayout cityListContainer;
    private EditText searchEdit;

    private ArrayList<CategoryAdapter.CategoryItem> categories;
    private MerchantAdapter merchantAdapter;
    private LocationService locationService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The layout variant is chosen by the screen-size helpers, falling back to the default
            // layout.
            if (DeviceUtil.is720Screen(getActivity())) {
                rootView = inflater.inflate(R.layout.fragment_life_circle_720, container, false);
            } else if (DeviceUtil.is480Screen(getActivity())) {
                rootView = inflater.inflate(R.layout.fragment_life_circle_480, container, false);
            } else {
                rootView = inflater.inflate(R.layout.fragment_life_circle, container, false);
            }

            // Below KitKat the status bar placeholder is hidden.
            if (SystemUtil.getSdkVersion() < Build.VERSION_CODES.KITKAT) {
                rootView.findViewById(R.id.status_bar).setVisibility(View.GONE);
            }

            // merchantAdapter is created in initViews, so the list reset below must come after it.
            initViews(rootView);
            pageNo = 1;
            merchants.clear();
            merchantAdapter.setData(merchants);
        }

        // A reused view may still belong to the previous container, so it is detached before it is
        // returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews(View rootView) {
        //搜索框
        searchEdit = (EditText) rootView.findViewById(R.id.life_search_ed);
        // 监听enter键
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a key-down Enter event starts a search. The method returns true for every
                // action, including those without a KeyEvent.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    SystemUtil.hideKeyboard(getActivity());

                    // A search restarts at page 1 with an empty list; loadMerchants reads the edit
                    // text as merchName.
                    pageNo = 1;
                    merchants.clear();
                    merchantAdapter.setData(merchants);
                    loadMerchants();
                }
                return true;
            }
        });
        citySelectView = (TextView) rootView.findViewById(R.id.city_list_select);
        citySelectView.setOnClickListener(this);

        error404View = rootView.findViewById(R.id.error_404);
        noDataView = rootView.findViewById(R.id.no_data);

        cityGridAdapter = new CityAdapter2(getActivity(), cities);
        cityGrid = (GridView) rootView.findViewById(R.id.city_grid);
        cityGrid.setAdapter(cityGridAdapter);
        cityGrid.setOnItemClickListener(this);

        cityListContainer = (LinearLayout) rootView.findViewById(R.id.city_list);
        // Returning true consumes every touch on the city overlay, so while it is shown touches do
        // not reach the views under it.
        cityListContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        GridView categoryGrid = (GridView) rootView.findViewById(R.id.gridview);
        categoryGrid.setAdapter(new CategoryAdapter(getActivity(), buildCategories()));
        categoryGrid.setOnItemClickListener(this);

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.life_circle_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        ListView merchantList = (ListView) rootView.findViewById(R.id.life_circle_list);
        merchantList.setDividerHeight(0);

        merchantAdapter = new MerchantAdapter(getActivity(), merchants);
        // A footer is added before setAdapter and removed after it, so the ListView wraps its
        // adapter and footers can still be added later on platform versions that allow it only
        // before setAdapter.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null, false);
        merchantList.addFooterView(footer);
        merchantList.setAdapter(merchantAdapter);
        merchantList.removeFooterView(footer);
        // Item clicks reach onItemClick, which tells this list apart from the two grids by parent
        // id.
        merchantList.setOnItemClickListener(this);
    }

    /**
     * Sends the session fields plus the located province and city; the response's city code later
     * picks which entry goes first.
     */
    private void loadCities(String province, String superCityCode) {
        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("loginId", Global.userInfo.getLoginId());
        commonMap.put("userId", Global.userInfo.getUserId());
        commonMap.put("token", Global.userInfo.getToken());
        commonMap.put("sessionId", Global.userInfo.getSessionId());
        commonMap.put("province", province);
        commonMap.put("city", superCityCode);

        NetWorks.GetCityLists(commonMap, new NetSubscriber() {
            @Override
            public void onNext(Object o) {
                handleCityList((CityListResBean) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the spinner stops and the error view replaces the no-data view; no
                // city is set, so no merchants load.
                refreshLayout.setRefreshing(false);
                error404View.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            public void handleCityList(CityListResBean bean) {
                String respCode = bean.getRespCode();
                if ("00".equals(respCode)) {
                    // The received list replaces the cities field, so the city grid's click
                    // handler indexes the same list the grid shows.
                    cities = bean.getCityList();
                    if (cities.size() > 0) {
                        // 将当前城市置顶
                        for (int i = 0; i < cities.size(); i++) {
                            if (bean.getCity().equals(cities.get(i).getCityCode())) {
                                CityBean cityBean = cities.get(i);
                                cities.remove(i);
                                cities.add(0, cityBean);
                                break;
                            }
                        }

                        // Index 0 becomes current and selected in the grid, and a merchant load
                        // starts for it.
                        currentCity = cities.get(0);

                        cityGridAdapter.setData(cities, 0);
                        citySelectView.setText(cities.get(0).getCityName());

                        loadMerchants();
                    } else {
                        // An empty city list leaves currentCity unchanged and only stops the
                        // spinner.
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    ToastUtil.show(getActivity(), bean.getRespDesc());
                    // A response code of 98 or 99 sends the user back to StartActivity and closes
                    // every activity.
                    if ("98".equals(respCode) || "99".equals(respCode)) {
                        //重新登录
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(getActivity(), StartActivity.class);
                        startActivity(intent);

                        AppManager.getInstance().finishAllActivities();
                    }
                }
            }
        });
    }

    /**
     * Resets paging and the list, then loads merchants if a city is known; otherwise it starts
     * location, and cities and merchants load once the listener receives a city.
     */
    private void reload() {
        pageNo = 1;
        merchants.clear();
        merchantAdapter.setData(merchants);
        if (currentCity != null)
            loadMerchants();
        else {
            // The listener is registered before start; onPause unregisters it and stops the
            // service.
            locationService = NorroVanApplication.getInstance().locationService;
            locationService.registerListener(locationListener);
            locationService.setLocationOption(locationService.getDefaultLocationOption());
            locationService.start();
        }
    }

    /**
     * List order matches grid positions, which onItemClick uses to read typeId; the last entry,
     * 0008, equals the default typeId.
     */
    private List<CategoryAdapter.CategoryItem> buildCategories() {
        categories = new ArrayList<>();
        categories.add(new CategoryAdapter.CategoryItem(R.mipmap.life_shopping, "购物", "0001"));
        categories.add(new CategoryAdapter.CategoryItem(R.mipmap.life_delicious_food, "美食", "0002"));
        categories.add(new CategoryAdapter.CategoryItem(R.mipmap.life_hotel, "酒店", "0003"));
        categories.add(new CategoryAdapter.CategoryItem(R.mipmap.life_entertainment, "娱乐", "0004"));
        categories.add(new CategoryAdapter.CategoryItem(R.mipmap.life_leisure, "休闲", "0005"));
        categories.add(new CategoryAdapter.CategoryItem(R.mipmap.life_department_store, "百货", "0006"));
        categories.add(new CategoryAdapter.CategoryItem(R.mipmap.life_other, "其他", "0007"));
        categories.add(new CategoryAdapter.CategoryItem(R.mipmap.life_all, "全部", "0008"));
        return categories;
    }

    /**
     * Does nothing without currentCity; otherwise requests one page of 10 merchants for the current city,
     * category, search text and pageNo.
     */
    private void loadMerchants() {
        // Without a city there is nothing to query, so only the spinner is cleared.
        if (currentCity == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        refreshLayout.setRefreshing(true);

        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("loginId", Global.userInfo.getLoginId());
        commonMap.put("userId", Global.userInfo.getUserId());
        commonMap.put("token", Global.userInfo.getToken());
        commonMap.put("sessionId", Global.userInfo.getSessionId());
        commonMap.put("typeId", typeId);
        // merchName comes straight from the search box; an empty box sends an empty string.
        commonMap.put("merchName", searchEdit.getText().toString());
        commonMap.put("cityCode", currentCity.getCityCode());
        commonMap.put("province", currentCity.getSuperCityCode());
        commonMap.put("pageSize", "10");
        // pageNo is sent as text, so page 2 becomes "2", with a fixed page size of 10.
        commonMap.put("pageNo", pageNo + "");

        // Each request takes a new sequence value, and every callback returns early once
        // requestSeq has moved on. For example, switching category during a slow load drops the
        // old page.
        final int seq = ++requestSeq;
        NetWorks.LifeMerchConvQueryPage(commonMap, new NetSubscriber() {
            @Override
            public void onNext(Object o) {
                if (seq != requestSeq) {
                    return;
                }
                handleMerchants((MerchantInfoListResBean) o);
            }

            @Override
            public void onCompleted() {
                if (seq != requestSeq) {
                    return;
                }
                // Completion clears both the pull-down spinner and the pull-up loading state.
                refreshLayout.setRefreshing(false);
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }

            }

            @Override
            public void onError(Throwable e) {
                if (seq != requestSeq) {
                    return;
                }
                // A failed later page steps pageNo back so the next pull-up asks for it again: a
                // failed page 3 leaves pageNo at 2, and onLoad requests 3 again.
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshLayout.setRefreshing(false);
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }

                error404View.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            public void handleMerchants(MerchantInfoListResBean bean) {
                if (bean.getRespCode().equals("00")) {
                    // Pages are appended, so the list holds every page loaded since the last
                    // reset, and pageCount is refreshed from each response.
                    merchants.addAll(bean.getLifeList());
                    pageCount = bean.getPageSizeCount();
                    merchantAdapter.setData(merchants);

                    // No-data shows only when the accumulated list is empty, not when a later page
                    // adds nothing.
                    if (merchants.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        error404View.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        error404View.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtil.show(getActivity(), bean.getRespDesc());
                    // Codes 98 and 99 open StartActivity and finish all activities through
                    // startActivityAndExit.
                    if ("98".equals(bean.getRespCode()) || "99".equals(bean.getRespCode())) {
                        //重新登录
                        startActivityAndExit(StartActivity.class);
                    }

                    error404View.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Starts the target, then sets StartActivity.loginStatus to 1 and finishes every activity
     * tracked by AppManager.
     */
    private void startActivityAndExit(Class c) {
        startActivity(new Intent(getActivity(), c));
        StartActivity.loginStatus = 1;
        AppManager.getInstance().finishAllActivities();
    }

    /**
     * 城市列表框切换显示效果
     */
    private void toggleCityList() {
        // Grid visibility decides the direction, and the grid and mask overlay always change
        // together with matching out or in animations.
        if (cityGrid.getVisibility() == View.VISIBLE) {
            cityGrid.setVisibility(View.GONE);
            cityGrid.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            cityListContainer.setVisibility(View.GONE);
            cityListContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
        } else {
            cityGrid.setVisibility(View.VISIBLE);
            cityGrid.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
            cityListContainer.setVisibility(View.VISIBLE);
            cityListContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_list_select:
                toggleCityList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves three views, told apart by the parent's id.
        if (parent.getId() == R.id.gridview) {
            if (currentCity == null) {
                ToastUtil.show(getActivity(), "当前查询的城市不存在，请检查后再次查询！");
                return;
            }

            // The position indexes the list built by buildCategories, so position 1 yields typeId
            // 0002.
            typeId = categories.get(position).getTypeId();
            pageNo = 1;
            merchants.clear();
            merchantAdapter.setData(merchants);
            loadMerchants();
        } else if (parent.getId() == R.id.city_grid) {
            if (position >= 0 && position <= cities.size()) {
                // Choosing a city shows its name, resets paging, loads its merchants and closes
                // the city overlay.
                currentCity = cities.get(position);
                citySelectView.setText(currentCity.getCityName());

                pageNo = 1;
                merchants.clear();
                merchantAdapter.setData(merchants);
                loadMerchants();
                toggleCityList();
            }
        } else if (parent.getId() == R.id.life_circle_list) {
            // Positions at or past the list size are ignored, which covers a footer row.
            if (position < merchants.size()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MerchantDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The chosen MerchantInfoBean is passed serialized under the key "seller", inside
                // a bundle stored as the "bundle" extra.
                bundle.putSerializable("seller", merchants.get(position));
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the spinner and reloads from page 1, so returning from a merchant
        // page fetches the list again.
        refreshLayout.setRefreshing(true);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        // locationService is set only after reload has taken the location path, hence the null
        // check.
        if (locationService != null) {
            locationService.unregisterListener(locationListener);
            locationService.stop();
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        merchants.clear();
        merchantAdapter.setData(merchants);
        loadMerchants();

    }

    @Override
    public void onLoad() {
        // pageNo is raised before the check. With pageCount 3 and pageNo 3 it becomes 4, so no
        // request is sent and the loading state is cleared.
        pageNo++;
        if (pageCount >= pageNo) {
            loadMerchants();
        } else {
            refreshLayout.setLoading(false);
        }
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only a non-null fix whose type is not a server error is used.
            if (null != bdLocation && bdLocation.getLocType() != BDLocation.TypeServerError) {
                if (!StringUtil.isEmpty(bdLocation.getCity())) {
                    // With a city name present, the city list is requested, and the listener
                    // removes itself and stops location so that one fix triggers one city load.
                    loadCities(bdLocation.getProvince(), bdLocation.getCity());

                    locationService.unregisterListener(this);
                    locationService.stop();
                } else {
                    // Without a city name, a toast reports the location type and the listener
                    // stays registered for the next fix.
                    if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                        ToastUtil.show(getActivity(), "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                        ToastUtil.show(getActivity(), "网络不同导致定位失败，请检查网络是否通畅");
                    } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                        ToastUtil.show(getActivity(), "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    }
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };
}
