/*
 * Reads and writes typed values in one private preferences file, which prefs() opens again on each
 * call. The ad-push consent accessors are thin wrappers that fix the key and use a false default.
 * Every save goes through commit(), so the write finishes on the calling thread before the method
 * returns.
 */
package com.talnoria.newtoeicvoca.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags, kept in one preferences file.
 */
public class SharedPreferenceHelper {
    private static final String PREFS_NAME = "newtoeicvoca.pref";

    /**
     * Keys of the two consent flags, which share the file with any key passed to the generic load
     * and save methods.
     */
    private static final String KEY_AD_PUSH_AGREEMENT = "ad_push_agreement";
    private static final String KEY_SHOW_AD_PUSH_AGREEMENT = "show_ad_push_agreement";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously and returns a success flag, which every save method here
        // drops.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int loadInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Whether the user agreed to ad pushes; false until answered.
     */
    public static boolean getADPushAgreement(Context context) {
        return loadBoolean(context, KEY_AD_PUSH_AGREEMENT, false);
    }

    public static void setADPushAgreement(Context context, boolean agreed) {
        saveBoolean(context, KEY_AD_PUSH_AGREEMENT, agreed);
    }

    /**
     * Whether the consent question has been answered once.
     */
    public static boolean getShowADPushAgreement(Context context) {
        // Defaults to false, so before any save the question counts as not yet answered.
        return loadBoolean(context, KEY_SHOW_AD_PUSH_AGREEMENT, false);
    }

    public static void setShowADPushAgreement(Context context, boolean shown) {
        saveBoolean(context, KEY_SHOW_AD_PUSH_AGREEMENT, shown);
    }
}
