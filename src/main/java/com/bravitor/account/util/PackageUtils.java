/*
 * Collects identity details of the running app and device and flattens them into strings for
 * reporting. buildExt is the main path: it gathers values from DeviceUtils, SimInfoUtils,
 * NetUtils, UserInfoUtils and the methods here into one JSON object. Several helpers call
 * PreferenceUtils.initPreferenceUtils first, because PreferenceUtils reads through a shared static
 * context and returns defaults until one is set. Channel ids come from the APK entry parsed by
 * MutilChannelPackageUtils, with a stored preference and "yd" as fallbacks.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.account.activity.AppConfig;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {

    /**
     * Hashes the first signing certificate with MD5 and returns it as lowercase hex, two
     * characters per byte, 32 in all. Any exception returns the empty string.
     */
    public static String getSign(Context context) {
        String resstr = "";
        try {
            String packNameString = context.getPackageName();
            PackageInfo packageInfoObject = context.getPackageManager()
                    .getPackageInfo(packNameString,
                            PackageManager.GET_SIGNATURES);
            byte[] data = packageInfoObject.signatures[0].toByteArray();
            MessageDigest dist = MessageDigest.getInstance("MD5");
            dist.update(data);
            byte[] result = dist.digest();
            String hs = "";
            for (int n = 0; n < result.length; n++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving ff. A
                // one-digit result such as a for 10 is padded to 0a, so every byte keeps two
                // characters.
                String stmp = Integer.toHexString(result[n] & 0XFF);
                hs += stmp.length() == 1 ? "0" + stmp : stmp;
            }
            resstr = hs.toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resstr;
    }

    public static String getPackageName(Context context) {
        return context != null ? context.getPackageName() : "";
    }

    /**
     * Any exception, including one thrown for a null context or an unknown package, leaves the
     * empty string; getVersionCode below returns 0 in the same cases.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static int getVersionCode(Context context) {// 获取版本号
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Joins the map into key=value pairs separated by &, ordered by String.compareTo on the keys,
     * so {b=2, a=1} becomes a=1&b=2. Keys must be Strings for the comparator, and a null value is
     * printed as null.
     */
    public static String mapToString(HashMap p) {

        List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(
                p.entrySet());
        // sort by key，升序排序
        Collections.sort(infoIds,
                new Comparator<Map.Entry<String, Object>>() {
                    public int compare(Map.Entry<String, Object> o1,
                                       Map.Entry<String, Object> o2) {
                        return (o1.getKey()).compareTo(o2.getKey());
                    }

                });

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> mapping : infoIds) {
            sb.append(mapping.getKey() + "=" + mapping.getValue());
            sb.append("&");
        }
        if (sb.length() == 0) {
            return "";
        }
        // Drops the & after the last pair. The empty check above keeps this from cutting an empty
        // buffer to length -1.
        return sb.toString().substring(0, sb.length() - 1);

    }

    /**
     * Builds the JSON string of device and app details. If a JSONException stops the filling, the
     * keys already put still appear in the returned string.
     */
    public static String buildExt(Context ctx) {
        JSONObject obj = new JSONObject();
        try {

            obj.put("sdkVersion", AppConfig.SdkVersion);
            obj.put("osVersion", DeviceUtils.getOSVersion());
            obj.put("manufacturer", DeviceUtils.getManufacturer());
            obj.put("brand", DeviceUtils.getBrand() + "|" + DeviceUtils.getModel());
            obj.put("androidId", DeviceUtils.getAndroidId(ctx));
            obj.put("oaid", getOAID(ctx));
            obj.put("emulator", DeviceUtils.getIsSimulator(ctx));
            obj.put("ua", PackageUtils.getUA(ctx));
            obj.put("imei1", SimInfoUtils.getImei(ctx));
            List<String> imeiList = SimInfoUtils.getImeiList(ctx);
            // imei2 is considered only when exactly two IMEIs are listed. Each entry that is
            // non-empty, passes isStartWithNumber and differs from imei1 is written, so if both
            // qualify the second overwrites the first.
            if (imeiList != null && !imeiList.isEmpty() && imeiList.size() == 2) {
                for (int i = 0; i < imeiList.size(); i++) {
                    if (!TextUtils.isEmpty(imeiList.get(i))
                            && SimInfoUtils.isStartWithNumber(imeiList.get(i))
                            && !SimInfoUtils.getImei(ctx).equals(imeiList.get(i))) {
                        obj.put("imei2", imeiList.get(i));
                    }
                }
            }
            // uid is left out entirely when the user is not logged in or no uid is stored.
            String uid = getYDAccountUID(ctx);
            if (!TextUtils.isEmpty(uid)) {
                obj.put("uid", uid);
            }

            obj.put("yddid", UserInfoUtils.getUdidInfo(ctx, "/Android/qsdb/", "y_yddid"));
            obj.put("platform", 2);
            obj.put("network", NetUtils.getReportNetworkValue(ctx));
            obj.put("apkSign", PackageUtils.getSign(ctx));
            obj.put("packageName", PackageUtils.getPackageName(ctx));
            obj.put("channelId", PackageUtils.getCHANNELID(ctx));
            obj.put("appVersion", PackageUtils.getVersionName(ctx));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("hz", e.getStackTrace() + "");
        }
        return obj.toString();
    }

    /**
     * Returns the uid from the account JSON stored under CUR_ACCOUNT, but only while LOGINSTATUS
     * is true. Otherwise, or when the stored text is not valid JSON, it returns the empty string.
     */
    public static String getYDAccountUID(Context ctx) {
        PreferenceUtils.initPreferenceUtils(ctx);
        String accountJson = PreferenceUtils.getPrefString(
                PreferenceConstants.CUR_ACCOUNT, "{}");
        boolean loginStatus = PreferenceUtils.getPrefBoolean(
                PreferenceConstants.LOGINSTATUS, false);
        String uid = "";
        if (!loginStatus) {
            return uid;
        }

        try {
            JSONObject o = new JSONObject(accountJson);
            uid = o.optString("uid");
            if (uid == null) {
                uid = "";
            }
        } catch (JSONException e) {
            uid = "";
            Log.e("hz", "parse ydaccount uid exception!");
        }

        return uid;
    }

    public static String getOAID(Context ctx) {
        PreferenceUtils.initPreferenceUtils(ctx);
        return PreferenceUtils.getPrefString(PreferenceConstants.OAID, "");
    }

    public static String getUA(Context ctx) {
        PreferenceUtils.initPreferenceUtils(ctx);
        return PreferenceUtils.getPrefString(PreferenceConstants.UA, "");
    }

    /**
     * Prefers the channel parsed from the APK. When that is empty, "error" or "yd", it falls back
     * to the CHANNELID preference and then to "yd"; with no YDChannel_ entry and abc stored, the
     * result is abc. The init call must come before the preference read, or the read returns its
     * default.
     */
    public static String getCHANNELID(Context ctx) {
        PreferenceUtils.initPreferenceUtils(ctx);
        String channelId = MutilChannelPackageUtils.getChannelFromMeta(ctx);
        if (TextUtils.isEmpty(channelId) || channelId.equals("error") || channelId.equals("yd")) {
            channelId = PreferenceUtils.getPrefString(PreferenceConstants.CHANNELID, "");
            if (TextUtils.isEmpty(channelId)) {
                channelId = "yd";
            }
        }
        return channelId;
    }

    /**
     * Unlike getCHANNELID, this never reads preferences: an empty result becomes "yd", while
     * "error" is returned unchanged.
     */
    public static String getLocalChannelId(Context ctx) {
        String channelId = MutilChannelPackageUtils.getChannelFromMeta(ctx);
        if (channelId.isEmpty()) {
            channelId = "yd";
        }
        return channelId;
    }

    /**
     * On API 24 and above it builds a content Uri through FileProvider with authority
     * packageName.provider. A provider with that authority must be declared, and the file must lie
     * in one of its configured paths. Earlier versions get a plain file Uri.
     */
    public static Uri file2Uri(File file, Context context) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(context, (context.getPackageName()) + ".provider",
                    file);
            Log.e("hz", "provider: " + context.getPackageName() + ".provider");
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }
}
