/*
 * Tests how Helper turns the stored consolidated data into Briefings objects. It covers briefing
 * and session order, speakers matched by name, the draft attachment, a briefing that cannot be
 * built, choosing the current briefing, and mapping time zone abbreviations. The data is lenient
 * org.json text with unquoted keys and single quotes, built by the two helpers at the end.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorlara.mobile.myebc.models.Briefings;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.SettingsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class BriefingRulesTest extends AppTestCase {

    @Test
    public void briefingBuildOrdersSessionsJoinsLeadersByNameAndKeepsTheDraftAttachment() throws Exception {
        // DRAFT is listed first and FINAL second, but the result puts FINAL first (it also has the
        // earlier date), so input order is not kept.
        store("{LocalInfo:[],Briefings:["
                + "{Briefing:{Name:'DRAFT',Briefing_Date__c:'2030-02-01',Agenda_Status__c:'Draft'},Sub_Objects:{Attendees:[],"
                + "Sessions:[" + session("Opening", "2030-02-01T15:00", "Maya Chen") + "],"
                + "Attachments:[{AttachmentName:'first.pdf',DownloadURL:'http://files.example/first.pdf'},"
                + "{AttachmentName:'second.pdf',DownloadURL:'http://files.example/second.pdf'}]}},"
                + "{Briefing:{Name:'FINAL',Briefing_Date__c:'2030-01-10',Agenda_Status__c:'Final'},Sub_Objects:{Attendees:[],"
                + "Sessions:[" + session("Late", "2030-01-11T00:15", null) + "," + session("Lunch", "2030-01-10T17:00", "Representative")
                + "," + session("First", "2030-01-10T14:00", "Maya Chen") + "," + session("Talk", "2030-01-10T15:00", "Rahul Iyer")
                + "]}}]}");

        List<Briefings> briefings = Helper.getBriefingItems();
        assertEquals("FINAL", briefings.get(0).name);
        assertEquals("DRAFT", briefings.get(1).name);
        List<Briefings.Session> sessions = briefings.get(0).getSessions();
        String order = "";
        for (Briefings.Session session : sessions) {
            order += session.name + " ";
        }
        // Sessions come back in start order, 14:00, 15:00, 17:00, then 00:15 of the next day. If
        // only the clock time counted, Late would come first.
        assertEquals("First Talk Lunch Late ", order);
        // The briefing's start equals that of its first sorted session, read as UTC:
        // 2030-01-10T14:00 becomes 14:00Z.
        assertEquals(Instant.parse("2030-01-10T14:00:00Z").toEpochMilli(), briefings.get(0).startTime.getTime());

        // One speaker per name, shared by every session the name leads; "Representative" is none.
        assertEquals(2, Helper.getLeaderItems().size());
        Briefings.Session opening = briefings.get(1).getSessions().get(0);
        assertEquals("Maya Chen", sessions.get(0).leader.getName());
        // The very same leader object is shared across both briefings, not an equal copy.
        assertSame(sessions.get(0).leader, opening.leader);
        assertTrue(Helper.getLeaderItems().contains(opening.leader));
        assertEquals("Rahul Iyer", sessions.get(1).leader.getName());
        // Lunch names a placeholder leader and Late has no Discussion_Leader__r at all, and both
        // end up with no leader.
        assertNull(sessions.get(2).leader);
        assertNull(sessions.get(3).leader);

        // The 'Draft' agenda status sets isDraft, and of the two attachments only the first listed
        // is kept.
        assertTrue(briefings.get(1).isDraft);
        assertEquals("first.pdf", briefings.get(1).getAttachment().getFilename());
        assertEquals("http://files.example/first.pdf", briefings.get(1).getAttachment().getDownloadUrl());
        // A briefing with no Attachments key has no attachment.
        assertNull(briefings.get(0).getAttachment());
    }

    @Test
    public void aBriefingThatCannotBeBuiltLosesNoLaterOne() throws Exception {
        // EMPTY has no sessions and no attendees, and NO PDF is a draft with an empty attachment
        // list. Only the last item is checked, so failing to build an earlier briefing must not
        // stop LATER from being built.
        store("{LocalInfo:[],Briefings:["
                + "{Briefing:{Name:'EMPTY',Briefing_Date__c:'2030-01-05',Agenda_Status__c:'Final'},Sub_Objects:{Sessions:[]}},"
                + "{Briefing:{Name:'NO PDF',Briefing_Date__c:'2030-01-06',Agenda_Status__c:'Draft'},"
                + "Sub_Objects:{Sessions:[" + session("Welcome", "2030-01-06T15:00", null) + "],Attachments:[]}},"
                + "{Briefing:{Name:'LATER',Briefing_Date__c:'2030-01-10',Agenda_Status__c:'Final'},"
                + "Sub_Objects:{Sessions:[" + session("Opening", "2030-01-10T15:00", null) + "]}}]}");
        List<Briefings> briefings = Helper.getBriefingItems();
        assertEquals("LATER", briefings.get(briefings.size() - 1).name);
    }

    @Test
    public void currentBriefingIsTheNextUpcomingOneOrElseTheLatest() throws Exception {
        SettingsManager settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        // Starts are 3 days back, 10 ahead and 3 ahead. NEXT wins as the nearest future start,
        // although it is listed last.
        settings.setBriefings(new JSONArray("[" + starting("PAST", -3) + "," + starting("LATER", 10) + "," + starting("NEXT", 3) + "]"));
        assertEquals("NEXT", Helper.getCurrentBriefing(RuntimeEnvironment.getApplication()).name);
        // With no upcoming start, the most recent past one (1 day back) is chosen.
        settings.setBriefings(new JSONArray("[" + starting("LAST", -1) + "," + starting("EARLIER", -3) + "]"));
        assertEquals("LAST", Helper.getCurrentBriefing(RuntimeEnvironment.getApplication()).name);
    }

    @Test
    public void briefingTimeZoneAbbreviationsBecomeRegionIds() throws Exception {
        // Abbreviations match in any case, as "pst" and "Est" show, and a full region id passes
        // through unchanged.
        String[][] zones = {{"IST", "Asia/Calcutta"}, {"pst", "America/Los_Angeles"}, {"CST", "America/Chicago"},
                {"Est", "America/New_York"}, {"Europe/Berlin", "Europe/Berlin"}};
        for (String[] zone : zones) {
            assertEquals(zone[1], new Briefings(new JSONObject(
                    "{Agenda_Status__c:'Final',Briefing_Timezone__c:'" + zone[0] + "'}")).timeZone);
        }
        // A missing Briefing_Timezone__c gives an empty string rather than null.
        assertEquals("", new Briefings(new JSONObject("{Agenda_Status__c:'Final'}")).timeZone);
    }

    private static String session(String name, String start, String leader) {
        // Start and end are set to the same instant, the string times are left empty, and the
        // leader is added as a nested name only when one is given.
        return "{Name:'" + name + "',Start_Time__c:'" + start + "',EndTime__c:'" + start
                + "',Start_Time_STRING__c:'',End_Time_STRING__c:''"
                + (leader == null ? "" : ",Discussion_Leader__r:{Name:'" + leader + "'}") + "}";
    }

    private static String starting(String name, int days) {
        // UTC now plus the given days, with milliseconds and a numeric offset such as +0000.
        String start = ZonedDateTime.now(ZoneOffset.UTC).plusDays(days)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        return "{Briefing:{Name:'" + name + "',Agenda_Status__c:'Final',Start__c:'" + start + "'}}";
    }
}
