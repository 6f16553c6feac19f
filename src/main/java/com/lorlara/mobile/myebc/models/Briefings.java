/*
 * Briefing model filled from one JSON record. The JSON constructor copies the known keys, maps
 * short time-zone codes to region IDs and parses the start time. Sessions, and for drafts only the
 * attachment, are added afterwards through setSessions and setAttachmentFromJSON. Session formats
 * a room and a start–end hour range in the briefing's time zone, so callers pass the outer
 * timeZone field into getRoomAndDateString.
 */
package com.lorlara.mobile.myebc.models;

import com.lorlara.mobile.myebc.utils.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Briefing Model to contain details of briefings.
 */


public class Briefings {
    /**
     * These defaults hold only for the no-argument constructor. The JSON constructor overwrites
     * both, using an empty string when the key is absent.
     */
    public String city = "Houston";
    public String timeZone = "America/Chicago";

    /**
     * Model to contain details of Attachments.
     */
    public static class Attachment {
        private String filename;
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }

    /**
     * Model to contain details of sessions.
     */
    public static class Session {
        public String briefingName;
        public String briefingTitle;
        public String name;
        public String startDate;
        public String room;
        public String startTime;
        public String endTime;
        public String description;
        public Leader leader;
        public String type;
        public int sequence;
        public String startTimeString;
        public String endTimeString;

        /**
         * Both hour strings come from Helper.getHourStr with the session's start date.
         * TimeZone.getTimeZone returns GMT for an ID it does not know, including an empty one, so
         * an unmapped zone formats in GMT. Without a room, only the range is returned.
         */
        public String getRoomAndDateString(String timeZone) {
            if (room != null) {
                return room + " " + Helper.getHourStr(startDate, startTime, TimeZone.getTimeZone(timeZone)) + " - " + Helper.getHourStr(startDate, endTime, TimeZone.getTimeZone(timeZone));
            } else {
                return Helper.getHourStr(startDate, startTime, TimeZone.getTimeZone(timeZone)) + " - " + Helper.getHourStr(startDate, endTime, TimeZone.getTimeZone(timeZone));
            }
        }
    }

    private List<Session> sessions;
    public String startDate;
    public Date startTime;
    public Date endTime;
    public String briefing_title;
    public String room;
    public String name;
    public boolean isDraft;

    private Attachment attachment;

    public Briefings() {
    }


    /**
     * Reads a briefing record from JSON; one without Agenda_Status__c is not a draft. Any exception
     * is printed. Fields not yet assigned keep their defaults or null.
     */
    public Briefings(JSONObject json) {
        try {
            this.startDate = json.has("Briefing_Date__c") ? json.getString("Briefing_Date__c") : null;
            // The room prefers Briefing_Room__c, falls back to Field_Briefing_Location__c, and is
            // otherwise null.
            this.room = json.has("Briefing_Room__c") ? json.getString("Briefing_Room__c") : json.has("Field_Briefing_Location__c") ? json.getString("Field_Briefing_Location__c") : null;
            this.name = json.has("Name") ? json.getString("Name") : null;
            this.briefing_title = json.has("Briefing_Title__c") ? json.getString("Briefing_Title__c") : null;
            // Only the exact, case-sensitive value Draft marks a draft.
            this.isDraft = json.has("Agenda_Status__c") && json.getString("Agenda_Status__c").equals("Draft");
            // The attachment object exists only for drafts, so setAttachmentFromJSON must be
            // called on a draft briefing.
            if (isDraft)
                this.attachment = new Attachment();
            city = json.has("City__c") ? json.getString("City__c") : "";
            timeZone = json.has("Briefing_Timezone__c") ? json.getString("Briefing_Timezone__c") : "";
            // Four abbreviations are mapped case-insensitively to region IDs that TimeZone
            // understands. Any other value is kept as given.
            if (timeZone.equalsIgnoreCase("IST"))
                timeZone = "Asia/Calcutta";
            if (timeZone.equalsIgnoreCase("PST"))
                timeZone = "America/Los_Angeles";
            if (timeZone.equalsIgnoreCase("CST"))
                timeZone = "America/Chicago";
            if (timeZone.equalsIgnoreCase("EST"))
                timeZone = "America/New_York";

            // Z expects a numeric offset such as -0600, after the literal dot and three
            // millisecond digits.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSSZ");
            // This is parsed last, so when it throws, the fields above are already set and only
            // startTime stays null.
            this.startTime = df.parse(json.has("Start__c") ? json.getString("Start__c") : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSessions(List<Session> sessions) {
        this.sessions = sessions;
    }

    public List<Session> getSessions() {
        return this.sessions;
    }

    /**
     * Missing keys become empty strings rather than null.
     */
    public void setAttachmentFromJSON(JSONObject attachmentJson) {
        try {
            this.attachment.setFilename(attachmentJson.has("AttachmentName") ? attachmentJson.getString("AttachmentName") : "");
            this.attachment.setDownloadUrl(attachmentJson.has("DownloadURL") ? attachmentJson.getString("DownloadURL") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Attachment getAttachment() {
        return this.attachment;
    }
}
