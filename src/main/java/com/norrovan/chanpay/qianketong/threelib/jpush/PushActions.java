/*
 * Holds a push action identifier as a public, non-final static string.
 */
package com.norrovan.chanpay.qianketong.threelib.jpush;

public class PushActions {


    public static String RESIGN_CARD_ACTION = "appResignaCard";



}
