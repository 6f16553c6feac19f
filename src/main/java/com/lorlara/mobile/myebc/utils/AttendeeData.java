/*
 * Keeps one attendee's name, company, dietary preference and contact-sharing choice in a single
 * shared instance, filled from a JSON record by setData.
 */
package com.lorlara.mobile.myebc.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendeeData {
    public String name;
    public String company_name;
    public String dietaryPreferences;
    public boolean shareContact;

    private static final AttendeeData singleton = new AttendeeData();

    public static AttendeeData getInstance()
    {
        return singleton;
    }

    public void setData(JSONObject attendeedata){
        // Fields are assigned in order, so a missing key stops the update partway. If
        // Share_Contact_Info__c is absent, the first three fields take new values while
        // shareContact keeps its old one.
        try {
            name = attendeedata.getJSONObject("Contact__r").getString("Name");
            company_name = attendeedata.getJSONObject("Contact__r").getString("Account_Name__c");
            if (attendeedata.has("Dietary_Preference__c")){
                dietaryPreferences = attendeedata.getString("Dietary_Preference__c");
            }else{
                dietaryPreferences = "";
            }
            shareContact = attendeedata.getBoolean("Share_Contact_Info__c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
