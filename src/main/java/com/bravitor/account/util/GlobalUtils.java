package com.bravitor.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class GlobalUtils {
    /** Shown in the password field for a saved account; checkPasswd refuses it as typed text. */
    private static final String SAVED_PASSWORD = "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022";

    /** 0 landscape, 1 portrait. */
    public static void setScreenOrientation(Activity activity, int orientation) {
        // Any value other than 0 means portrait. Sensor landscape allows either landscape side.
        activity.setRequestedOrientation(orientation == 0
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Sizes the window to fractions of the screen's width and height. */
    public static void setDisplayParams(Activity activity, double widthRatio, double heightRatio) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Ratios scale the screen size in px. 0.8 and 0.5 on a 1080x1920 screen give 864x960. A
        // ratio above 1 makes the window larger than the screen.
        lp.width = (int) (getScreenWidth(activity) * widthRatio);
        lp.height = (int) (getScreenHeight(activity) * heightRatio);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Width is a fraction of the screen, and the height follows the content.
     */
    public static void setDisplayParams(Activity activity, double widthRatio) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.width = (int) (getScreenWidth(activity) * widthRatio);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Both ratios are 1: the window is the full screen size.
     */
    public static void setDisplayParams(Activity activity) {
        setDisplayParams(activity, 1, 1);
    }

    /** The window for a picture popup: it wraps its content. */
    public static void setWrapContentDisplayParams(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Read on every call, unlike ScreenUtils, which keeps the values from a single call.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getOpenKey() {
        return AccountUtils.getOpenKey();
    }

    /**
     * Always returns the same SAVED_PASSWORD constant; nothing is generated.
     */
    public static String genSePassword() {
        return SAVED_PASSWORD;
    }

    /** A user name of 4 to 20 letters, digits or underscores; a phone number passes too. */
    public static boolean checkLoginUserName(String userName) {
        // matches() needs the whole text to fit. An 11-digit phone number is within 4-20 digits,
        // which is why phones pass. null gives false.
        return userName != null && userName.matches("[A-Za-z0-9_]{4,20}");
    }

    /** A password of 6 to 16 letters, digits or underscores. */
    public static boolean checkPasswd(String passwd) {
        // Whole-text match. null, or "abc" at 3 characters, gives false.
        return passwd != null && passwd.matches("[A-Za-z0-9_]{6,16}");
    }
}
