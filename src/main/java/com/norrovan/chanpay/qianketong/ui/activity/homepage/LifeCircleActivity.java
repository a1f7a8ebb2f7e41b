/*
 * Shows merchants for a chosen city and category, with a search box, a pull-to-refresh list that
 * pages ten rows at a time, and a drop-down city grid. On resume with no city chosen, it gets the
 * device location, asks the server for that province's cities, moves the located city to the front
 * and selects it; with a city already chosen it reloads merchants directly. A search, category
 * pick, city pick or refresh each reset pageNo to 1, clear merchantList and call loadMerchants,
 * while loading at the list's end advances pageNo and appends. A request sequence number drops
 * replies from superseded requests, and a Handler message reshuffles a non-empty list once a
 * minute.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.baidu.location.BDLocation;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.bean.City;
import com.norrovan.chanpay.qianketong.common.bean.CityBean;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoBean;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoList;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.AppUtil;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceUtil;
import com.norrovan.chanpay.qianketong.common.uitls.LocationHelper;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.life.MerchantDetailsActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.CategoryAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.CityAdapter2;
import com.norrovan.chanpay.qianketong.ui.adapter.MerchantAdapter;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as listener for refresh, load-more, clicks and item clicks; onItemClick serves three
 * different views and dispatches on the parent view's id.
 */
public class LifeCircleActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener {
    private TextView cityNameView;

    /**
     * Full-screen layer shown and hidden together with cityGrid; it swallows all touches while the
     * city menu is open.
     */
    private LinearLayout cityListLayout;
    private GridView cityGrid;
    private RefreshLayout refreshLayout;
    private LocationHelper locationHelper;
    private EditText searchInput;

    private CityAdapter2 cityAdapter;
    private MerchantAdapter merchantAdapter;

    private View noDataView;
    private View errorView;

    /**
     * Replaced by the list from the server in loadCities, so city-grid positions in onItemClick
     * index the latest list.
     */
    private List<City> cityList = new ArrayList<>();
    /**
     * Grows page by page as replies are appended; the reset paths clear it before the first page.
     */
    private List<MerchantInfoBean> merchantList = new ArrayList<>();
    /**
     * Filled by buildCategories; its order matches category grid positions, so onItemClick can
     * index it by position.
     */
    private ArrayList<CategoryAdapter.CategoryItem> categories;
    /**
     * Matches the last entry built in buildCategories, so the category filter starts at that item.
     */
    private String typeId = "0008"; // 默认选择全部
    /**
     * Stays null until a city list arrives; while null, loadMerchants returns at once and category
     * taps only show a toast.
     */
    private City selectedCity = null; // 默认选择的城市为空
    private int pageNo = 1; // 当前页面

    /**
     * Set from the reply's getPageSize() and compared with pageNo in onLoad to decide whether
     * another page is requested.
     */
    private int maxPage = 0;

    /**
     * Incremented by every loadMerchants call; each reply compares its captured value with this
     * field and is dropped if a newer request was sent in the meantime.
     */
    private int requestSeq = 0; // 最新一次商户请求的序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is chosen by screen class; all three variants must define the same view ids
        // used in initViews.
        if (DeviceUtil.is720Screen(this)) {
            setContentView(R.layout.activity_life_circle_720);
        } else if (DeviceUtil.is480Screen(this)) {
            setContentView(R.layout.activity_life_circle_480);
        } else {
            setContentView(R.layout.activity_life_circle);
        }

        // The view with id status_bar is hidden on SDK versions below 19.
        if (AppUtil.getSdkVersion() < 19) {
            findViewById(R.id.status_bar).setVisibility(View.GONE);
        }

        initViews();

        // Must run after initViews, because merchantAdapter is only created there.
        pageNo = 1;
        merchantList.clear();
        merchantAdapter.setData(merchantList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is turned off later by the merchant or city request callbacks, or at once by
        // loadMerchants when no city is selected.
        refreshLayout.setRefreshing(true);

        locateCity();
    }

    private void initViews() {
        searchInput = (EditText) this.findViewById(R.id.life_search_ed);
        // Searching restarts from page 1 with the text read by loadMerchants, keeping the current
        // city and category.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
                // The event is null for editor actions not caused by a key, so only a hardware
                // Enter key-down starts a search; the listener returns true for every action.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtil.hideKeyboard(LifeCircleActivity.this);

                    pageNo = 1;
                    merchantList.clear();
                    merchantAdapter.setData(merchantList);

                    loadMerchants();
                }
                return true;
            }
        });

        cityNameView = (TextView) this.findViewById(R.id.city_list_select);
        cityNameView.setOnClickListener(this);

        this.errorView = this.findViewById(R.id.error_404);
        this.noDataView = this.findViewById(R.id.no_data);

        cityAdapter = new CityAdapter2(this, this.cityList);
        cityGrid = (GridView) this.findViewById(R.id.city_grid);
        cityGrid.setAdapter(cityAdapter);
        cityGrid.setOnItemClickListener(this);

        // 禁用掉GridView下面的点击事件
        cityListLayout = (LinearLayout) this.findViewById(R.id.city_list);
        // Returning true consumes every touch on the open menu's backdrop, so taps there do not
        // reach the list behind it.
        cityListLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // 屏蔽事件
            }
        });

        GridView gridView = (GridView) this.findViewById(R.id.gridview);
        // Each category grid position maps to the item at the same index in categories.
        gridView.setAdapter(new CategoryAdapter(this, buildCategories()));
        gridView.setOnItemClickListener(this);

        refreshLayout = (RefreshLayout) this.findViewById(R.id.life_circle_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // 商户列表
        ListView merchantListView = (ListView) this.findViewById(R.id.life_circle_list);
        merchantListView.setDividerHeight(0);
        merchantAdapter = new MerchantAdapter(this, this.merchantList);
        // FootView
        LayoutInflater inflater = LayoutInflater.from(this);
        // The footer is added before setAdapter and removed right after, so the list starts with
        // no footer row.
        View footView = inflater.inflate(R.layout.listview_footer, null, false);
        merchantListView.addFooterView(footView);

        merchantListView.setAdapter(merchantAdapter);
        merchantListView.removeFooterView(footView);
        // Footer rows are excluded in onItemClick by checking the position against merchantList's
        // size.
        merchantListView.setOnItemClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private void loadCities(String province, final String cityName) {
        // The city parameter is sent empty, so the query is by province only; cityName is used
        // only to reorder the result.
        Map param = new HashMap();
        param.put("province", province);
        param.put("city", "");
        NetWorks.GetCityLists(param, this, new ApiSubscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed city request turns off the spinner started in onResume and shows the
                // error view; no merchant request follows.
                refreshLayout.setRefreshing(false);
                errorView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object arg0) {
                handleData((CommonData) arg0);
            }

            public void handleData(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    CityBean benefitsBean = null;
                    // The code, message and data strings are joined and passed to GsonUtil
                    // together with the reply's sign to decode the CityBean.
                    String unsign = commonData.getCode() + commonData.getMessage() + commonData.getData();
                    benefitsBean = GsonUtil
                            .gsonToObject(unsign, commonData.getData(), commonData.getSign(), CityBean.class);
                    cityList = benefitsBean.getCityList();

                    if (cityList.size() > 0) {
                        // Moves the first city whose name equals the located name to index 0; for
                        // example [A, B, C] with C located becomes [C, A, B]. With no match the
                        // order stays and the server's first city is selected.
                        for (int i = 0; i < cityList.size(); i++) {
                            City cb = cityList.get(i);
                            if (cb.getCityName().equals(cityName)) {
                                cityList.remove(i);
                                cityList.add(0, cb);
                                break;
                            }
                        }
                        selectedCity = cityList.get(0);
                        // The adapter gets the new list object, because cityList was just
                        // reassigned rather than refilled.
                        cityAdapter.setData(cityList, 0);
                        cityNameView.setText(cityList.get(0).getCityName());

                        loadMerchants();
                    } else {
                        // An empty city list leaves selectedCity null and only turns off the
                        // spinner.
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    ToastUtils.show(LifeCircleActivity.this, commonData.getMessage());
                    // This reply code sends the user to StartActivity with loginStatus set to 1
                    // and finishes every activity in the stack.
                    if (commonData.getCode().equals("03000002")) {
                        Intent intent = new Intent(LifeCircleActivity.this, StartActivity.class);
                        StartActivity.loginStatus = 1;
                        startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }

    private void locateCity() {
        pageNo = 1;
        merchantList.clear();
        merchantAdapter.setData(merchantList);

        // Once a city is chosen, location is not requested again; the current filters are simply
        // reloaded from page 1.
        if (selectedCity != null) {
            loadMerchants();
        } else {
            // 初始化定位开始定位
            locationHelper = new LocationHelper(this, new LocationHelper.LocationCallback() {
                @Override
                public void finish(BDLocation location) {
                    // 初始化定位辅助类，回调函数返回一个BDLocation，里面有省市区等详细信息
                    if (location != null && location.getLocType() != 167) {
                        if (location != null && location.getLocType() != 167
                                && !StringUtils.isEmpty(location.getCity())) {
                            // 第一次进入页面时才自动加载
                            if (null != selectedCity) {
                                locationHelper.stop();
                                return;
                            }
                            // These five cities are sent with a province key equal to the city
                            // name without its 市 suffix; any other city uses the province reported
                            // by the location result.
                            if (location.getCity().equals("大连市")) {
                                loadCities("大连", "大连市");
                            } else if (location.getCity().equals("宁波市")) {
                                loadCities("宁波", "宁波市");
                            } else if (location.getCity().equals("青岛市")) {
                                loadCities("青岛", "青岛市");
                            } else if (location.getCity().equals("深圳市")) {
                                loadCities("深圳", "深圳市");
                            } else if (location.getCity().equals("厦门市")) {
                                loadCities("厦门", "厦门市");
                            } else {
                                loadCities(location.getProvince(), location.getCity());
                            }


                        } else if (location.getLocType() == 167) {
                                // The failure messages are posted with runOnUiThread and do not
                                // turn off the refresh spinner.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(LifeCircleActivity.this, "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");

                                    }
                                });
                            } else if (location.getLocType() == 63) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(LifeCircleActivity.this, "网络不同导致定位失败，请检查网络是否通畅");
                                    }
                                });
                            } else if (location.getLocType() == 62) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(LifeCircleActivity.this, "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                                    }
                                });
                            }
                    } else {
                        // Reached when the location result is null or its type is 167.
                        showToast("地址获取失败，请退出重试！");
                    }
                }
            });

        }
    }

    /**
     * Builds eight category items, each holding an icon, a label and the typeId sent to the
     * server.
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

    @SuppressWarnings("unchecked")
    private void loadMerchants() {
        // No city yet means there is nothing to query, so the spinner is cleared and no request or
        // sequence number is issued.
        if (selectedCity == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        refreshLayout.setRefreshing(true);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("typeId", typeId);
        // The current search text is always sent, so category and city changes stay filtered by
        // whatever is typed.
        paramMap.put("merchName", searchInput.getText().toString());
        // selectedCity is non-null here, since its codes are read directly.
        paramMap.put("cityCode", selectedCity.getCityCode());
        paramMap.put("provinceCode", selectedCity.getSuperCityCode());
        paramMap.put("pageSize", "10");
        paramMap.put("pageNo", "" + pageNo);
        // Cancels any pending shuffle before a new request; the reply schedules a fresh one if the
        // list is non-empty.
        handler.removeMessages(0);
        // Captured per request so each callback below can tell whether it still belongs to the
        // latest request.
        final int seq = ++requestSeq;
        NetWorks.LifeMerchConvQueryPage(paramMap, this, new ApiSubscriber() {

            @Override
            public void onCompleted() {
                // On success the spinner and load-more footer are turned off here, after onNext
                // has added the page.
                if (seq != requestSeq) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onError(Throwable arg0) {
                if (seq != requestSeq) {
                    return;
                }
                // Rolls back the page advanced by onLoad so the next load retries the same page;
                // for example a failed page 3 sets pageNo to 2 and the next onLoad asks for 3
                // again.
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshLayout.setRefreshing(false);
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
                errorView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object arg0) {
                if (seq != requestSeq) {
                    return;
                }
                handleData((CommonData) arg0);
            }

            public void handleData(CommonData commonData) {
                if (commonData.getCode().equals(AppState.SUCCESS_CODE)) {
                    String unsign = commonData.getCode() + commonData.getMessage() + commonData.getData();
                    MerchantInfoList list = GsonUtil.gsonToObject(unsign, commonData.getData(), commonData.getSign(), MerchantInfoList.class);
                    // Appends instead of replacing, which is what paging relies on: after page 1
                    // and page 2 of ten rows each, the list holds 20 rows.
                    merchantList.addAll(list.getLifeList());
                    maxPage = list.getPageSize();
                    merchantAdapter.setData(merchantList);

                    // The empty view is shown only when the whole accumulated list is empty, not
                    // when a later page adds nothing.
                    if (merchantList.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);

                        //非空时，每分钟打乱一次列表顺序
                        handler.sendEmptyMessageDelayed(0, 60000);
                    }
                } else {
                    ToastUtils.show(LifeCircleActivity.this, commonData.getMessage());
                    if (commonData.getCode().equals("03000002")) {
                        // Same handling as the city request for this reply code: go to
                        // StartActivity and finish all activities.
                        navigateToAndClear(StartActivity.class);
                    }
                    errorView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Starts the target activity, sets StartActivity.loginStatus to 1, then finishes every
     * activity in the ActivityStack.
     */
    private void navigateToAndClear(Class targetClass) {
        Intent intent = new Intent(this, targetClass);
        startActivity(intent);
        StartActivity.loginStatus = 1;
        ActivityStack.getInstance().finishAll();
    }

    /**
     * The grid's visibility decides the direction; the backdrop layer is always switched together
     * with it so they never disagree.
     */
    private void toggleCityMenu() {
        if (cityGrid.getVisibility() == View.VISIBLE) {
            cityGrid.setVisibility(View.GONE);
            cityGrid.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_out));
            cityListLayout.setVisibility(View.GONE);
            cityListLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_out));
        } else {
            cityGrid.setVisibility(View.VISIBLE);
            cityGrid.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));
            cityListLayout.setVisibility(View.VISIBLE);
            cityListLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
        }
    }

    // ----------------------------------------------
    // 界面元素事件
    // ----------------------------------------------

    @Override
    public void onClick(View v) {
        // Only the city name label is registered with this listener; any other id is ignored.
        switch (v.getId()) {
        case R.id.city_list_select:
            toggleCityMenu();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.gridview:
        	if(selectedCity==null){
        		ToastUtils.show(LifeCircleActivity.this, "当前查询的城市不存在，请检查后再次查询！");
        	}else{
        		// The tapped position indexes categories directly, since the grid adapter was
        		// built from that same list.
        		typeId = categories.get(position).getTypeId();
        		pageNo = 1;
                merchantList.clear();
                merchantAdapter.setData(merchantList);
        		loadMerchants();
        	}
            break;
        case R.id.city_grid:
            // After a city is picked, the list restarts at page 1 for the new city and the
            // drop-down closes.
            if (position >= 0 && position <= cityList.size()) {
                selectedCity = cityList.get(position);
                cityNameView.setText(selectedCity.getCityName());
                pageNo = 1;
                merchantList.clear();
                merchantAdapter.setData(merchantList);
                loadMerchants();
                toggleCityMenu();
            }
            break;
        case R.id.life_circle_list:
            // Positions at or beyond merchantList's size are not merchants, so taps there do
            // nothing.
            if (position < merchantList.size()) {
                Intent intent = new Intent();
                intent.setClass(this, MerchantDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("seller", merchantList.get(position));
                intent.putExtras(bundle);
                // The merchant is passed as a Serializable extra under the key seller; the result
                // comes back to onActivityResult, which only calls the superclass.
                startActivityForResult(intent, 0);
            }
            break;
        default:
            break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts a new location request while no city is chosen.
        if (locationHelper != null) {
            // Stops location updates so a pending result does not fire while the screen is paused.
            locationHelper.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the repeating shuffle message so it does not keep re-posting itself after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        merchantList.clear();
        merchantAdapter.setData(merchantList);

        // loadMerchants removes this message as well, so the shuffle timer also restarts from the
        // new reply here.
        handler.removeMessages(0);
        loadMerchants();
    }

    @Override
    public void onLoad() {
        // Advances first and checks afterwards; for example with maxPage 3 and pageNo 3, pageNo
        // becomes 4, 3 >= 4 fails and only the footer is hidden. A refresh, search, category or
        // city choice sets it back to 1.
        pageNo++;
        if (maxPage >= pageNo) {
            loadMerchants();
        } else {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * Created on the thread that constructs the activity, so its messages run on that thread's
     * looper, where list and adapter changes are made.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Re-posts itself before shuffling, so once started the message repeats every 60
                // seconds until removed by loadMerchants, onRefresh or onDestroy.
                handler.sendEmptyMessageDelayed(0, 60000);
                if (merchantList.size() > 0) {
                    // Shuffles the accumulated list in place and hands it to the adapter again;
                    // paging later appends to this shuffled order.
                    Collections.shuffle(merchantList);
                    merchantAdapter.setData(merchantList);
                }
            }
        };
    };

}
