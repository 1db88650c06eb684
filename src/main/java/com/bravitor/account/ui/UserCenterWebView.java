/*
 * Overlays a full-screen white frame on the current activity's content, holding a
 * JavaScript-enabled WebView and a close button at the top right. One instance is shared: each
 * getInstance call rebinds it to the given activity and handler and points
 * WebViewJsFunction.mContext at that activity's application context. show first removes any frame
 * it added before, so it keeps at most one attached at a time. The close button only posts
 * CLOSE_WEB_VIEW to the handler and does not remove the frame itself.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bravitor.account.activity.AppConfig;

/**
 * The user-centre page shown over the game, and removed again.
 */
public class UserCenterWebView {
    private static UserCenterWebView instance;
    private Activity mActivity;
    private Handler mainHandler;
    private int mOrientation;
    private FrameLayout mPoppedView;

    public static UserCenterWebView getInstance(Activity activity, Handler handler) {
        if (instance == null) instance = new UserCenterWebView();
        instance.mActivity = activity;
        instance.mainHandler = handler;
        WebViewJsFunction.mContext = activity.getApplicationContext();
        return instance;
    }

    public void setmOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void show(String url) {
        removePoppedView();
        mPoppedView = new FrameLayout(mActivity);
        mPoppedView.setBackgroundColor(Color.WHITE);
        WebView webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        mPoppedView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(mActivity);
        close.setText("关闭");
        close.setOnClickListener(v -> mainHandler.sendEmptyMessage(AppConfig.CLOSE_WEB_VIEW));
        mPoppedView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        mActivity.addContentView(mPoppedView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removePoppedView() {
        if (mPoppedView != null && mPoppedView.getParent() != null) {
            ((ViewGroup) mPoppedView.getParent()).removeView(mPoppedView);
        }
        // The field is cleared even when the frame was never attached, so a repeated call does
        // nothing.
        mPoppedView = null;
    }
}
