/*
 * Reads device facts: OS version, maker, brand, model, Android ID, an emulator guess from build
 * strings, and the WebView user agent, which saveUa stores in preferences. getDeviceUUID returns a
 * new random id on every call.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import java.util.UUID;

public class DeviceUtils {
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID becomes "", so callers never receive null.
        return id == null ? "" : id;
    }

    /** 1 on an emulator, else 0. */
    public static int getIsSimulator(Context context) {
        // A single matching build string is enough, for example a fingerprint that starts with
        // "generic".
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        return emulator ? 1 : 0;
    }

    /** Keeps the WebView user agent in pref "ua" for the device report. */
    public static void saveUa(Context context) {
        PreferenceUtils.initPreferenceUtils(context);
        String ua;
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // If the WebView user agent cannot be read, the http.agent system property is used
            // instead, or "" when that is unset.
            ua = System.getProperty("http.agent", "");
        }
        PreferenceUtils.setPrefString(PreferenceConstants.UA, ua);
    }

    /** A new device id. */
    public static String getDeviceUUID() {
        // A different value on each call, so it stays stable only if the caller stores it.
        return UUID.randomUUID().toString();
    }
}
