/*
 * Immutable notification with an id, text and Date, which compareTo sorts newest first.
 * getDateString formats the date in UTC with a numeric offset. getAgeText turns the time since the
 * date into text made of days, hours and minutes.
 */
package com.lorlara.mobile.myebc.models;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Hold information about a notification
 */
public class NotificationInfo implements Comparable<NotificationInfo> {
    private static final int MINUTE_IN_MILLIS = 60000;

    private final String mNotificationId;
    private final String mNotificationText;
    private final Date mNotificationDate;

	/**
	 * The third argument is the date already parsed, not its text.
	 */
	public NotificationInfo (String idString, String textString, Date date) {
        mNotificationId = idString;
        mNotificationText = textString;
		mNotificationDate = date;
	}

	public String getText() {
		return mNotificationText;
	}

	public Date getDate() {
		return mNotificationDate;
	}

    public String getDateString(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(mNotificationDate);
    }

    public String getId(){
        return mNotificationId;
    }

    public String getAgeText(Context context) {
        String ageText = "";
        // The age is the current time minus the notification date in milliseconds. It is truncated
        // to whole seconds, then split into whole days, leftover hours and leftover minutes. For
        // 93,900 s: days is 1, hours is 26−24=2 and minutes is 1565−26·60=5, giving "1 day, 2 hrs,
        // 5 mins ago".
        long differenceTime = (new Date()).getTime() - mNotificationDate.getTime();

        int secs = (int)(differenceTime / 1000);
        int days = (int) TimeUnit.SECONDS.toDays(secs);
        long hours = TimeUnit.SECONDS.toHours(secs) - (days *24);
        long minutes = TimeUnit.SECONDS.toMinutes(secs) - (TimeUnit.SECONDS.toHours(secs) * 60);

        if (days>0){
            ageText = (days == 1)? ageText +"1 day, ":
                    ageText+days+" days, ";
        }
        if (hours>0){
            ageText = (hours == 1)? ageText+"1 hr, ":
                    ageText+hours+" hrs, ";
        }
        if (minutes>0){
            ageText = (minutes == 1)? ageText +"1 min ago":
                    ageText+minutes+" mins ago";
        }

        // Any age under one minute, including a date slightly in the future, yields Just now.
        if (days == 0 && hours == 0 && minutes == 0){
            ageText = "Just now";
        }

        return ageText;
    }

    @Override
    public int compareTo(NotificationInfo another) {
        // The arguments are reversed so that later dates sort first. When either date is null, the
        // pair compares as equal.
        if (getDate() != null && another.getDate()!=null)
            return another.getDate().compareTo(getDate());
        else
            return 0;
    }
}
