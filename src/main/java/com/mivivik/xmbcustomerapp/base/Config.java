/*
 * Persists four string values in one private SharedPreferences file named by APP_ID, so every
 * screen reads the same data: a ';'-separated URL list, a title string, a name and a store sid.
 * Each getter returns null until its setter has run. Each setter writes through commit(), which is
 * synchronous, so a getter called on the next line already sees the new value. The fragments split
 * the cached URL on ';', and the QR dialog helper builds its code from the sid.
 */
package com.mivivik.xmbcustomerapp.base;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

    /**
     * Also serves as the preferences file name, so changing it opens a new, empty file and every
     * earlier value reads back as null.
     */
    public static final String APP_ID = "com.mivivik.mzbyzphoneapp";
    public static final String KEY_URL = "url";
    public static final String KEY_STR = "str";
    public static final String KEY_NAME = "name";
    public static final String KEY_SID = "sid";

    public static String getCachedUrl(Context context) {
        SharedPreferences pref = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
        return pref.getString(KEY_URL, null);
    }

    /**
     * Stores the value under KEY_URL whatever the parameter is called. Readers split it on ';' and
     * take index 0, 1 and 2 for the community, find and index tabs, so it must hold at least three
     * entries before those tabs are created.
     */
    public static void cachedUrl(Context context, String token) {
        SharedPreferences pref = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_URL, token);
        // commit() writes to disk before returning, unlike apply(), and returns a success flag.
        editor.commit();
    }

    public static String getCachedStr(Context context) {
        SharedPreferences pref = context.getSharedPreferences(APP_ID,
                Context.MODE_PRIVATE);
        return pref.getString(KEY_STR, null);
    }

    public static void cachedStr(Context context, String str) {
        SharedPreferences pref = context.getSharedPreferences(APP_ID,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_STR, str);
        editor.commit();
    }

    public static String getCachedName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(APP_ID,
                Context.MODE_PRIVATE);
        return pref.getString(KEY_NAME, null);
    }

    public static void cachedName(Context context, String name) {
        SharedPreferences pref = context.getSharedPreferences(APP_ID,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_NAME, name);
        editor.commit();
    }

    public static String getCachedSid(Context context) {
        SharedPreferences pref = context.getSharedPreferences(APP_ID,
                Context.MODE_PRIVATE);
        return pref.getString(KEY_SID, null);
    }

    public static void cachedSid(Context context, String sid) {
        SharedPreferences pref = context.getSharedPreferences(APP_ID,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_SID, sid);
        editor.commit();
    }

}
