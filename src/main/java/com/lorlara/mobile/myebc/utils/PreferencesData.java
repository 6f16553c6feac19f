/*
 * Stores one weather unit flag in the preference file named by AppUserSharedPreference, reads it
 * back, and can wipe that file. Each method fetches the MyECBSharedPreferences wrapper by that
 * same name, so all three act on one store.
 */
package com.lorlara.mobile.myebc.utils;

import android.content.Context;

public class PreferencesData {

    private static String AppUserSharedPreference = "my_ecb__shared_preference";
    private static String USER_WEATHER_PREFERENCE = "_shared_user_preference";

    /**
     * set the users prefered type for weather
     */
    public static void setPreferedTypeForWeather(Context mContext, boolean isFarenheits) {
        MyECBSharedPreferences mPreferenceManager = MyECBSharedPreferences.getInstance(mContext, AppUserSharedPreference);
        mPreferenceManager.putBoolean(USER_WEATHER_PREFERENCE, isFarenheits);
        mPreferenceManager.commit();
    }

    /**
     * get users prefered type of weather.
     * @return true if farenheits, false if celsius.
     */
    public static boolean getPreferedTypeForWeather(Context mContext) {
        MyECBSharedPreferences mPreferenceManager = MyECBSharedPreferences.getInstance(mContext, AppUserSharedPreference);
        // With nothing stored the default true is returned, so the unit reads as Fahrenheit until
        // the user sets it.
        return mPreferenceManager.getBoolean(USER_WEATHER_PREFERENCE, true);
    }

    /**
     * Clears all shared data.
     */
    public static void clearAllPreferencesData(Context mContext) {
        // Any exception is printed and swallowed, so callers never learn that clearing failed.
        try {
            MyECBSharedPreferences mPreferenceManager = MyECBSharedPreferences.getInstance(mContext, AppUserSharedPreference);
            mPreferenceManager.clear();
            mPreferenceManager.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
