/*
 * Holds process-wide state as public static fields that any class can read or overwrite: the
 * merchant id, token, channel code, user and merchant records, and the environment flags. The
 * isDevEnv flag chooses between two base URLs, two host names and two server public keys. A JVM
 * system property, when set, takes the place of the built-in URL or key. The device id is fetched
 * lazily and cached for the rest of the process.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import com.norrovan.chanpay.qianketong.common.bean.MerchantInformation;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;

public class AppState
{

    /**
     * Starts empty rather than null, and MerchantManager resets it to empty when the server sends
     * no merchant id.
     */
    public static String merchantId="";
    public static String accessToken;
    public static String channelCode="00";// 渠道号
    /** The server's code for success, as the older screens name it. */
    public static final String SUCCESS_CODE = "00";
    /**
     * Same constant as SUCCESS_CODE under a second name, so both spellings compare equal.
     */
    public static final String successCode = SUCCESS_CODE;
    public static UserBaseInfo userBaseInfo;

    public static MerchantInformation merchantInfo;

    public static String appVersion;
    private static String cachedDeviceId;
    public static boolean isDevEnv = false;
    public static boolean isDebugMode = false;

    public static String getBaseUrl() {
        // The built-in URL is computed even when the property is set, because it is passed as the
        // default argument; with isDevEnv true it carries port 18888.
        return System.getProperty("qianketong.baseUrl", buildBaseUrl(isDevEnv)); // a setting points runs and tests at the stand-in server
    }

    private static String buildBaseUrl(boolean dev) {
        return dev ? "https://" + "dev-api.example" + ":" + 18888 : "https://" + "api.example";
    }

    public static Object getHostName() {
        return isDevEnv ?"dev-api.example" :  "api.example";
    }

    public static String getDeviceId() {
        return resolveDeviceId(isDevEnv);
    }

    private static String resolveDeviceId(boolean dev) {
        // A fetch happens only while StringUtils.isEmpty reports the cache empty; once an id is
        // stored it is returned unchanged on every later call.
        if(StringUtils.isEmpty(cachedDeviceId)) {
            try {
                cachedDeviceId = StringUtils.getDeviceId();
            } catch (Exception e) {
                return ""; // 获取失败返回空串，下次调用再重试
            }
        }
        return cachedDeviceId;
    }

    public static String getPublicKey() {
        // A set system property replaces both built-in keys; otherwise isDevEnv picks one of the
        // two hex strings.
        return System.getProperty("qianketong.serverPublicKey", isDevEnv ? "0467FE82B17DF4D3F5746FCD2AD2F7DD1EA46AB6AFD2BCB6F31060446B3D9A5F235A9808F70E96E72ED033870C9C3D8B744F1E99C9348CD586C5C64C8C1F9766FA":"0459057127904E90369FE5F0656FF76FFBF98133599587EEB0DB155B70009CB69DD48D0B8A1AEE1254B06EA407EF22790101B4B4E3620B087C6A164126EE346A31"); // the stand-in server's key when set
    }
}
