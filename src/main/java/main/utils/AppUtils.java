/*
 * Static helpers for app startup and window handling: they compare the installed version code with
 * the one stored in default shared preferences to classify a launch, track startup progress as
 * bits in one int that callers pass in and keep, store agreement and permission-popup choices,
 * adjust the activity window, and show alert dialogs whose buttons run caller callbacks, restart
 * the task or exit.
 */
package main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import main.JSBridge;

public final class AppUtils {
    private static final String TAG = "AppUtils";

    private static final String LAST_APP_VERSION = "last_app_version";
    private static final String USER_AGREEMENT = "user_agreement";
    private static final String PERMISSION_POPUP = "permission_popup";

    /**
     * Each flag is a distinct bit, so one int records any mix of steps; for example 0x05 means
     * user confirm and SDK init are set, and setLogin(0x05) gives 0x0D.
     */
    public static final int FLAG_USER_CONFIRM = 0x01;
    public static final int FLAG_ENGINE_INIT = 0x02;
    public static final int FLAG_SDK_INIT = 0x04;
    public static final int FLAG_LOGIN = 0x08;
    public static final int FLAG_JS_READY = 0x10;
    public static final int FLAG_LOGIN_DIRECTLY = 0x20;

    public enum AppStartMode {
        FIRST_TIME, FIRST_TIME_VERSION, NORMAL
    }

    public interface OnCallbackListener {
        void onCallback();
    }

    private AppUtils() {

    }

    /**
     * The stored code decides the mode: -1 (nothing stored) gives FIRST_TIME, stored 3 with
     * current 4 gives FIRST_TIME_VERSION, and an equal or higher stored code, as after a
     * downgrade, gives NORMAL.
     */
    private static AppStartMode checkAppStart(int versionCode, int lastVersionCode) {
        if (lastVersionCode == -1) {
            return AppStartMode.FIRST_TIME;
        } else if (lastVersionCode < versionCode) {
            return AppStartMode.FIRST_TIME_VERSION;
        } else {
            return AppStartMode.NORMAL;
        }
    }

    /**
     * The current version code is written back after the comparison, so only the first call after
     * an install or upgrade reports it and later calls return NORMAL; if the package lookup fails,
     * nothing is stored and NORMAL is returned.
     */
    public static AppStartMode checkAppStart(final Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        AppStartMode appStartMode = AppStartMode.NORMAL;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            int lastVersionCode = sharedPreferences.getInt(LAST_APP_VERSION, -1);
            int currentVersionCode = packageInfo.versionCode;

            appStartMode = checkAppStart(currentVersionCode, lastVersionCode);

            sharedPreferences.edit().putInt(LAST_APP_VERSION, currentVersionCode).apply();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "checkAppStart error", e);
        }

        return appStartMode;
    }

    /**
     * Looks only at direct children and returns the first SurfaceView, or null when none is a
     * direct child; nested surfaces are not found.
     */
    public static SurfaceView findSurfaceView(final ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof SurfaceView) {
                return (SurfaceView) view;
            }
        }

        return null;
    }

    public static void hideNavigationBar(final Activity activity) {
        // Failures are sent to CrashUtils rather than thrown, so callers need no handling.
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            CrashUtils.captureException(e);
        }
    }

    /**
     * Each is* test checks its one bit alone, so other bits set in initFlag never change the
     * result; isEngineInit(0x05) is false because 0x05 & 0x02 is 0.
     */
    public static boolean isEngineInit(int initFlag) {
        return (initFlag & FLAG_ENGINE_INIT) == FLAG_ENGINE_INIT;
    }

    public static boolean isJsReady(int initFlag) {
        return (initFlag & FLAG_JS_READY) == FLAG_JS_READY;
    }

    public static boolean isLogin(int initFlag) {
        return (initFlag & FLAG_LOGIN) == FLAG_LOGIN;
    }

    public static boolean isLoginDirectly(int initFlag) {
        return (initFlag & FLAG_LOGIN_DIRECTLY) == FLAG_LOGIN_DIRECTLY;
    }

    public static boolean isPermissionPopup(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PERMISSION_POPUP, false);
    }

    public static boolean isSdkInit(int initFlag) {
        return (initFlag & FLAG_SDK_INIT) == FLAG_SDK_INIT;
    }

    public static boolean isUserAgreed(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(USER_AGREEMENT, false);
    }

    public static boolean isUserConfirm(int initFlag) {
        return (initFlag & FLAG_USER_CONFIRM) == FLAG_USER_CONFIRM;
    }

    /**
     * Starts a fresh task rooted at cls and then ends the process with System.exit(0), so code
     * after this call never runs.
     */
    public static void restart(final Context context, Class<?> cls) {
        Intent intent = Intent.makeRestartActivityTask(new Intent(context, cls).getComponent());
        context.startActivity(intent);

        System.exit(0);
    }

    public static void screenBrightness(final Activity activity, float screenBrightness) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Android reads this value as 0 to 1, and a negative value means the user's preferred
        // brightness.
        layoutParams.screenBrightness = screenBrightness;
        activity.getWindow().setAttributes(layoutParams);
    }

    public static void screenOn(final Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void setDisplayModeId(final Activity activity, int preferredDisplayModeId, SurfaceView surfaceView) {
        // From API 30 the choice goes to DeviceUtils.setFrameRate with the surface, from API 23 to
        // 29 the mode id is set on the window attributes, and below API 23 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DeviceUtils.setFrameRate(activity, surfaceView, preferredDisplayModeId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.preferredDisplayModeId = preferredDisplayModeId;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * The set* helpers return a new int with the bit added and leave the argument unchanged, so
     * the caller must store the result; setting a bit that is already set changes nothing.
     */
    public static int setEngineInit(int initFlag) {
        return initFlag | FLAG_ENGINE_INIT;
    }

    public static int setJsReady(int initFlag) {
        return initFlag | FLAG_JS_READY;
    }

    public static int setLogin(int initFlag) {
        return initFlag | FLAG_LOGIN;
    }

    public static int setLoginDirectly(int initFlag) {
        return initFlag | FLAG_LOGIN_DIRECTLY;
    }

    /**
     * apply() writes to disk asynchronously, but later reads from the same preferences see the new
     * value at once.
     */
    public static void setPermissionPopup(final Context context, boolean isPermissionPopup) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PERMISSION_POPUP, isPermissionPopup)
                .apply();
    }

    public static int setSdkInit(int initFlag) {
        return initFlag | FLAG_SDK_INIT;
    }

    public static void setUserAgreed(final Context context, boolean userAgreed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(USER_AGREEMENT, userAgreed)
                .apply();
    }

    public static int setUserConfirm(int initFlag) {
        return initFlag | FLAG_USER_CONFIRM;
    }

    /**
     * title and message are resource names resolved through ResUtils.getStringId; both listeners
     * are called without a null check, so neither may be null, and the dialog is dismissed before
     * each callback runs.
     */
    public static void showNetworkAlert(final Context context, String title, String message, OnCallbackListener cancelListener, OnCallbackListener confirmListener) {
        new android.app.AlertDialog.Builder(context)
                .setTitle(ResUtils.getStringId(context, title))
                .setMessage(ResUtils.getStringId(context, message))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    cancelListener.onCallback();
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    confirmListener.onCallback();
                })
                .show();
    }

    /**
     * When StringUtils.isNotEmpty rejects the title, message or button text, the
     * game_update_title, game_update_content or game_update_button resource is used instead;
     * either button dismisses the dialog and then restarts into cls.
     */
    public static void showRestartDialog(final Context context, Class<?> cls, String title, String message, String button, boolean cancelable) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        if (StringUtils.isNotEmpty(title)) {
            builder.setTitle(title);
        } else {
            builder.setTitle(ResUtils.getStringId(context, "game_update_title"));
        }

        if (StringUtils.isNotEmpty(message)) {
            builder.setMessage(message);
        } else {
            builder.setMessage(ResUtils.getStringId(context, "game_update_content"));
        }

        if (StringUtils.isNotEmpty(button)) {
            builder.setPositiveButton(button, (dialog, which) -> {
                dialog.dismiss();
                restart(context, cls);
            });
        } else {
            builder.setPositiveButton(ResUtils.getStringId(context, "game_update_button"), (dialog, which) -> {
                dialog.dismiss();
                restart(context, cls);
            });
        }

        builder.setCancelable(cancelable).show();
    }

    /**
     * message is looked up as a string resource and rendered as HTML, and the dialog cannot be
     * cancelled, so the user must press agree, which runs confirmListener, or disagree, which
     * calls JSBridge.exitApp.
     */
    public static void showUserAgreementDialog(final Context context, String title, String message, String agree, String disagree, OnCallbackListener confirmListener) {
        message = ResUtils.getString(context, message);

        AlertDialog alertDialog = new android.app.AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(ResUtils.getStringId(context, title))
                .setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
                .setNegativeButton(ResUtils.getStringId(context, disagree), (dialog, which) -> {
                    dialog.dismiss();
                    JSBridge.exitApp();
                })
                .setPositiveButton(ResUtils.getStringId(context, agree), (dialog, which) -> {
                    dialog.dismiss();
                    confirmListener.onCallback();
                })
                .create();

        alertDialog.show();

        // The message TextView can only be found once show() has run, so links are made tappable
        // here, and LinkMovementMethod opens HTML links from the message when tapped.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
