// Stand-in for Linkface's liveness callback (com.linkface.ui.LFLivenessListener).
package com.linkface.ui;

import com.linkface.sdk.detect.LivenessResult;

public interface LFLivenessListener {
    void onDetectFinish(LivenessResult livenessResult);
}
