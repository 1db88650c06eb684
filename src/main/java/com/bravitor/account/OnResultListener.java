/*
 * Callback that reports an outcome as an integer code plus a message.
 */
package com.bravitor.account;

public interface OnResultListener {
    void onResult(int code, String msg);

}
