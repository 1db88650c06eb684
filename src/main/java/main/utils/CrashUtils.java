/*
 * Sends every error report to both BuglyUtils and SentryUtils, so callers report once and reach
 * both; init starts Sentry before Bugly.
 */
package main.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import main.model.JsStack;

public final class CrashUtils {

    private CrashUtils() {
    }

    public static void captureException(String jsonString) {
        // fastjson parses the JSON error object into JsStack first, and only keys that match
        // JsStack properties are filled before the report goes to both reporters.
        JsStack jsStack = JSON.parseObject(jsonString, JsStack.class);

        BuglyUtils.captureJavaScriptError(jsStack);
        SentryUtils.captureJavaScriptError(jsStack);
    }

    public static void captureException(Throwable throwable) {
        BuglyUtils.captureException(throwable);
        SentryUtils.captureException(throwable);
    }

    public static void captureJavaScriptError(JsStack jsStack) {
        BuglyUtils.captureJavaScriptError(jsStack);
        SentryUtils.captureJavaScriptError(jsStack);
    }

    public static void captureMessage(String message) {
        BuglyUtils.captureMessage(message);
        SentryUtils.captureMessage(message);
    }

    public static void init(Context context) {
        SentryUtils.initSentry(context);
        BuglyUtils.init(context);
    }
}
