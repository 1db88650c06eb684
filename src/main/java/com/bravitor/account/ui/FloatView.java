/*
 * Adds a floating ball straight to the activity's window manager as an application-level window at
 * the left edge, a quarter of the screen height down. The instance is a process-wide singleton.
 * getInstance builds it, and so adds the view, only on the first call; later calls return it
 * unchanged with its first activity and handler. destroy removes the view and clears the
 * singleton. A tap on the ball reads the current account from preferences, builds the user-centre
 * URL and posts OPEN_WEB_VIEW with that URL to the main handler, without opening anything itself.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The user-centre ball over the game after a login: a tap opens the user centre.
 */
public class FloatView {
    private static FloatView mFloatView;
    private final Activity mActivity;
    private final Handler mainHandler;
    private final WindowManager mWindowManager;
    private View mContentView;

    private FloatView(Activity activity, Handler handler) {
        mActivity = activity;
        mainHandler = handler;
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events and the keyboard keep going to the game window beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // For example, on a screen 1920 pixels tall the ball sits 480 pixels from the top.
        params.y = activity.getResources().getDisplayMetrics().heightPixels / 4;
        mContentView = LayoutInflater.from(activity).inflate(ResUtils.getLayout("yd_floatball_menu_view"), null);
        ImageView ball = mContentView.findViewById(ResUtils.getId("yd_float_iv"));
        ball.setOnClickListener(v -> openUserCenter());
        mWindowManager.addView(mContentView, params);
    }

    /**
     * The context argument is not read, and the activity and handler take effect only on the first
     * call.
     */
    public static FloatView getInstance(Context context, Activity activity, Handler mainHandler) {
        if (mFloatView == null) {
            mFloatView = new FloatView(activity, mainHandler);
        }
        return mFloatView;
    }

    private void openUserCenter() {
        try {
            // With no saved account the default "{}" parses, so uid and userName become empty
            // strings and the URL is still built.
            JSONObject account = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}"));
            String uid = account.optString("uid");
            // Auto-login is stored per uid and counts as on until set otherwise; in the URL it
            // becomes 1 or 0.
            boolean autoLogin = PreferenceUtils.getPrefBoolean("auto_logined_" + uid, true);
            String url = String.format(AppConfig.USER_CENTER_HOME_URL_FOR_SIMPLIFIED, URLEncoder.encode(account.optString("userName")), AccountUtils.getAPPID(),
                    autoLogin ? 1 : 0, URLEncoder.encode(AccountUtils.getOpenKey()));
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("url", url);
            msg.setData(b);
            msg.what = AppConfig.OPEN_WEB_VIEW;
            mainHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        if (mContentView != null && mContentView.isAttachedToWindow()) {
            mWindowManager.removeView(mContentView);
        }
        // Clearing the singleton lets the next getInstance build and add a fresh ball.
        mContentView = null;
        mFloatView = null;
    }
}
