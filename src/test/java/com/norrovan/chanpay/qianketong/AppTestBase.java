package com.norrovan.chanpay.qianketong;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.StandInServer;

/**
 * Base of the app's tests: starts the stand-in server (once; it points the app at itself) before
 * anything touches NetWorks, keeps the SMS codes it "sends", signs in as the seeded merchant as
 * the login screen does, and waits for the io thread by idling the main looper. The app's answers
 * reach the main looper only while the test runs (see {@link #dropLateAnswers()}).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded merchant (stubs/standin/seed.json). */
    public static final String MERCHANT = "13800000001";
    public static final String PASSWORD = "abc12345";

    protected StandInServer server;
    /** mobile + "/" + businessType → the last code the server sent. */
    protected final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Whether this test's answers still go to the main looper. */
    private volatile boolean running;

    @Before
    public void startServer() throws Exception {
        running = true;
        Handler main = new Handler(Looper.getMainLooper());
        Scheduler answers = Schedulers.from(task -> {
            if (running) {
                main.post(task);
            }
        });
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> answers);
        server = StandInServer.start();
        server.setSmsListener((mobile, type, code) -> sms.put(mobile + "/" + type, code));
        // Each test has its own files folder; the FileProvider keeps the first one's paths.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The screens a test opens are never destroyed, and not every request is tied to a screen
     * (MerchantManager's are not): an answer still on its way when the test ends would run in the
     * next test, on the same main looper and statics (the home tab's merchant information went on to
     * show MainActivity's busy dialog over the next test's welcome screen). It is dropped instead;
     * the requests made from now on answer as RxAndroid does.
     */
    @After
    public void dropLateAnswers() {
        running = false;
        RxAndroidPlugins.reset();
    }

    /** Idles the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity, created, started and resumed with the intent (null: none). */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the app to start an activity and launches it as the system would. */
    protected static Activity next() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            return launch(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and lets the main looper run. */
    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the keys of the in-app keyboard that shows in the activity (KeyboardHelper). */
    protected static void typeOnKeyboard(Activity activity, String text) {
        View keyboard = activity.getWindow().getDecorView().findViewById(R.id.self_keyboard);
        assertNotNull("no in-app keyboard", keyboard);
        for (char c : text.toCharArray()) {
            click(key(keyboard, String.valueOf(c)));
        }
    }

    private static View key(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A client key for the device, fetched and kept as the start screen does. */
    protected static void fetchClientKey() {
        String deviceNo = DeviceUtils.getDeviceNo(RuntimeEnvironment.getApplication());
        Map<String, String> map = new HashMap<>();
        map.put("deviceNo", deviceNo);
        map.put("masterKey", SMEncrypt.SM2Enc(AppState.getDeviceId()));
        map.put("applicationType", "1");
        map.put("osType", "1");
        map.put("appVersion", DeviceUtils.getVersionName(RuntimeEnvironment.getApplication()));
        map.put("sign", SMEncrypt.SM4Enc(deviceNo, AppState.getDeviceId()));
        GetClientPrivateKeyBean[] answer = new GetClientPrivateKeyBean[1];
        NetWorks.GetClientPrivateKey(map, observer(answer));
        waitFor(() -> answer[0] != null);
        AppState.appVersion = SMEncrypt.SM4Dec(answer[0].getData().getKey(), AppState.getDeviceId());
        NorroVanApplication.mSharedPref.putString("client_value", AppState.appVersion);
        NorroVanApplication.mSharedPref.putLong("client_time", System.currentTimeMillis());
    }

    /** Signs in as the seeded merchant (LoginPost type 1) and keeps the session as LoginActivity does. */
    protected static void signIn() {
        signIn(MERCHANT);
    }

    /** Signs in as another seeded user with the same password. */
    protected static void signIn(String loginCode) {
        fetchClientKey();
        CommonData answer = loginPost(loginCode, PASSWORD, "1");
        assertTrue(answer.getMessage(), AppState.channelCode.equals(answer.getCode()));
        AppState.userBaseInfo = (UserBaseInfo) GsonUtil.gsonToObject(answer, UserBaseInfo.class);
        AppState.isDebugMode = true;
        NorroVanApplication.mSharedPref.putBoolean("is_login", true);
        NorroVanApplication.mSharedPref.putObject("sessionid", AppState.userBaseInfo);
    }

    /** The server's answer to LoginPost (a client key must be held). */
    protected static CommonData loginPost(String loginCode, String password, String loginType) {
        Map<String, String> map = new HashMap<>();
        map.put("loginCode", loginCode);
        map.put("password", password);
        map.put("loginType", loginType);
        CommonData[] answer = new CommonData[1];
        NetWorks.LoginPost(map, observer(answer));
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** An observer that keeps the answer in holder[0] (an error fails the wait). */
    protected static <T> DisposableObserver<T> observer(final T[] holder) {
        return new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                holder[0] = t;
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
