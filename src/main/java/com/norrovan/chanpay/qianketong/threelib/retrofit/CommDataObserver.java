/*
 * Receives one CommonData reply per request and turns it into typed callbacks for a subclass. A
 * progress indicator is shown in onStart and hidden in onComplete or onError, but only when
 * showDialog is set and the context implements ProgressIndicator. onNext routes by reply code.
 * "00" goes to handleData, which checks the sign with SMEncrypt.docheck, decrypts the data and
 * parses it into the subclass's type argument T. Two codes send the user to LoginActivity, and any
 * other code goes to onErrorOprate or a toast.
 */
package com.norrovan.chanpay.qianketong.threelib.retrofit;

import io.reactivex.observers.DisposableObserver;

import android.content.Context;
import android.content.Intent;

import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.callbacks.ProgressIndicator;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DebugLog;
import com.norrovan.chanpay.qianketong.common.uitls.ErrorLog;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * T must be a plain class named directly by the subclass, for example an anonymous subclass of
 * CommDataObserver<X>, because handleData reads it from getGenericSuperclass at run time.
 */
public abstract class CommDataObserver<T> extends DisposableObserver<CommonData> {
    protected Context context;
    /**
     * Stays true for the (Context) and (boolean, Context) constructors.
     */
    private boolean showDialog = true;
    /**
     * When true, codes other than the three handled ones go to onErrorOprate instead of a toast of
     * the reply's message.
     */
    private boolean haveErrorOprate = false;

    public CommDataObserver(Context c) {
        this.context = c;
    }

    public CommDataObserver(Context c, boolean showDialog) {
        this.context = c;
        this.showDialog = showDialog;
    }

    public CommDataObserver(Context c, boolean showDialog,boolean haveErrorOprate) {
        this.context = c;
        this.showDialog = showDialog;
        this.haveErrorOprate = haveErrorOprate;
    }


    /**
     * The swapped argument order is what lets this coexist with the (Context, boolean) overload.
     */
    public CommDataObserver(boolean haveErrorOprate,Context c) {
        this.haveErrorOprate = haveErrorOprate;
        this.context = c;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(showDialog && context instanceof ProgressIndicator){
            ((ProgressIndicator)context).showProgress();
        }

    }

    @Override
    public void onComplete() {
        // RxJava calls onComplete only for a stream that ends without error, so onError hides the
        // indicator itself as well.
        if(showDialog && context instanceof ProgressIndicator){
            ((ProgressIndicator)context).hideProgress();
        }
    }

    @Override
    public void onError(Throwable e) {
        if(showDialog && context instanceof ProgressIndicator){
            ((ProgressIndicator)context).hideProgress();
        }
        // handleData also calls this for sign and parse failures, so an overriding subclass sees
        // those too.
        ToastUtil.show(NorroVanApplication.getInstance(), e.getMessage());
    }

    @Override
    public void onNext(CommonData data) {

        // getCode must not be null, since equals is called on it.
        if (data.getCode().equals("00")) {
            handleData(data);
        }else if (data.getCode().equals("03000002")){
            ToastUtil.show(NorroVanApplication.getInstance(), "登录信息已失效或已在其他设备登录");
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppManager.getInstance().finishAll();
            context.startActivity(intent);
        }else if(data.getCode().equals("03000077")){
            ToastUtil.show(NorroVanApplication.getInstance(), "登录信息已失效,请重新登录");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppManager.getInstance().finishAll();
            context.startActivity(intent);
        } else {
            if (haveErrorOprate) {
                onErrorOprate(data);
            }else {
                ToastUtil.show(NorroVanApplication.getInstance(), data.getMessage());
            }
        }
    }

    public void onErrorOprate(CommonData data) {

    }

    /**
     * Gets a parsed JSON object or string as T. When there is no data, it gets the CommonData
     * itself through an unchecked cast.
     */
    public void onSuccess(T t) {

    }

    ;

    /**
     * Called only when the decrypted text is a JSON array. The ArrayList built below selects this
     * overload.
     */
    public void onSuccess(List<T> tList) {

    }

    ;


    private void handleData(CommonData data){
        try {
            CommonData baseModel = data;
            // 验签内容为：code + message + data(未解密）
            String allData = baseModel.getCode() + baseModel.getMessage() + baseModel.getData();
            boolean flag = SMEncrypt.docheck(allData, baseModel.getSign(),
                    AppState.getPublicKey());

            if (flag){

                if (StringUtils.isEmpty(data.getData())){
                    onSuccess((T)data);
                }else {
                    // 解密
                    String responseObj = SMEncrypt.SM2Dec(data.getData());
                    DebugLog.print("Response--" + responseObj);

                    if (StringUtils.isEmpty(responseObj)){
                        onSuccess((T)data);
                    }else {
                        // nextValue only detects the shape of the text, and Gson does the parsing.
                        // Numbers, booleans and JSON null match no branch, so no callback runs.
                        Object json = new JSONTokener(responseObj).nextValue();

                        // 子类声明的泛型实参
                        Type type = ((ParameterizedType) getClass()
                                .getGenericSuperclass()).getActualTypeArguments()[0];
                        // If the subclass doesn't name T directly, or T is itself generic like
                        // List<X>, a cast here throws and the catch sends it to onError.
                        Class<?> clz = (Class<?>) type;
                        Gson gson = new Gson();
                        if (json instanceof JSONObject){
                            onSuccess((T)gson.fromJson(responseObj, type));
                        }
                        else if (json instanceof JSONArray){

                            // T is erased at run time, so array elements are read as JsonObject
                            // first and each is then converted with the concrete class clz.
                            Type listType = new TypeToken<ArrayList<JsonObject>>() {}.getType();
                            ArrayList<JsonObject> jsonObjs = new Gson().fromJson(responseObj, listType);
                            ArrayList<T> ts = new ArrayList<T>();
                            for (JsonObject jsonObj : jsonObjs) {
                                ts.add((T) new Gson().fromJson(jsonObj, clz));
                            }

                            onSuccess(ts);
                        }
                        else if (json instanceof String){
                            // Covers a top-level JSON string such as "\"abc\"", which Gson reads
                            // into clz.
                            T t = (T) gson.fromJson(responseObj,clz);
                            onSuccess(t);
                        }

                    }
                }
            }else {
                onError(new Exception("数据验签失败"));
            }
        }catch (Exception e){
            // Any failure in checking, decryption, reflection or parsing is logged and reported
            // through onError, so onSuccess does not run for that reply.
            ErrorLog.record(e.toString());
            onError(e);
        }
    }

}
