package com.norrovan.chanpay.qianketong.common.uitls;

import android.app.Activity;

import com.linkface.ui.LFLivenessManager;

/**
 * The settings of a liveness detection run by Linkface's SDK.
 */
public class LivenessConfigs {

    /**
     * A detection over the activity with the token the server issued (Linkfacetoken, type
     * "liveness"); soundNotice turns the SDK's spoken prompts on.
     */
    public static LFLivenessManager.Builder createBuilder(Activity activity, String token, boolean soundNotice) {
        return new LFLivenessManager.Builder(activity).setToken(token).setSoundNotice(soundNotice);
    }
}
