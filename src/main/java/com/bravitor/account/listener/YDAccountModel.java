/*
 * Holds one account's profile (uid, name, password, phone, birthday, auth state) plus token,
 * openId, ts and sign strings as a mutable object with getters and setters. Every field starts as
 * "" or 0, so a getter returns null only if null was passed in. All fields except token are public
 * and can also be written directly, bypassing the setters.
 */
package com.bravitor.account.listener;

public class YDAccountModel {
    public String uid = "";
    public String accountName = "";
    public String password = "";
    public String phoneNumber = "";
    public String birthday = "";
    /**
     * No constructor sets this, so it stays 0 unless setAuthState or direct assignment changes it.
     */
    public int authState = 0;

    /**
     * Unlike the other fields this one is private, so getToken and setToken are the only way to
     * reach it.
     */
    private String token = "";
    public String openId = "";
    public String ts = "";
    public String sign = "";

    public YDAccountModel() {
    }

    /**
     * Leaves uid, birthday and the token-related fields at their "" defaults.
     */
    public YDAccountModel(String accountName, String password, String phoneNumber) {
        this.accountName = accountName;
        this.password = password;
        this.phoneNumber = phoneNumber;
    }

    public YDAccountModel(String uid, String accountName, String password, String phoneNumber) {
        this.uid = uid;
        this.accountName = accountName;
        this.password = password;
        this.phoneNumber = phoneNumber;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getAuthState() {
        return authState;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setBirthday(String birth) {
        this.birthday = birth;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "YDAccountModel{" +
                "uid ='" + uid + "'" +
                "accountName='" + accountName + '\'' +
                ", password='" + password + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
