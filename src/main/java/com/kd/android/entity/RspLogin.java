/*
 * Login reply that Gson reads through RspWrapper: the token plus the user nested under
 * loginInfo.user. Only loginAccount has a setter; everything else comes from the JSON.
 */
package com.kd.android.entity;

/**
 * Login reply. loginAccount is not sent by the server: LoginActivity sets it so the stored login
 * can prefill the account on the next start.
 */
public class RspLogin {

    private String token;
    private String loginAccount;
    /**
     * Null when the reply omits it, and then nothing further down can be read.
     */
    private LoginInfo loginInfo;

    public String getToken() {
        return token;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static class LoginInfo {

        private User user;

        public User getUser() {
            return user;
        }
    }

    public static class User {

        private String userId;
        private String userRealname;
        /**
         * An int, so a reply without userNo reads 0.
         */
        private int userNo;
        private String userPhone;

        public String getUserId() {
            return userId;
        }

        public String getUserRealname() {
            return userRealname;
        }

        public int getUserNo() {
            return userNo;
        }

        public String getUserPhone() {
            return userPhone;
        }
    }

    /**
     * Fixes T as RspLogin, so getResult yields this class.
     */
    public static class RspWrapper extends RspResult<RspLogin> {
    }
}
