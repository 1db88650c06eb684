package main;

import com.alibaba.fastjson.JSON;

public final class AppSdk {
    private AppSdk() {
    }

    public static void onLogin(Object data) {
        JSBridge.runJavascript(String.format("AppSdk.onLogin('%s')", JSON.toJSONString(data)));
    }

    public static void onLogout() {
        JSBridge.runJavascript("AppSdk.onLogout()");
    }

    public static void onPause() {
        JSBridge.runJavascript("AppSdk.onPause()");
    }

    public static void onPayFailed(Object data) {
        JSBridge.runJavascript(String.format("AppSdk.onPayFailed('%s')", JSON.toJSONString(data)));
    }

    public static void onPaySuccess() {
        JSBridge.runJavascript("AppSdk.onPaySuccess()");
    }

    public static void onPaymentRequest(String productId) {
        JSBridge.runJavascript(String.format("AppSdk.onPaymentRequest('%s')", productId));
    }

    public static void onResume() {
        JSBridge.runJavascript("AppSdk.onResume()");
    }

    public static void onSkuDetailsResponse(Object data) {
        JSBridge.runJavascript(String.format("AppSdk.onSkuDetailsResponse('%s')", JSON.toJSONString(data)));
    }

    public static void onSwitchAccount() {
        JSBridge.runJavascript("AppSdk.onSwitchAccount()");
    }

    public static void onUserCert(String data) {
        JSBridge.runJavascript(String.format("AppSdk.onUserCert('%s')", data));
    }

    public static void onUserInfo(Object data) {
        JSBridge.runJavascript(String.format("AppSdk.onUserInfo('%s')", JSON.toJSONString(data)));
    }
}
