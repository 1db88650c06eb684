package com.bravitor.account.jsbridge;

/**
 * Calls a named function of the user-centre page's script with one value.
 */
public interface ServerCallback {
    /**
     * callbackMethod names the script function, and param is passed as its only argument.
     */
    void invoke(String callbackMethod, Marshallable param);
}
