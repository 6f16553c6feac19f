/*
 * Wraps one private SharedPreferences file. Reads go straight to the store. putBoolean and clear
 * only stage changes in the editor made with the instance, so getBoolean does not see them until
 * commit. getInstance builds a new wrapper on each call, so staged changes belong to that wrapper
 * alone.
 */
package com.lorlara.mobile.myebc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preference store. Writes gather in an editor until commit.
 */
public class MyECBSharedPreferences {

    private final SharedPreferences mPreferences;
    private final SharedPreferences.Editor mEditor;

    private MyECBSharedPreferences(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static MyECBSharedPreferences getInstance(Context context, String name) {
        return new MyECBSharedPreferences(context, name);
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void clear() {
        mEditor.clear();
    }

    public boolean commit() {
        // Writes the staged changes synchronously and returns whether the write succeeded.
        return mEditor.commit();
    }
}
