/*
 * Static entry points called with values from the game script, plus runJavascript for sending
 * script back through ConchJNI. Calls that touch the UI are posted to a main-looper Handler and
 * forward to the shared MainActivity or its splash dialog. Splash calls are skipped when
 * getSplashDialog returns null. Query methods answer by running the script function named in req
 * with the result. Several methods only log, and parse errors are reported through
 * CrashUtils.captureException.
 */
package main;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitor.account.YDAccount;

import eldetia.game.browser.ConchJNI;

import main.model.ClientInfo;
import main.model.DeviceInfo;
import main.utils.AppUtils;
import main.utils.CrashUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class JSBridge {
    private static final String LOG_TAG = "JSBridge";

    /**
     * Runnables posted here run on the Android main thread, in posting order.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Must be assigned before any bridge call that uses it, or the posted runnable throws a
     * NullPointerException.
     */
    public static MainActivity mainActivity = null;

    public static void appReview(final String json) {
        Log.d(LOG_TAG, "appReview:" + json);
    }

    /**
     * rgb must be a string Color.parseColor accepts, such as "#FF0000".
     */
    public static void bgColor(final String rgb) {
        handler.post(() -> {
            if (mainActivity.getSplashDialog() != null) {
                mainActivity.getSplashDialog().setBackgroundColor(Color.parseColor(rgb));
            }
        });
    }

    public static void captureException(final String data) {
        Log.d(LOG_TAG, "captureException:" + data);
        CrashUtils.captureException(data);
    }

    public static void checkUpdate(final String url) {
        handler.post(() -> mainActivity.checkUpdate(url));
    }

    /**
     * req names a script function, and the reply is run as req('<json>') once the main thread
     * handles the post. Any exception is reported and no reply is sent.
     */
    public static void clientInfo(final String req) {
        handler.post(() -> {
            try {
                runJavascript(req + "('" + JSON.toJSONString(ClientInfo.clientInfo(mainActivity)) + "')");
            } catch (Exception e) {
                CrashUtils.captureException(e);
            }
        });
    }

    public static void deviceInfo(final String req) {
        handler.post(() -> {
            try {
                runJavascript(req + "('" + JSON.toJSONString(DeviceInfo.deviceInfo(mainActivity)) + "')");
            } catch (Exception e) {
                CrashUtils.captureException(e);
            }
        });
    }

    /**
     * Runs off the main thread. It waits 500 ms, finishes both activities, then kills the process,
     * and any exception is swallowed.
     */
    public static void exitApp() {
        new Thread(() -> {
            try {
                Thread.sleep(500);
                mainActivity.finish();
                YDAccount.ydActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }).start();
    }

    public static void hideSplash() {
        handler.post(() -> {
            if (mainActivity.getSplashDialog() != null) {
                mainActivity.getSplashDialog().dismissSplash();
            }
        });
    }

    /**
     * Not posted, so this runs on the calling thread. The reply looks like callback(true) with the
     * boolean unquoted.
     */
    public static void isLogging(final String req) {
        Log.d(LOG_TAG, "isLogging:" + req);
        try {
            runJavascript(req + "(" + mainActivity.isLogging() + ")");
        } catch (Exception e) {
            CrashUtils.captureException(e);
        }
    }

    public static void loadFinish() {
        handler.post(() -> mainActivity.loadReady());
    }

    /**
     * The percent is truncated toward zero, so 42.9 shows as 42.
     */
    public static void loading(final double percent) {
        handler.post(() -> {
            if (mainActivity.getSplashDialog() != null) {
                mainActivity.getSplashDialog().setPercent((int) percent);
            }
        });
    }

    public static void logger(final String msg) {
        Log.i(LOG_TAG, msg);
    }

    public static void login() {
        handler.post(() -> mainActivity.login());
    }

    public static void logout() {
        handler.post(() -> mainActivity.logout());
    }

    public static void onEvent(final String data) {
        Log.d(LOG_TAG, "onEvent:" + data);
    }

    public static void onPageEnd(final String data) {
        Log.d(LOG_TAG, "onPageEnd:" + data);
    }

    public static void onPageStart(final String data) {
        Log.d(LOG_TAG, "onPageStart:" + data);
    }

    public static void onPlayerLogin(final String data) {
        Log.d(LOG_TAG, "onPlayerLogin:" + data);
    }

    public static void onPlayerLogout() {
        Log.d(LOG_TAG, "onPlayerLogout");
    }

    public static void onUserAgreementResult(final String req) {
        handler.post(() -> mainActivity.onUserAgreementResult(req));
    }

    public static void pay(final String data) {
        handler.post(() -> mainActivity.pay(data));
    }

    public static void querySkuDetails(final String data) {
        Log.d(LOG_TAG, "querySkuDetails:" + data);
    }

    public static void querySkuUnshipped(final String req) {
    }

    /**
     * Every script call from AppSdk and from the replies here goes through this single native
     * call.
     */
    public static void runJavascript(String js) {
        ConchJNI.RunJS(js);
    }

    /**
     * The value is parsed on the calling thread, so invalid text such as "abc" is reported and
     * nothing is posted.
     */
    public static void screenBrightness(final String req) {
        Log.d(LOG_TAG, "screenBrightness:" + req);
        try {
            final float brightness = Float.parseFloat(req);
            handler.post(() -> AppUtils.screenBrightness(mainActivity, brightness));
        } catch (Exception e) {
            CrashUtils.captureException(e);
        }
    }

    public static void screenOn(final String req) {
        Log.d(LOG_TAG, "screenOn:" + req);
        try {
            // parseBoolean never throws: only "true", in any letter case, gives true, and anything
            // else, including null, gives false.
            final boolean screenOn = Boolean.parseBoolean(req);
            handler.post(() -> AppUtils.screenOn(mainActivity, screenOn));
        } catch (Exception e) {
            CrashUtils.captureException(e);
        }
    }

    /**
     * A non-integer mode id is caught here and reported, and nothing is posted to the main thread.
     */
    public static void setDisplayMode(final String req) {
        Log.d(LOG_TAG, "setDisplayMode:" + req);
        try {
            final int modeId = Integer.parseInt(req);
            handler.post(() -> AppUtils.setDisplayModeId(mainActivity, modeId, mainActivity.getSurfaceView()));
        } catch (Exception e) {
            CrashUtils.captureException(e);
        }
    }

    public static void setFontColor(final String rgb) {
        handler.post(() -> {
            if (mainActivity.getSplashDialog() != null) {
                mainActivity.getSplashDialog().setFontColor(Color.parseColor(rgb));
            }
        });
    }

    /**
     * The JSON array is copied into a String array on the main thread. A non-string entry is
     * converted by getString, and a failure reports the error and leaves the tips unchanged.
     */
    public static void setTips(final JSONArray array) {
        handler.post(() -> {
            if (mainActivity.getSplashDialog() != null) {
                try {
                    String[] tips = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        tips[i] = array.getString(i);
                    }
                    mainActivity.getSplashDialog().setTips(tips);
                } catch (JSONException e) {
                    CrashUtils.captureException(e);
                }
            }
        });
    }

    public static void showFeedbackView() {
        Log.d(LOG_TAG, "showFeedbackView");
    }

    /**
     * The network alert is shown only while a splash dialog exists.
     */
    public static void showNetworkAlert() {
        handler.post(() -> {
            if (mainActivity.getSplashDialog() != null) {
                mainActivity.showNetworkAlert();
            }
        });
    }

    /**
     * cancelable defaults to true when the key is missing. The title, content and button values
     * are read inside the posted runnable and may be null.
     */
    public static void showRestartDialog(final String req) {
        Log.d(LOG_TAG, "showRestartDialog:" + req);
        try {
            JSONObject json = JSON.parseObject(req);
            Boolean cancelable = json.getBoolean("cancelable");
            final boolean isCancelable = cancelable == null ? true : cancelable;
            handler.post(() -> AppUtils.showRestartDialog(mainActivity, MainActivity.class, json.getString("title"), json.getString("content"), json.getString("button"), isCancelable));
        } catch (Exception e) {
            CrashUtils.captureException(e);
        }
    }

    public static void showTextInfo(final boolean visible) {
        handler.post(() -> {
            if (mainActivity.getSplashDialog() != null) {
                mainActivity.getSplashDialog().showTextInfo(visible);
            }
        });
    }

    public static void showUserCenter() {
        handler.post(() -> mainActivity.showUserCenter());
    }

    public static void showUserCertView() {
        handler.post(() -> mainActivity.showUserCertView());
    }

    /**
     * The data is logged on the calling thread before being handed to the main thread.
     */
    public static void submitRoleData(final String data) {
        Log.d(LOG_TAG, "submitRoleData:" + data);
        handler.post(() -> mainActivity.submitRoleData(data));
    }

    public static void switchAccount() {
        handler.post(() -> mainActivity.switchAccount());
    }
}
