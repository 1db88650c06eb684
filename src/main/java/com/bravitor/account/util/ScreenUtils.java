package com.bravitor.account.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size in px, read once from a context.
 */
public class ScreenUtils {
    public static int screenWidth;
    public static int screenHeight;

    /**
     * The values stay 0 until this is called. Nothing here refreshes them after rotation.
     */
    public static void initScreenUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
