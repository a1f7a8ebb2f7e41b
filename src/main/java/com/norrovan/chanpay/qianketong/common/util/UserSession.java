package com.norrovan.chanpay.qianketong.common.util;

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;

/**
 * The signed-in user as the oldest version's screens read it, under the four names they use
 * (loginInfo, userInfo, session, authorityInfo are one record). The session is the current
 * sign-in's (AppState.userBaseInfo); the login id is the account last signed in with (the first
 * saved account name) unless an older sign-in set it; user id, token and account id are what
 * an older sign-in set.
 */
public class UserSession {
    public static final Info loginInfo = new Info();
    public static final Info userInfo = loginInfo;
    public static final Info session = loginInfo;
    public static final Info authorityInfo = loginInfo;

    public static class Info {
        private String loginId;
        private String userId;
        private String token;
        private String accountUUid;

        public String getSessionId() {
            return AppState.userBaseInfo == null ? null : AppState.userBaseInfo.getSessionId();
        }

        public String getLoginId() {
            if (loginId != null || NorroVanApplication.mSharedPref == null) {
                return loginId;
            }
            return EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAccountUUid() {
            return accountUUid;
        }

        public void setAccountUUid(String accountUUid) {
            this.accountUUid = accountUUid;
        }
    }
}
