package com.norrovan.chanpay.qianketong.common.util;

/** The signed-in user under the name another older screen reads it by: UserSession's record. */
public class Global {
    public static final UserSession.Info userInfo = UserSession.userInfo;
}
