// Stand-in for Linkface's liveness SDK (com.linkface.ui.LFLivenessManager), which is not served; a
// camera and a face are not rebuilt: startDetect finishes at once (on the main thread) with code
// 1000 and a plain frame image.
package com.linkface.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.linkface.sdk.detect.LivenessResult;

import java.io.ByteArrayOutputStream;

public class LFLivenessManager {
    private static final LFLivenessManager INSTANCE = new LFLivenessManager();

    public static LFLivenessManager getInstance() {
        return INSTANCE;
    }

    public void startDetect(Builder builder, LFLivenessListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap frame = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(0xE8, 0xC8, 0xB0));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            listener.onDetectFinish(new LivenessResult(1000, "", new LivenessResult.Frame(out.toByteArray())));
        });
    }

    /** The detection's settings: the screen it runs over and the server's token. */
    public static class Builder {
        final Activity activity;
        String token;
        boolean soundNotice;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setSoundNotice(boolean soundNotice) {
            this.soundNotice = soundNotice;
            return this;
        }
    }
}
