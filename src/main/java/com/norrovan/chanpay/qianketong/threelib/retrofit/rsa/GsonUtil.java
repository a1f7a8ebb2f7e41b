/*
 * Static helpers check a reply's sign with SMEncrypt.docheck against AppState's public key,
 * decrypt its data with SMEncrypt.SM2Dec and parse the JSON with Gson into one object or a list of
 * a given class. They return null instead of throwing, whether the sign fails or any step throws.
 * The plain-string form skips checking and decryption.
 */
package com.norrovan.chanpay.qianketong.threelib.retrofit.rsa;

import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    /**
     * Does the same steps as CommDataObserver.handleData for a JSON object, but returns the result
     * instead of calling back.
     */
    public static <T> T gsonToObject(CommonData baseModel,Class tClass) {
        try {
            CommonData commonData = baseModel;
            // 验签内容为：code + message + data(未解密）
            String allData = commonData.getCode() + commonData.getMessage() + commonData.getData();
            boolean flag = SMEncrypt.docheck(allData, commonData.getSign(),
                    AppState.getPublicKey());

            if (flag) {
                // 解密
                String responseObj = SMEncrypt.SM2Dec(commonData.getData());
                Gson gson = new Gson();
                // An empty decrypted text makes Gson return null, the same result as a failed
                // sign.
                return (T) gson.fromJson(responseObj, tClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> List<T> gsonToObjectList(CommonData baseModel,Class<T> tClass){

        try {

            CommonData commonData = baseModel;
            // 验签内容为：code + message + data(未解密）
            String allData = commonData.getCode() + commonData.getMessage() + commonData.getData();
            boolean flag = SMEncrypt.docheck(allData, commonData.getSign(),
                    AppState.getPublicKey());

            if (flag) {
                // 解密
                String responseObj = SMEncrypt.SM2Dec(commonData.getData());
                // T is erased, so elements are read as JsonObject first and each is then converted
                // with tClass.
                Type listType = new TypeToken<ArrayList<JsonObject>>() {}.getType();
                // An empty decrypted text yields null here, and the loop then throws. Text that is
                // not an array throws in this call. Either way the catch returns null.
                ArrayList<JsonObject> jsonObjs = new Gson().fromJson(responseObj, listType);
                ArrayList<T> ts = new ArrayList<T>();
                for (JsonObject jsonObj : jsonObjs) {
                    ts.add(new Gson().fromJson(jsonObj, tClass));
                }
                return ts;
            }else {
                return null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return  null;
        }

    }

    /**
     * Does no sign check or decryption, so it is for JSON already in plain text. Parse failures
     * return null without logging.
     */
    public static <T> T gsonToObject(String jsonStr,Class tClass) {
        try {
                Gson gson = new Gson();
                return (T) gson.fromJson(jsonStr, tClass);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * The older versions' form: the signed text (code + message + data), the encrypted data and
     * its sign; the decrypted data as the class, or null when the sign does not hold.
     */
    public static <T> T gsonToObject(String unsigned, String data, String sign, Class tClass) {
        try {
            // Returns null both when the check is false and when any step throws.
            if (SMEncrypt.docheck(unsigned, sign, AppState.getPublicKey())) {
                return (T) new Gson().fromJson(SMEncrypt.SM2Dec(data), tClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The same for a list. */
    public static <T> List<T> gsonToObjectList(String unsigned, String data, String sign, Class<T> tClass) {
        try {
            if (SMEncrypt.docheck(unsigned, sign, AppState.getPublicKey())) {
                // Uses the same two-step element parse as gsonToObjectList above.
                ArrayList<JsonObject> jsonObjs = new Gson().fromJson(SMEncrypt.SM2Dec(data),
                        new TypeToken<ArrayList<JsonObject>>() {}.getType());
                ArrayList<T> ts = new ArrayList<T>();
                for (JsonObject jsonObj : jsonObjs) {
                    ts.add(new Gson().fromJson(jsonObj, tClass));
                }
                return ts;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
