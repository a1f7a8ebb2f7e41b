// Stands for the QQ open SDK's entry class (com.tencent.tauth.Tencent), which isn't served on Maven
// Central: a plain stand-in. There is no QQ app here to share to or to answer, so no call of it
// reaches a listener.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Hands QQ's answer to a share on to its listener; with no QQ app there is none. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void releaseResource() {
    }
}
