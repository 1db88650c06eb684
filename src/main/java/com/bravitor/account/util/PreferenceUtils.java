/*
 * Wraps the app's default SharedPreferences behind static getters and setters, all going through
 * one static context set by initPreferenceUtils. Until that call, or after it is given null, every
 * getter returns its default, every setter and JSON helper does nothing, and hasKey is false. The
 * JSON helpers keep a JSON object serialized as a string under one key and change a single field
 * by reading, parsing, editing and writing it back. Writes use commit, which saves synchronously;
 * its result is ignored.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils {

    /**
     * Shared by all callers. Each initPreferenceUtils call replaces it, so the context passed last
     * decides which preferences are used.
     */
    private static Context mContext = null ;
    public static final String LOGINSTATUS = "login_status";
    public static final String CUR_ACCOUNT = "cur_account";

    public static void initPreferenceUtils(Context context){
        mContext = context;
    }

    public static String getPrefString(String key, final String defaultValue)
    {
        final String defaultValue_temp=defaultValue;

        if(mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            return settings.getString(key, defaultValue_temp);
        }
        else{
            return defaultValue_temp;
        }
    }


    /**
     * Stores value as field keyValue of the JSON object kept under key, starting from {} when
     * nothing is stored yet. JSONObject.put replaces any existing field of that name. A null
     * keyValue or value, or a stored string that is not valid JSON, leaves the preference
     * unchanged.
     */
    public static void setPrefJsonNoWriteOver(String key, String keyValue, JSONObject value){

        String keyValue_temp=keyValue;
        JSONObject value_temp=value;
        if(keyValue_temp!=null && mContext != null && value_temp!=null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            String orgValue = settings.getString(key, "{}");
            try {
                JSONObject jsonObject = new JSONObject(orgValue);
                jsonObject.put(keyValue_temp, value_temp);
                settings.edit().putString(key, jsonObject.toString()).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the same read, edit and write cycle with an int field: with {"a":1} stored, keyValue b
     * and value 2, the stored object gains b:2 beside a:1.
     */
    public static void setPrefJson(String key, String keyValue, int value) {

        String keyValue_temp=keyValue;
        int value_temp=value;
        if(keyValue_temp!=null && mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            String orgValue = settings.getString(key, "{}");
            try {
                JSONObject jsonObject = new JSONObject(orgValue);
                jsonObject.put(keyValue_temp, value_temp);
                settings.edit().putString(key, jsonObject.toString()).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes one field from the stored JSON object. If the field is absent the key is still
     * rewritten, and if nothing was stored, {} is written.
     */
    public static void removeJsonKey(String key, String keyValue) {
        String keyValue_temp=keyValue;

        if(keyValue_temp!=null && mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            String orgValue = settings.getString(key, "{}");
            try {
                JSONObject jsonObject = new JSONObject(orgValue);
                jsonObject.remove(keyValue_temp);
                settings.edit().putString(key, jsonObject.toString()).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public static void setPrefString(String key, final String value)
    {
        final String value_temp=value;

        if(mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            settings.edit().putString(key, value_temp).commit();
        }
    }


    public static boolean getPrefBoolean(String key, final boolean defaultValue)
    {
        final boolean defaultValue_temp=defaultValue;

        if(mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            return settings.getBoolean(key, defaultValue_temp);
        }
        else{
            return defaultValue_temp;
        }
    }

    /**
     * Unlike the getters, this reports whether the key is stored at all, so a stored value equal
     * to a default can be told apart from no value.
     */
    public static boolean hasKey(String key) {
        if (mContext == null) {
            return false;
        }
        return PreferenceManager.getDefaultSharedPreferences(mContext).contains(key);
    }


    public static void setPrefBoolean(String key, final boolean value)
    {
        final boolean value_temp=value;
        if(mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            settings.edit().putBoolean(key, value_temp).commit();
        }
    }


    public static void setPrefInt(String key, final int value)
    {
        final int value_temp=value;
        if(mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            settings.edit().putInt(key, value_temp).commit();
        }
    }

    public static int getPrefInt(String key, final int defaultValue)
    {
        final int defaultValue_temp=defaultValue;
        if(mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            return settings.getInt(key, defaultValue_temp);
        }
        else{
            return defaultValue_temp;
        }
    }

    public static void setPrefFloat(String key, final float value)
    {
        final float value_temp=value;

        if(mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            settings.edit().putFloat(key, value_temp).commit();
        }

    }

    public static float getPrefFloat(String key, final float defaultValue)
    {
        final float defaultValue_temp=defaultValue;
        if(mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            return settings.getFloat(key, defaultValue_temp);
        }
        else{
            return defaultValue_temp;
        }
    }

    public static void setSettingLong(String key, final long value)
    {
        final long value_temp=value;
        if(mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            settings.edit().putLong(key, value_temp).commit();
        }
    }

    /**
     * Reads the long written by setSettingLong; both use the same default preferences and keys.
     */
    public static long getPrefLong(String key, final long defalutValue)
    {
        final long defalutValue_temp=defalutValue;
        if(mContext != null) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            return settings.getLong(key, defalutValue_temp);
        }
        else{
            return defalutValue_temp;
        }
    }


    /**
     * Clears whichever SharedPreferences object is passed, which need not be the default one, and
     * does not depend on the static context.
     */
    public static void clearPreference(final SharedPreferences p)
    {
        final SharedPreferences p_temp=p;
        p_temp.edit().clear().commit();
    }

}
