/*
 * Offers the same init and capture entry points that CrashUtils calls for its second reporter,
 * each taking its argument and returning nothing, along with shared string constants.
 */
package main.utils;

import android.content.Context;

import main.model.JsStack;

public class SentryUtils {
    public static final String TAG = "sentry";

    public static void initSentry(Context context) {}

    public static void captureException(Throwable throwable) {}

    public static void captureMessage(String message) {}

    public static void captureJavaScriptError(JsStack jsStack) {}

    /**
     * These constants hold the pieces of a stack-frame line, such as "at ", the brackets, the
     * colon and the path separator, and the frame keys method, lineNo and colNo.
     */
    public static final String ANONYMOUS = "<anonymous>";
    public static final String AT = "at ";
    public static final String NEW_LINE = "\n";
    public static final String BRACKET_LEFT = "(";
    public static final String BRACKET_RIGHT = ")";
    public static final String COLON = ":";
    public static final String PATH_SEPARATOR = "/";
    public static final String JAVASCRIPT = "JavaScript";
    public static final String METHOD = "method";
    public static final String LINE_NO = "lineNo";
    public static final String COL_NO = "colNo";
}
