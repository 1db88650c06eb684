/*
 * Sends app events into the game script by building calls such as AppSdk.onLogin('...') and
 * running them through JSBridge.runJavascript. Object payloads are first serialized to JSON with
 * fastjson, then escaped so that they fit inside a single-quoted script string.
 */
package main;

import com.alibaba.fastjson.JSON;

public final class AppSdk {
    private AppSdk() {
    }

    /** The text as it may stand inside a single-quoted script string. */
    private static String literal(String text) {
        // Backslashes are doubled first, so the backslashes added for quotes and newlines are not
        // doubled again. For example, it's becomes it\'s, and a null text becomes "null" through
        // String.valueOf.
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void onLogin(Object data) {
        // The script receives the JSON as a string argument, not as an object literal.
        JSBridge.runJavascript(String.format("AppSdk.onLogin('%s')", literal(JSON.toJSONString(data))));
    }

    public static void onLogout() {
        JSBridge.runJavascript("AppSdk.onLogout()");
    }

    public static void onPause() {
        JSBridge.runJavascript("AppSdk.onPause()");
    }

    public static void onPayFailed(Object data) {
        JSBridge.runJavascript(String.format("AppSdk.onPayFailed('%s')", literal(JSON.toJSONString(data))));
    }

    public static void onPaySuccess() {
        JSBridge.runJavascript("AppSdk.onPaySuccess()");
    }

    public static void onPaymentRequest(String productId) {
        JSBridge.runJavascript(String.format("AppSdk.onPaymentRequest('%s')", literal(productId)));
    }

    public static void onResume() {
        JSBridge.runJavascript("AppSdk.onResume()");
    }

    public static void onSkuDetailsResponse(Object data) {
        JSBridge.runJavascript(String.format("AppSdk.onSkuDetailsResponse('%s')", literal(JSON.toJSONString(data))));
    }

    public static void onSwitchAccount() {
        JSBridge.runJavascript("AppSdk.onSwitchAccount()");
    }

    public static void onUserCert(String data) {
        JSBridge.runJavascript(String.format("AppSdk.onUserCert('%s')", literal(data)));
    }

    public static void onUserInfo(Object data) {
        JSBridge.runJavascript(String.format("AppSdk.onUserInfo('%s')", literal(JSON.toJSONString(data))));
    }
}
