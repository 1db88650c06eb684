/*
 * Receives account outcomes: success with the account, a cancel, an error with its code, or a raw
 * JSON result.
 */
package com.bravitor.account.listener;

public interface YDAccountCallback {
    /** callbackType: 0 login, 1 register, 2 retrieve, 3 quick register. */
    void onSuccess(int callbackType, YDAccountModel accountInfo);

    void onCancel();

    void onError(int callbackType, int errorCode, String msg);

    void onResult(String json);
}
