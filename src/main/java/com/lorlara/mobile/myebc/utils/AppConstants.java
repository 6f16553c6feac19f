/*
 * Gathers shared time zone IDs and date formats used across the app. The formats use the device's
 * default locale and time zone, since none is given.
 */
package com.lorlara.mobile.myebc.utils;

import java.text.SimpleDateFormat;

public class AppConstants {
    public static final String EST = "America/New_York";
    public static final String IST = "Asia/Calcutta";
    public static final String PST = "America/Los_Angeles";
    public static final String CST = "America/Chicago";
    public static final SimpleDateFormat formatFullDateTime = new SimpleDateFormat("yyyy-MM-dd'T'h:mm a");	//2015-11-09T1:00 PM
    /**
     * Parses and prints 24-hour timestamps with milliseconds and a numeric offset, such as
     * 2017-06-26T07:01:35.000+0000.
     */
    public static final SimpleDateFormat formatFullOffsetDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSSZ");
    public static final SimpleDateFormat formatFlightDate = new SimpleDateFormat("EEEE, MMMM d, yyyy");
    public static final SimpleDateFormat formatPickupDate = new SimpleDateFormat("h:mm a, EEEE, MMMM d, yyyy");
    /**
     * The hh pads the hour to two digits, giving 01:00 PM, whereas the h in the other formats
     * gives 1:00 PM.
     */
    public static final SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm a");
    public static final SimpleDateFormat formatDateYear = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat formatDate = new SimpleDateFormat("d MMM");
    public static final SimpleDateFormat formatDay = new SimpleDateFormat("EEEE");	//Tuesday
}
