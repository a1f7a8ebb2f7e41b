/*
 * Adds two helpers for the merchant tests. signIn logs in as the app would and stores the user in
 * AppState and the shared preferences, so screens launched afterwards start signed in. query sends
 * one of the app's own network calls and blocks until its answer arrives, then checks the code and
 * decodes the data.
 */
package com.norrovan.chanpay.qianketong.merchant;

import static org.junit.Assert.assertEquals;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;

import java.util.function.Function;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/** Signs in as one of the merchants seeded for these screens (merchantInfo in seed.json). */
public abstract class MerchantTestBase extends AppTestBase {

    protected static void signIn(String loginCode) {
        // The client key is fetched before the login post is sent.
        fetchClientKey();
        CommonData answer = loginPost(loginCode, PASSWORD, "1");
        // Success means the code equals AppState.channelCode. On failure, the assertion message is
        // the server's own message.
        assertEquals(answer.getMessage(), AppState.channelCode, answer.getCode());
        // The answer's data is decoded into UserBaseInfo, kept both in AppState and under
        // "sessionid" in the preferences.
        AppState.userBaseInfo = (UserBaseInfo) GsonUtil.gsonToObject(answer, UserBaseInfo.class);
        AppState.isDebugMode = true;
        NorroVanApplication.mSharedPref.putBoolean("is_login", true);
        NorroVanApplication.mSharedPref.putObject("sessionid", AppState.userBaseInfo);
    }

    /** What the server holds, read through the app's own call and decoded as the app decodes it. */
    protected static <T> T query(Function<DisposableObserver<CommonData>, Disposable> call, Class<T> type) {
        // A one-element array lets the observer store the answer from inside its callback, where
        // only effectively final locals can be reached. waitFor polls until the answer is set.
        CommonData[] answer = new CommonData[1];
        call.apply(observer(answer));
        waitFor(() -> answer[0] != null);
        assertEquals(answer[0].getMessage(), AppState.channelCode, answer[0].getCode());
        // CommonData is returned as received; any other type is decoded from the answer with
        // GsonUtil, as signIn decodes the user.
        return type == CommonData.class ? type.cast(answer[0]) : GsonUtil.<T>gsonToObject(answer[0], type);
    }
}
