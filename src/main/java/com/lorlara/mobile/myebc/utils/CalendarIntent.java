/*
 * Builds, but does not start, an insert Intent that asks a calendar app to add an event with the
 * given title, start, end, time zone and busy availability.
 */
package com.lorlara.mobile.myebc.utils;

import android.content.Intent;
import android.provider.CalendarContract;

import java.util.Date;

public class CalendarIntent {
    public static Intent createCalendarIntent(String title, Date startDate, Date endDate) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", title);
        // Times are passed as epoch milliseconds, so they don't depend on any time zone.
        intent.putExtra("beginTime", startDate.getTime());
        intent.putExtra("endTime", endDate.getTime());
        // The zone ID of Helper.TIME_ZONE, so the calendar applies its own daylight rules.
        intent.putExtra("calendar_timezone", Helper.TIME_ZONE.getID());
        intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        return intent;
    }
}
