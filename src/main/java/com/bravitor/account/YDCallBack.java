package com.bravitor.account;

/**
 * The game's callback for the SDK's results.
 */
public interface YDCallBack {
    /**
     * Results come as plain strings; onLogout and onSwitchAccount carry none.
     */
    void onInitResult(String result);

    void onLoginResult(String json);

    void onLogout();

    void onPayResult(String msg);

    void onSwitchAccount();

    void onAuthenticationInfo(String cert);
}
