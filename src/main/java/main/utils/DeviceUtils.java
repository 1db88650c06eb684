/*
 * Static readers of app and device facts: package name, label and version from PackageManager,
 * identifiers from Settings, TelephonyManager and WifiManager, Build fields, screen size and
 * display modes. getUUID is the only stateful one, keeping a random id in default
 * SharedPreferences. setFrameRate ties the display-mode list to a SurfaceView's surface.
 */
package main.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class DeviceUtils {
    private static final String UUID_KEY = "device_uuid";

    private DeviceUtils() {
    }

    private static PackageInfo packageInfo(final Context context) {
        try {
            // Flag 0 requests no extra package data. Looking up the app's own package should
            // always succeed, so the checked exception is rethrown unchecked.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppName(final Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(final Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(final Context context) {
        return packageInfo(context).versionName;
    }

    public static long getAppVersionCode(final Context context) {
        // getLongVersionCode needs API 28; it joins versionCodeMajor and versionCode into one
        // long.
        return packageInfo(context).getLongVersionCode();
    }

    public static String getAndroidId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** "" when the phone state may not be read. */
    @SuppressLint("MissingPermission")
    public static String getImei(final Context context) {
        // Any exception, such as a SecurityException without permission, gives "", the same as a
        // null IMEI.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOperator(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns the MCC and MNC digits of the SIM's operator.
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceMacAddress(final Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // The MAC is null-checked before being returned, so the caller never receives null.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** Made on first use and kept for the install. */
    public static String getUUID(final Context context) {
        // The first call on an install creates a random UUID and saves it with apply, which writes
        // to disk in the background. Later calls read that same value until app data is cleared.
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString(UUID_KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(UUID_KEY, uuid).apply();
        }
        return uuid;
    }

    public static String getScreenSize(final Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system bars, so this is the full display, in the form
        // "1080x2400".
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static float getRefreshRate(final Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRefreshRate();
    }

    public static List<Display.Mode> getDisplayMode(final Activity activity) {
        // Arrays.asList returns a fixed-size list backed by the returned array.
        return Arrays.asList(activity.getWindowManager().getDefaultDisplay().getSupportedModes());
    }

    /** Asks the surface, once it exists, for the refresh rate of the display mode with that id. */
    public static void setFrameRate(final Activity activity, SurfaceView surfaceView, int modeId) {
        // A null view, or a surface its holder has not yet made valid, makes the call do nothing.
        Surface surface = surfaceView == null ? null : surfaceView.getHolder().getSurface();
        if (surface == null || !surface.isValid()) return;
        for (Display.Mode mode : getDisplayMode(activity)) {
            if (mode.getModeId() == modeId) {
                // Surface.setFrameRate needs API 30 and is only a hint. The loop stops at the
                // first matching id, and an unknown id changes nothing.
                surface.setFrameRate(mode.getRefreshRate(), Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
                return;
            }
        }
    }
}
