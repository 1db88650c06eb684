package com.bravitor.account.ui;

import android.content.Context;

import com.bravitor.account.YDApplication;

/**
 * The context the SDK's pages size their views with.
 */
public class WebViewJsFunction {
    /**
     * Starts as the application object; UserCenterWebView.getInstance overwrites it.
     */
    public static Context mContext = YDApplication.ydApplication;
}
