/*
 * Forwards each call to the AppManager singleton, looked up again on every call, and keeps no list
 * or other state of its own. Several names lead to one AppManager method: push and addActivity,
 * remove and removeActivity, and finishAll, finishAllActivities and finishAllActivity.
 */
package com.norrovan.chanpay.qianketong.common.base;

import android.app.Activity;
import android.app.Application;

/**
 * The older versions' list of open screens under its name: hands every call on to AppManager,
 * so that both close the same screens.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    private static AppManager manager() {
        return AppManager.getInstance();
    }

    public void addActivity(Activity activity) {
        manager().addActivity(activity);
    }

    public void push(Activity activity) {
        manager().addActivity(activity);
    }

    /**
     * AppManager.removeActivity also closes a screen that is still running, unless it is already
     * finishing or changing configuration, so this call does more than stop tracking it.
     */
    public void removeActivity(Activity activity) {
        manager().removeActivity(activity);
    }

    public void remove(Activity activity) {
        manager().removeActivity(activity);
    }

    public Activity getActivity(Class<?> cls) {
        return manager().getActivity(cls);
    }

    public void finishActivity(Activity activity) {
        manager().finishActivity(activity);
    }

    public void finishActivitiesOfClass(Class<?> cls) {
        manager().finishActivities(cls);
    }

    public void finishAll() {
        manager().finishAll();
    }

    public void finishAllActivities() {
        manager().finishAll();
    }

    public void finishAllActivity() {
        manager().finishAll();
    }

    public void exit(Application application) {
        manager().exitApp(application);
    }

    public void exitApp() {
        // Uses the instance NorroVanApplication stores in onCreate; exitApp finishes every tracked
        // screen and then kills the process, so nothing placed after this call runs.
        manager().exitApp(NorroVanApplication.getInstance());
    }
}
