package com.lorlara.mobile.myebc.utils;

import android.content.Intent;
import android.provider.CalendarContract;

import java.util.Date;
import java.util.TimeZone;

public class CalendarIntent {
    public static Intent createCalendarIntent(String title, Date startDate, Date endDate) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", title);
        // The insert extras take epoch milliseconds.
        intent.putExtra("beginTime", startDate.getTime());
        intent.putExtra("endTime", endDate.getTime());
        // Always the daylight-saving short name of Helper.TIME_ZONE, whatever the event's date.
        intent.putExtra("calendar_timezone", Helper.TIME_ZONE.getDisplayName(true, TimeZone.SHORT));
        intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        return intent;
    }
}
