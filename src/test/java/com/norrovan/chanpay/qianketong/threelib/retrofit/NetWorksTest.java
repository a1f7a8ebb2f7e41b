/*
 * Calls NetWorks directly under Robolectric, without AppTestBase, against the server StandInServer
 * starts before each test. fetchClientKey registers the device and stores the key the server
 * issues in AppState.appVersion. Each test then checks one side of the signing: a valid login
 * decodes, a body with swapped reqData is refused, and an answer changed after signing does not
 * decode. await turns the observer callbacks into a blocking call by idling the main looper.
 */
package com.norrovan.chanpay.qianketong.threelib.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** NetWorks as the screens call it, against the stand-in server (stubs/standin). */
@RunWith(RobolectricTestRunner.class)
public class NetWorksTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void issuedKeySignsARequestWhoseAnswerIsDecoded() throws Exception {
        fetchClientKey();
        CommonData answer = await(NetWorks::LoginPost, login("abc12345"));
        assertEquals("00", answer.getCode());
        UserBaseInfo user = GsonUtil.gsonToObject(answer, UserBaseInfo.class);
        assertNotNull(user.getSessionId());
    }

    @Test
    public void tamperedRequestIsRefused() throws Exception {
        fetchClientKey();
        // The signed body of one login, its reqData swapped for another's.
        JsonObject body = json(NetWorks.Map2ToJsonBody(login("abc12345")));
        // The two bodies are signed separately, so the outer fields still belong to the first
        // login while reqData comes from the second.
        body.add("reqData", json(NetWorks.Map2ToJsonBody(login("guess1234"))).get("reqData"));
        RequestBody tampered = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        // The prepared body goes straight to service.doLogin through setSubscribeDisposable,
        // skipping the map-to-body step; params are unused.
        CommonData answer = await((params, observer) -> NetWorks.setSubscribeDisposable(NetWorks.service.doLogin(tampered), observer), null);
        assertEquals("03000350", answer.getCode());
    }

    @Test
    public void answerWhoseSignDoesNotCheckIsNotDecoded() throws Exception {
        fetchClientKey();
        CommonData answer = await(NetWorks::LoginPost, login("abc12345"));
        // Only message changes, and the original answer still decodes, so the null from the forged
        // copy can only come from the sign check.
        JsonObject forged = new Gson().toJsonTree(answer).getAsJsonObject();
        forged.addProperty("message", "changed");
        assertNotNull(GsonUtil.gsonToObject(answer, UserBaseInfo.class));
        assertNull(GsonUtil.gsonToObject(new Gson().fromJson(forged, CommonData.class), UserBaseInfo.class));
    }

    /** As WelcomeActivity does it: the key comes SM4-encrypted with the device id. */
    private void fetchClientKey() throws Exception {
        NorroVanApplication app = NorroVanApplication.getInstance();
        String deviceNo = DeviceUtils.getDeviceNo(app);
        Map<String, String> map = new HashMap<>();
        map.put("deviceNo", deviceNo);
        // The device id is sent SM2-encrypted as masterKey. It is also the SM4 key for the sign
        // over deviceNo and for decrypting the issued key.
        map.put("masterKey", SMEncrypt.SM2Enc(AppState.getDeviceId()));
        map.put("applicationType", "1");
        map.put("osType", "1");
        map.put("appVersion", DeviceUtils.getVersionName(app));
        map.put("sign", SMEncrypt.SM4Enc(deviceNo, AppState.getDeviceId()));
        GetClientPrivateKeyBean bean = await(NetWorks::GetClientPrivateKey, map);
        assertEquals("00", bean.getCode());
        // The decrypted key is kept in AppState.appVersion for the requests that follow in the
        // same test.
        AppState.appVersion = SMEncrypt.SM4Dec(bean.getData().getKey(), AppState.getDeviceId());
    }

    private static Map<String, String> login(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("loginCode", "13800000001");
        params.put("password", password);
        params.put("loginType", "1");
        return params;
    }

    private static JsonObject json(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return JsonParser.parseString(buffer.readUtf8()).getAsJsonObject();
    }

    /**
     * Adapter over NetWorks methods that take a parameter map and an observer, so method
     * references and the tampered-body lambda fit the same await.
     */
    interface Request<T> {
        Object send(Map<String, String> params, io.reactivex.observers.DisposableObserver<T> observer);
    }

    /** Sends the request and idles the main looper (where Rx delivers) until the answer comes. */
    private static <T> T await(Request<T> request, Map<String, String> params) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        request.send(params, new io.reactivex.observers.DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                result.set(t);
            }

            @Override
            public void onError(Throwable e) {
                result.set(e);
            }

            @Override
            public void onComplete() {
            }
        });
        // Up to 400 rounds of idling plus a 25 ms sleep give the answer about ten seconds; if none
        // comes, the caller gets null.
        for (int i = 0; i < 400 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // An error delivered through onError becomes an AssertionError carrying it, so a failed
        // request fails the test with its cause.
        if (result.get() instanceof Throwable) {
            throw new AssertionError(result.get());
        }
        return (T) result.get();
    }
}
