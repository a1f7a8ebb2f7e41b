package com.norrovan.chanpay.qianketong.mine;

import android.view.MotionEvent;
import android.view.View;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInformation;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;

import org.robolectric.RuntimeEnvironment;

/** The mine tab's tests sign in as the users seeded for them under "mine" in seed.json. */
abstract class MineTestBase extends AppTestBase {

    /** The signed-in merchant as the server holds it (Information). */
    static MerchantInformation information() {
        MerchantInformation[] info = new MerchantInformation[1];
        NetWorks.Information(null, new CommDataObserver<MerchantInformation>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(MerchantInformation m) {
                info[0] = m;
            }
        });
        waitFor(() -> info[0] != null);
        return info[0];
    }

    /** Whether the busy dialog of a request shows. */
    static boolean busy() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Touches the in-app keyboard's field and types the text on the keyboard. */
    static void typeSecret(View field, String text) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        typeOnKeyboard((android.app.Activity) field.getContext(), text);
    }
}
