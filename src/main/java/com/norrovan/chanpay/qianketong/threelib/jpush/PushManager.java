package com.norrovan.chanpay.qianketong.threelib.jpush;

import android.content.Context;

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the push alias (the merchant's id) with the JPush SDK and keeps it under
 * "jiguang_alis_value", the key the notices screen reads its notices by.
 */
public class PushManager {
    private static volatile PushManager instance;

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * sequence is the SDK's request number. Only alias messages set an alias; the action is the
     * caller's step (2 after sign-in, 3 binding the saved alias again) and sets it either way.
     */
    public void handleAction(Context context, int sequence, PushMessage message) {
        if (!message.aliasAction) {
            return;
        }
        JPushInterface.setAlias(context, sequence, message.alias);
        NorroVanApplication.mSharedPref.put("jiguang_alis_value", message.alias);
    }

    /**
     * The same in one call: the alias with the caller's step (action); tags are not kept.
     */
    public void setAlias(Context context, int sequence, int action, String alias, Set<String> tags, boolean aliasAction) {
        PushMessage message = new PushMessage();
        message.setAction(action);
        message.setAlias(alias);
        message.setAliasAction(aliasAction);
        handleAction(context, sequence, message);
    }

    public static class PushMessage {
        private int action;
        private String alias;
        private boolean aliasAction;

        public void setAction(int action) {
            this.action = action;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAliasAction(boolean aliasAction) {
            this.aliasAction = aliasAction;
        }
    }
}
