/*
 * Application subclass whose only job is installing multidex support as soon as the base context
 * is attached.
 */
package com.lorlara.mobile.myebc;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MyECBApplication extends Application {

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }
}
