/*
 * Turns a JSON array, whose elements each wrap an about object, into a list of AboutBMCInfo built
 * from that object's headline, content blurb and website URL.
 */
package com.lorlara.mobile.myebc.utils;

import com.lorlara.mobile.myebc.models.AboutBMCInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutDataParser {

    public static List<AboutBMCInfo> parseAboutData(JSONArray aboutInfoArray) {
        List<AboutBMCInfo> aboutInfoList = new ArrayList<>();
        for (int i = 0; i < aboutInfoArray.length(); i ++) {
            // The try sits inside the loop, so an element missing any key is logged and skipped.
            // For example, three elements with the second lacking Headline__c give a list of two.
            try {
                JSONObject aboutInfoObj = aboutInfoArray.getJSONObject(i).getJSONObject("about");
                String headline = aboutInfoObj.getString("Headline__c");
                String contentBlurb = aboutInfoObj.getString("Content_Blurb__c");
                String aboutWebsiteURL = aboutInfoObj.getString("About_BMC_Website_URL__c");
                aboutInfoList.add(new AboutBMCInfo(headline, contentBlurb, aboutWebsiteURL));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return aboutInfoList;
    }
}
