/*
 * Called on an account switch with the account that was in use before.
 */
package com.bravitor.account.listener;

public interface YDAccountSwitchCallback {
    void callback(YDAccountModel previousAccount);
}
