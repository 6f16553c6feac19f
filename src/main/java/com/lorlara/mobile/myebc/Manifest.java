/*
 * Holds the app's two custom permission names as string constants inside a nested class named
 * permission.
 */
package com.lorlara.mobile.myebc;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.lorlara.mobile.myebc.permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE = "com.lorlara.mobile.myebc.permission.MAPS_RECEIVE";
    }
}
