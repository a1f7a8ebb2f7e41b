/*
 * A lazily created singleton that loads merchant data from the server and binds the push alias and
 * the crash-report user id to the merchant number. fetchMerchantInformation stores the result in
 * AppState and shared preferences. It then binds push directly, or calls fetchMerchInfo first,
 * depending on two flags. One specific error code from either request falls back to the alias
 * saved in preferences. startLocationUpdate and switchCity upload a city through the same request,
 * and both record the city and time only after the server accepts it.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.norrovan.bugly.CrashReporter;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.callback.CityChangeCallback;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.LocationUpdate;
import com.norrovan.chanpay.qianketong.common.bean.MerchInfo;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInformation;
import com.norrovan.chanpay.qianketong.common.callbacks.ResultCallback;
import com.norrovan.chanpay.qianketong.threelib.jpush.PushManager;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;

import java.util.HashMap;

public class MerchantManager {
    private static volatile MerchantManager instance;

    /**
     * Double-checked locking: the volatile field makes other threads see a fully built instance,
     * and the lock is taken only while the instance is still null.
     */
    public static MerchantManager getInstance(){
        if(instance == null){
            synchronized(MerchantManager.class){
                if(instance == null){
                    instance = new MerchantManager();
                }
            }
        }
        return instance;
    }

    public void fetchMerchantInformation(final Activity context,final ResultCallback resultCallback){
        NetWorks.Information(null, new CommDataObserver<MerchantInformation>(context, false, true) {
            @Override
            public void onSuccess(MerchantInformation data) {
                MerchantInformation merchantInformation = data;
                handleInformation(merchantInformation);
            }

            @Override
            public void onErrorOprate(CommonData commonData) {
                super.onErrorOprate(commonData);
                // Every error first gets the base handling from super, and only this one code adds
                // the saved-alias fallback.
                if(commonData.getCode().equals("03000303")) {
                    // 使用已保存的别名调用推送接口
                    bindSavedPushAlias(context);
                }
            }

            private void handleInformation(MerchantInformation merchantInformation) {
                // AppState and preferences are updated before any branching, so they hold the new
                // data even when no push step runs.
                AppState.merchantInfo = merchantInformation;
                NorroVanApplication.mSharedPref.put("information", merchantInformation);
                if (!StringUtils.isEmpty(merchantInformation.getMerchId())) {
                    AppState.merchantId = merchantInformation.getMerchId();
                } else {
                    // An empty id clears the previous merchant number instead of keeping it.
                    AppState.merchantId = "";
                }

                // When getIsRegisteredUser is "1" but getIsRegistered is not "1", or when either
                // flag has any other value, neither a push binding nor a MerchInfo request
                // happens.
                if (merchantInformation.getIsRegisteredUser().equals("1") && merchantInformation.getIsRegistered().equals("1")) {
                    // 认证用户无需请求商户信息，直接进行激光推送
                    bindPushAlias(context, merchantInformation.getMerchId());

                } else if (merchantInformation.getIsRegisteredUser().equals("0")) { // 若为未注册用户，那么才去请求MerchantInfo
                    fetchMerchInfo(context);
                }

                // Called on every successful response, whichever branch ran above, and never on an
                // error, so a caller waiting on it hears nothing when the request fails.
                resultCallback.onResult(merchantInformation);
            }
        });
    }

    public void fetchMerchInfo(final Context context){
        NetWorks.MerchInfo(null, new CommDataObserver<MerchInfo>(context, false, true) {
            @Override
            public void onSuccess(MerchInfo data) {
                MerchInfo merchInfo = data;
                handleMerchInfo(merchInfo);
            }

            @Override
            public void onErrorOprate(CommonData commonData) {
                super.onErrorOprate(commonData);
                if(commonData.getCode().equals("03000303")){
                    // 使用已保存的别名调用推送接口
                    bindSavedPushAlias(context);
                }
            }

            private void handleMerchInfo(MerchInfo merchInfo) {
                // Unlike fetchMerchantInformation, this path does not touch AppState or
                // preferences; it only binds the alias.
                bindPushAlias(context,merchInfo.getMerchId());
            }
        });
    }

    /***
     * 极光推送：以商户号设置别名
     */
    public void bindPushAlias(Context context,String merchId){
        // An empty merchant number does nothing, so neither the push alias nor the crash-report
        // user id is set.
        if (!StringUtils.isEmpty(merchId)) {
            // 调用接口上传alias
            PushManager.PushMessage pushJPushMessage = new PushManager.PushMessage();
            pushJPushMessage.setAction(2);
            pushJPushMessage.setAlias(merchId);
            pushJPushMessage.setAliasAction(true);
            PushManager.getInstance().handleAction(context,122,pushJPushMessage);
            CrashReporter.setUserId(merchId);
        }
    }

    public void bindSavedPushAlias(Context context){
        String alias = NorroVanApplication.mSharedPref.getString("jiguang_alis_value", "");
        // With no saved alias nothing is sent, and unlike bindPushAlias this path never sets the
        // crash-report user id.
        if (!StringUtils.isEmpty(alias)){
            // 调用接口上传alias
            PushManager.PushMessage pushJPushMessage = new PushManager.PushMessage();
            pushJPushMessage.setAction(3);
            pushJPushMessage.setAlias(alias);
            pushJPushMessage.setAliasAction(true);
            PushManager.getInstance().handleAction(context,120,pushJPushMessage);
        }
    }

    /***
     *开启百度定位
     */
    LocationHelper locationClient;
    public void startLocationUpdate(final Context context){
        try{
            // The decrypted user name prefixes the city and time keys, so each user keeps a
            // separate record of the last upload.
            String name = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));//用户名
            if(!StringUtils.isEmpty(name)){
                // The default text "null" means a user with no earlier upload differs from any
                // real city name, so the first fix uploads.
                String cityName = NorroVanApplication.mSharedPref.getString(name+"city", "null");//上次成功上传的城市
                long updateTime = NorroVanApplication.mSharedPref.getLong(name+"time"); //上次更新的时间
                // currentTime is captured when the helper is created, not when the fix arrives, so
                // the ten-minute check is measured from the start of location.
                final long currentTime = System.currentTimeMillis();
                locationClient = new LocationHelper(context, new LocationHelper.LocationCallback() {
                    @Override
                    public void finish(BDLocation location) {
                        // Null fixes, location type 167 and fixes without a city are ignored. A
                        // usable fix stops the client.
                        if(location ==null|| location.getLocType() ==167) return;
                        if(StringUtils.isEmpty(location.getCity())) return;
                        locationClient.stop();
                        // Ten minutes is 600,000 ms: a last upload 11 minutes ago sends even an
                        // unchanged city, while one 5 minutes ago sends only a different city.
                        if(currentTime - updateTime > 10 * 60 * 1000){
                            saveLocationCity(context,name,location.getCity());
                        }else{
                            // 与上次成功更新的城市对比，不相等则更新数据
                            if (!cityName.equals(location.getCity())) {
                                saveLocationCity(context,name,location.getCity());
                            }
                        }
                    }
                });
            }
        }catch(Exception e){
            // Any exception raised while reading preferences or creating the helper, including a
            // decryption failure, is shown to the user as a toast with its message.
            Toast.makeText(context,"exception:"+e.getMessage(),Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    //上传定位城市，成功后保存城市和时间
    public void saveLocationCity(final Context context, final String name, final String city){
        HashMap<String, String> params = new HashMap<>();
        params.put("cityName",city);
        // Failures get only the observer's default handling, so the stored city and time stay as
        // they were and a later start compares against the old values.
        NetWorks.MerchantLocation(params, new CommDataObserver<LocationUpdate>(context,false) {
            @Override
            public void onSuccess(LocationUpdate data) {
                LocationUpdate response = data;
                handleLocationUpdate(response);
            }

            private void handleLocationUpdate(LocationUpdate response) {
                NorroVanApplication.mSharedPref.put(name+"city", city);
                // The stored time is when the server answered, not when location began.
                NorroVanApplication.mSharedPref.put(name+"time", System.currentTimeMillis());
            }
        });
    }

    //切换生活圈城市：上传所选城市，成功后同样保存城市和时间，结果交给回调
    public void switchCity(final Context context, final String name, final String city, final CityChangeCallback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("cityName",city);
        NetWorks.MerchantLocation(params, new CommDataObserver<LocationUpdate>(context, false, true) {
            @Override
            public void onSuccess(LocationUpdate data) {
                // An empty name still reports success but saves nothing, because the keys would
                // lack the user prefix.
                if (!StringUtils.isEmpty(name)) {
                    NorroVanApplication.mSharedPref.put(name+"city", city);
                    NorroVanApplication.mSharedPref.put(name+"time", System.currentTimeMillis());
                }
                callback.onResult(true, city);
            }

            @Override
            public void onErrorOprate(CommonData commonData) {
                // super is not called, so the base handling is skipped here, and the callback gets
                // false with the server message in place of the city.
                callback.onResult(false, commonData.getMessage());
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors go to onError rather than onResult, with fixed fallback text
                // when the exception has no message.
                callback.onError(e.getMessage() == null ? "网络连接失败" : e.getMessage());
            }
        });
    }
}
