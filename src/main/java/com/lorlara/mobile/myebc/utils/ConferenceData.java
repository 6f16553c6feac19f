/*
 * Holds briefing dates from a JSON response in one shared instance and answers how many days
 * remain until them. setData must run first: it stores the first listed briefing's date and fills
 * a list of all briefing dates. The two day-count methods read those and return 0 when nothing was
 * stored.
 */
package com.lorlara.mobile.myebc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceData {
    private static final ConferenceData singleton = new ConferenceData();
    private ArrayList<Date> dateList;

    public Date date;

    public static ConferenceData getInstance()
    {
        return singleton;
    }


    /**
     * TimeUnit.convert truncates toward zero, so a gap of 36 hours yields 1 day and a gap of minus
     * 12 hours yields 0.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillisec = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS);
    }


    public void setData(JSONObject conferencedata){
        // Cleared first so that an empty or failed response makes getDayUntilStart and
        // getDayUntilNextBriefing return 0 rather than a stale count.
        date = null;
        dateList = null;
        try {
            JSONArray dateArray = conferencedata.getJSONArray("Briefings");
            if (dateArray.length() != 0){

                String dateString = dateArray.getJSONObject(0).getJSONObject("Briefing").getString("Briefing_Date__c");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                // With no time zone set on the formatter, the result is midnight of the briefing
                // day in the default zone.
                date = formatter.parse(dateString);
                fillBriefingDates(dateArray);
            }

        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Counts from now to the first briefing in response order, which need not be the earliest one.
     */
    public long getDayUntilStart(){
        if (date == null){
            return 0;
        }
        Date todayDate = new Date();
        return getDateDiff(todayDate,date, TimeUnit.DAYS);
    }

    public long getDayUntilNextBriefing(){
        if (dateList == null){
            return 0;
        }

        // Sorting in place makes the first non-negative gap the nearest upcoming briefing. A
        // briefing dated today gives a gap of minus some hours, which truncates to 0 and so still
        // counts.
        Collections.sort(dateList);
        for (Date date : dateList){
            if (getDateDiff(new Date(),date, TimeUnit.DAYS) >= 0){
                return getDateDiff(new Date(),date, TimeUnit.DAYS);
            }
        }
        // Also returned when every briefing is past, so callers can't tell that case from a
        // briefing today.
        return 0;
    }

    private void fillBriefingDates(JSONArray dateArray) throws JSONException, ParseException {
        dateList = new ArrayList<>();

        for (int i = 0; i < dateArray.length(); i ++){
            String dateString = dateArray.getJSONObject(i).getJSONObject("Briefing").getString("Briefing_Date__c");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date dateObj = formatter.parse(dateString);
            dateList.add(dateObj);
        }
    }
}
