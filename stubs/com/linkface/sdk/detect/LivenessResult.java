// Stand-in for Linkface's liveness result (com.linkface.sdk.detect.LivenessResult): the code (1000
// done, 1001 cancelled, 1006-1009 interrupted, timed out), its message and the frame without pose.
package com.linkface.sdk.detect;

public class LivenessResult {
    private final int errorCode;
    private final String errorMsg;
    private final Frame frameNoPose;

    public LivenessResult(int errorCode, String errorMsg, Frame frameNoPose) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.frameNoPose = frameNoPose;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Frame getFrameNoPose() {
        return frameNoPose;
    }

    /** A camera frame: its JPEG bytes. */
    public static class Frame {
        private final byte[] image;

        public Frame(byte[] image) {
            this.image = image;
        }

        public byte[] getImage() {
            return image;
        }
    }
}
