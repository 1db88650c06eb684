/*
 * Receives a payment's outcome as a result code and a message.
 */
package com.bravitor.account.listener;

public interface OnYdPayListener {
    void onPayResult(int code, String msg);
}
