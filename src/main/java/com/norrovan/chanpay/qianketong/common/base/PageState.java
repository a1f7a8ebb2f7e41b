package com.norrovan.chanpay.qianketong.common.base;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;

/**
 * The page StartActivity shows: its main page (the login) or a sub page (register, password
 * reset) pushed on its back stack over the main page.
 */
public class PageState {
    public static final int MAIN_PAGE = 0;
    public static final int SUB_PAGE = 1;

    /**
     * Switches the host to the page: MAIN_PAGE takes the sub page off the back stack. The host's
     * pageState follows.
     */
    public static void switchPage(FragmentManager fragmentManager, Activity activity, int page) {
        if (page == MAIN_PAGE && fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        }
        if (activity instanceof StartActivity) {
            ((StartActivity) activity).pageState = page;
        }
    }
}
