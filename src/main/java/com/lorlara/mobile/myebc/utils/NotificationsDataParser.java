/*
 * Parses a notifications response into one list of NotificationInfo, attendee notifications first
 * and briefing notifications after them. Each item needs Id, Body and CreatedDate. A date that
 * fails to parse gives a null created date but still keeps the item.
 */
package com.lorlara.mobile.myebc.utils;

import com.lorlara.mobile.myebc.models.NotificationInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsDataParser {

    private static final SimpleDateFormat formatFullDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSSZ");	//2017-06-26T07:01:35.000+0000

    public static List<NotificationInfo> parseNotifications(JSONObject response) {
        List<NotificationInfo> notifications = new ArrayList<>();
        // One try covers both arrays, so a missing key in any item stops parsing there. The items
        // already added are returned, and if the failure is in the attendee array, no briefing
        // items are read.
        try {
            JSONArray attendeeNotifications = response.getJSONArray("AttendeeNotifications");
            for (int i = 0; i < attendeeNotifications.length(); i ++) {
                NotificationInfo parsedObj = parseNotificationItem(attendeeNotifications.getJSONObject(i));
                notifications.add(parsedObj);
            }

            JSONArray briefingNotifications = response.getJSONArray("BriefingNotifications");
            for (int i = 0; i < briefingNotifications.length(); i ++) {
                NotificationInfo parsedObj = parseNotificationItem(briefingNotifications.getJSONObject(i));
                notifications.add(parsedObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notifications;
    }

    private static NotificationInfo parseNotificationItem(JSONObject itemObj) throws JSONException {
        String id = itemObj.getString("Id");
        String body = itemObj.getString("Body");
        String createdDateString = itemObj.getString("CreatedDate");
        Date createdDate = null;
        try {
            // The numeric offset is parsed with the time, so 07:01:35.000+0000 is read as a UTC
            // instant.
            createdDate = formatFullDateTime.parse(createdDateString);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return new NotificationInfo(id, body, createdDate);
    }

}
