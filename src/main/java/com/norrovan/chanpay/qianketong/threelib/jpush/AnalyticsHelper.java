/*
 * Records login and count events with the JPush analytics SDK. Each method builds one event,
 * optionally attaches an error message or an extra map, and submits it immediately, so callers
 * need no setup or ordering beyond the application instance existing.
 */
package com.norrovan.chanpay.qianketong.threelib.jpush;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.Event;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;

import java.util.Map;

/**
 * Every method reports through JAnalyticsInterface, with NorroVanApplication.getInstance() as the
 * context.
 */
public class AnalyticsHelper {
    private static int counter = 1;

    /**
     * The error description goes under the same "errormsg" key that onCountEventWithError uses, so
     * both kinds of event carry it uniformly.
     */
    public static void onLogin(String loginMethod,boolean isSuccess,String errorDesc){
        Event event = new LoginEvent().setLoginMethod(loginMethod).setLoginSuccess(isSuccess);
        event.addKeyValue("errormsg",errorDesc);
        JAnalyticsInterface.onEvent(NorroVanApplication.getInstance(), event);
    }

    public static void onCountEvent(String eventId){
        CountEvent countEvent = new CountEvent().setEventId(eventId);
        JAnalyticsInterface.onEvent(NorroVanApplication.getInstance(),countEvent);

    }

    public static void onCountEventWithError(String eventId,String errorMsg){
        Event event = new CountEvent().setEventId(eventId);
        event.addKeyValue("errormsg",errorMsg);
        JAnalyticsInterface.onEvent(NorroVanApplication.getInstance(), event);
    }

    /**
     * The given map is attached as the event's extra key/value pairs in a single call.
     */
    public static void onCountEventWithExtras(String eventId,Map<String,String> extras){
        Event countEvent = new CountEvent().setEventId(eventId).addExtMap(extras);
        JAnalyticsInterface.onEvent(NorroVanApplication.getInstance(),countEvent);

    }



}
