/*
 * Forwards errors to the Bugly CrashReport SDK: Java throwables and plain messages go as caught
 * exceptions and JavaScript errors as custom reports with their details, once init has started
 * reporting with the app id from SdkConfig and set the device model.
 */
package main.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import main.model.JsStack;
import main.sdk.SdkConfig;

/**
 * 腾讯BUGLY错误上报
 */
public final class BuglyUtils {

    private BuglyUtils() {

    }

    public static void captureException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    public static void captureJavaScriptError(JsStack jsStack) {
        // Only non-empty JsStack fields enter the extra map, so absent details add no empty keys;
        // message, url and stack are also passed to the call directly.
        Map<String, String> extraMessage = new HashMap<>();
        if (!TextUtils.isEmpty(jsStack.getMessage())) {
            extraMessage.put("message", jsStack.getMessage());
        }
        if (!TextUtils.isEmpty(jsStack.getStack())) {
            extraMessage.put("stack", jsStack.getStack());
        }
        if (!TextUtils.isEmpty(jsStack.getLine())) {
            extraMessage.put("line", jsStack.getLine());
        }
        if (!TextUtils.isEmpty(jsStack.getUrl())) {
            extraMessage.put("url", jsStack.getUrl());
        }
        if (!TextUtils.isEmpty(jsStack.getColumn())) {
            extraMessage.put("column", jsStack.getColumn());
        }

        CrashReport.postException(4, jsStack.getMessage(), jsStack.getUrl(), jsStack.getStack(), extraMessage);
    }

    public static void captureMessage(String message) {
        // Wrapping the text in a RuntimeException sends it down the caught-exception path, with a
        // stack trace that starts at this call.
        captureException(new RuntimeException(message));
    }

    public static void init(Context context) {
        CrashReport.initCrashReport(context, SdkConfig.getInstance().getBuglyAppId(), false);
        setDeviceModel(context, DeviceUtils.getDeviceModel());
    }

    public static void setDeviceModel(Context context, String deviceModel) {
        CrashReport.setDeviceModel(context, deviceModel);
    }
}
