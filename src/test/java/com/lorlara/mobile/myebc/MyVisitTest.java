/*
 * Covers the My Visit screens: the briefing picker and agenda, draft briefings shown as a PDF,
 * session and speaker pages, attendees, materials and the floor plan. Tests open the screen
 * through the main navigation activity, read rows built straight from list adapters, and reach
 * private fields such as a view's PDF file or a drawable's bitmap by name. Briefing dates are
 * relative to today. day and utc rebuild them from LocalDate.now, and houstonTime converts a UTC
 * time on day five to the America/Chicago clock the screens use. Files created in the public
 * Downloads directory play the part of finished downloads.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.myvisit.FloorPlanFragment;
import com.lorlara.mobile.myebc.fragments.myvisit.MyVisitFragment;
import com.lorlara.mobile.myebc.fragments.myvisit.MyVisitLeaderDetailFragment;
import com.lorlara.mobile.myebc.fragments.myvisit.SessionDetailFragment;
import com.lorlara.mobile.myebc.models.Leader;
import com.lorlara.mobile.myebc.utils.FloorPlanEvent;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.SettingsManager;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

public class MyVisitTest extends AppTestCase {

    /**
     * File name of the draft briefing's agenda. It appears both at the end of its server URL and
     * in Downloads.
     */
    static final String DRAFT_PDF = "Northwind_Workshop_Draft_Agenda.pdf";

    @Test
    public void agendaListsTheFinalBriefingInItsZoneAndAddsItToTheCalendar() throws Exception {
        MainNavigationActivity main = open(MenuItem.MY_VISIT);
        LinearLayout footer = (LinearLayout) main.findViewById(R.id.briefingDateLayout);
        // The footer has one entry per briefing, labelled with dates five and twenty days ahead.
        assertEquals(2, footer.getChildCount());
        assertEquals(day(5, "dd MMM").toUpperCase(), ((TextView) footer.getChildAt(0)).getText().toString());
        assertEquals(day(20, "dd MMM").toUpperCase(), ((TextView) footer.getChildAt(1)).getText().toString());
        // The first briefing is selected by default, so its text is white while the other entry
        // stays tan.
        assertEquals(main.getResources().getColor(R.color.white), ((TextView) footer.getChildAt(0)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.tan), ((TextView) footer.getChildAt(1)).getCurrentTextColor());
        assertEquals("NORTHWIND ENERGY EXECUTIVE BRIEFING", text(main, R.id.myvisit_agenda_briefing_title));
        assertEquals("Galveston Room", text(main, R.id.myvisit_agenda_briefing_room));
        assertEquals(day(5, "dd MMM yyyy").toUpperCase(), text(main, R.id.myvisit_agenda_briefing_date));

        // Shuffled in the data; listed by start, in Houston's time.
        String[][] sessions = {{"Welcome and Introductions", "14:00"}, {"Your Objectives for the Day", "14:30"},
                {"Morning Break", "15:30"}, {"Automating Operations at Scale", "15:45"}, {"Working Lunch", "17:00"},
                {"Architecture Roundtable", "18:00"}, {"Summary and Next Steps", "19:00"}, {"Transfer to Airport", "19:45"}};
        ListView list = (ListView) main.findViewById(R.id.listViewSessions);
        // Sessions appear in start order, so a row's index follows the sorted table above rather
        // than the data order.
        assertEquals(sessions.length, list.getAdapter().getCount());
        for (int i = 0; i < sessions.length; i++) {
            View row = row(list, i);
            assertEquals(sessions[i][0], text(row, R.id.txtSessionName));
            assertEquals(houstonTime(sessions[i][1]), text(row, R.id.txtRoomAndDate));
        }
        // Rows carry different icons, and the first and last rows are checked by the drawable id
        // their icon came from.
        assertEquals(R.drawable.session_icon_handshake, icon(row(list, 0)));
        assertEquals(R.drawable.session_icon_departure_car, icon(row(list, 7)));

        main.findViewById(R.id.myvisit_agenda_img_add).performClick();
        // Adding to the calendar first asks for permission, and the insert happens only once
        // grantAsked answers.
        grantAsked(main);
        ContentValues event = lastCalendarEvent(main);
        assertEquals("BRF-00412", event.getAsString(CalendarContract.Events.TITLE));
        // Calendar times are UTC epoch milliseconds. The event starts at the first session, 14:00
        // on day five, and ends at 20:15, which is after the last session's 19:45 start.
        assertEquals(utc(5, "14:00"), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(utc(5, "20:15"), (long) event.getAsLong(CalendarContract.Events.DTEND));
    }

    @Test
    public void draftBriefingIsFetchedThenShownAsPdfInAgendaAndSpeakers() throws Exception {
        MainNavigationActivity main = open(MenuItem.MY_VISIT);
        LinearLayout footer = (LinearLayout) main.findViewById(R.id.briefingDateLayout);
        // Selecting the second footer entry turns it white and switches to the draft briefing.
        footer.getChildAt(1).performClick();
        assertEquals(main.getResources().getColor(R.color.white), ((TextView) footer.getChildAt(1)).getCurrentTextColor());
        assertEquals("NORTHWIND ENERGY FOLLOW-UP WORKSHOP", text(main, R.id.myvisit_agenda_briefing_title));
        // A draft briefing has no session list and no calendar button; its agenda is the PDF view
        // instead.
        assertEquals(View.GONE, main.findViewById(R.id.listViewSessions).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.myvisit_agenda_img_add).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pdfView).getVisibility());

        // Not in Downloads: the page's WebView fetches it and hands the file to DownloadManager.
        assertNull(pdfOf(main, R.id.pdfView));
        // The agenda fragment's WebView is private and is read by name. It was pointed at the
        // file's server URL because the file was not yet in Downloads.
        WebView web = ReflectionHelpers.getField(main.getFragmentManager().findFragmentByTag("agenda"), "webView");
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(System.getProperty("ebc.server") + "/files/" + DRAFT_PDF, url);
        // Firing the download listener with a PDF MIME type, as the WebView would, makes the app
        // queue a DownloadManager request.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 603);
        File pdf = downloaded(DRAFT_PDF);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request writes to the same Downloads file the test computed, so the viewer can later
        // find it there.
        assertEquals(Uri.fromFile(pdf), shadowOf(shadowOf(downloads).getRequest(0)).getDestination());
        // The completion broadcast is what makes the screen load the file, and idle runs its
        // handler.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        assertEquals(pdf, pdfOf(main, R.id.pdfView));

        tab(main, "leaders");
        assertEquals(View.GONE, main.findViewById(android.R.id.list).getVisibility());
        // For a draft briefing, the speakers tab hides its list and shows the same PDF.
        assertEquals(pdf, pdfOf(main, R.id.leaderPdfView));
    }

    @Test
    public void aSelectedBriefingThatIsGoneFallsBackToTheFirst() throws Exception {
        MainNavigationActivity main = open(MenuItem.MY_VISIT);
        ((LinearLayout) main.findViewById(R.id.briefingDateLayout)).getChildAt(1).performClick();
        // The data is refreshed without the draft briefing.
        JSONObject data = SettingsManager.getInstance(main).getConsolidatedData();
        JSONArray briefings = data.getJSONArray("Briefings");
        // Removing from the end keeps the indices of the remaining items valid while the loop
        // continues.
        for (int i = briefings.length() - 1; i >= 0; i--) {
            if (briefings.getJSONObject(i).toString().contains("Draft")) {
                briefings.remove(i);
            }
        }
        store(data.toString());
        // Reopening My Visit with the stored selection gone falls back to the first briefing and
        // its session list.
        tapMenu(main, MenuItem.MY_VISIT);
        assertEquals("NORTHWIND ENERGY EXECUTIVE BRIEFING", text(main, R.id.myvisit_agenda_briefing_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.listViewSessions).getVisibility());
    }

    @Test
    public void sessionRowOpensItsDetailAndBackReturns() throws Exception {
        MainNavigationActivity main = open(MenuItem.MY_VISIT);
        ListView list = (ListView) main.findViewById(R.id.listViewSessions);
        // In start order, row 3 is the automation session at 15:45.
        row(list, 3).performClick();
        assertTrue(shown(main) instanceof SessionDetailFragment);
        assertEquals("Northwind Energy Executive Briefing", text(main, R.id.txtBriefingTitle));
        assertEquals("Automating Operations at Scale", text(main, R.id.txtSessionName));
        // The line shows the room, then the start and end in Houston time joined by a dash.
        assertEquals("Galveston Room " + houstonTime("15:45") + " - " + houstonTime("16:45"), text(main, R.id.txtRoomAndDate));
        assertEquals("Runbook automation; self-healing infrastructure", text(main, R.id.txtDescription));
        assertEquals("Rahul Iyer", text(main, R.id.myvisit_agenda_detail_leader_name));
        waitForPhotos("Rahul Iyer");
        // assertSame requires the detail page to show the exact Bitmap object that the loader
        // stored on the leader.
        assertSame(leader("Rahul Iyer").getPhoto(), photoOf(main.findViewById(R.id.myvisit_agenda_detail_icon)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_bar).getVisibility());
        main.findViewById(R.id.btnShowMap).performClick();
        // The map button opens the floor plan PDF URL in another activity.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("EBC+floor+plan.pdf"));

        // Tapping the briefing date on the detail page returns to the agenda. The list view is
        // then looked up again because the screen was rebuilt.
        main.findViewById(R.id.myvisit_agenda_briefing_date).performClick();
        assertTrue(shown(main) instanceof MyVisitFragment);
        list = (ListView) main.findViewById(R.id.listViewSessions);
        row(list, 1).performClick();
        assertTrue(shown(main) instanceof SessionDetailFragment);
        assertEquals("Your Objectives for the Day", text(main, R.id.txtSessionName));
        // Row 1 has no leader, so the leader block is hidden but still keeps its space.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.session_leader).getVisibility());
    }

    @Test
    public void tabbedScreenSurvivesTurningThePhone() throws Exception {
        open(MenuItem.MY_VISIT);
        MainNavigationActivity main = rotate();
        assertEquals("NORTHWIND ENERGY EXECUTIVE BRIEFING", text(main, R.id.myvisit_agenda_briefing_title));
    }

    @Test
    public void sessionDetailSurvivesTurningThePhone() throws Exception {
        MainNavigationActivity main = open(MenuItem.MY_VISIT);
        row((ListView) main.findViewById(R.id.listViewSessions), 3).performClick();
        main = rotate();
        assertTrue(shown(main) instanceof SessionDetailFragment);
        assertEquals("Automating Operations at Scale", text(main, R.id.txtSessionName));
    }

    @Test
    public void speakersAreListedByNameWithPhotosAndOpenTheirDetail() throws Exception {
        MainNavigationActivity main = open(MenuItem.MY_VISIT);
        tab(main, "leaders");
        // The count label reflects three leaders. Photos for the two who have one are awaited
        // before any row is read.
        assertEquals("3 Discussion Leaders", text(main, R.id.myvisit_total_count));
        waitForPhotos("Maya Chen", "Rahul Iyer");
        // Rows are sorted by name, and each shows its title.
        String[][] speakers = {{"Maya Chen", "Director, Executive Briefing Center"},
                {"Rahul Iyer", "Principal Solutions Architect"}, {"Sofia Lindqvist", "Briefing Program Manager"}};
        ListView list = (ListView) main.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < speakers.length; i++) {
            View row = row(list, i);
            assertEquals(speakers[i][0], text(row, R.id.myvisit_leader_name));
            assertEquals(speakers[i][1], text(row, R.id.myvisit_leader_detail));
        }
        assertSame(leader("Maya Chen").getPhoto(), photoOf(row(list, 0).findViewById(R.id.myvisit_leader_icon)));
        // No photo: the placeholder stays.
        assertEquals(R.drawable.anonymous,
                shadowOf(photoOf(row(list, 2).findViewById(R.id.myvisit_leader_icon))).getCreatedFromResId());

        // performItemClick takes both the row and its position, and position 1 is the second
        // speaker.
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(shown(main) instanceof MyVisitLeaderDetailFragment);
        assertEquals("Rahul Iyer", text(main, R.id.myvisit_leader_detail_name));
        assertEquals("Rahul designs automation programs for energy and utility customers.",
                text(main, R.id.myvisit_leader_detail_about));
        main.findViewById(R.id.myvisit_leader_detail_phone_contact).performClick();
        // The call, like the calendar insert, waits for the permission grant.
        grantAsked(main);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:(713) 555-0131", call.getData().toString());
        main.findViewById(R.id.myvisit_leader_detail_contact).performClick();
        // Mail goes through a chooser whose EXTRA_INTENT carries the SEND intent.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("rahul.iyer@briefing-center.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Rebuilt from its saved arguments, as after the process was ended, the page shows the same speaker.
        main.getFragmentManager().beginTransaction().replace(R.id.container, Fragment.instantiate(main,
                MyVisitLeaderDetailFragment.class.getName(), parcelled(shown(main).getArguments()))).commit();
        // idle runs the replace transaction before the page is read.
        idle();
        assertEquals("Rahul Iyer", text(main, R.id.myvisit_leader_detail_name));
        // Width is compared instead of identity, because a rebuilt page need not hold the same
        // Bitmap object.
        assertEquals(leader("Rahul Iyer").getPhoto().getWidth(), photoOf(main.findViewById(R.id.myvisit_leader_detail_icon)).getWidth());
    }

    @Test
    public void attendeesAreListedOncePerNameIgnoringCase() throws Exception {
        MainNavigationActivity main = open(MenuItem.MY_VISIT);
        tab(main, "attendees");
        assertEquals("2 Attendees", text(main, R.id.myvisit_total_count));
        // Names that differ only in case are merged into one row. Ordering also ignores case: the
        // name with a lowercase initial comes first, although plain String comparison would put it
        // after the capitalized one.
        String[][] attendees = {{"ana Lopez", "ana.lopez@northwind.example"}, {"Brandon Okafor", "b.okafor@northwind.example"}};
        ListView list = (ListView) main.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < attendees.length; i++) {
            View row = row(list, i);
            assertEquals(attendees[i][0], text(row, R.id.myvisit_contact_name));
            assertEquals("Northwind Energy", text(row, R.id.myvisit_account_name));
            assertEquals(attendees[i][1], text(row, R.id.myvisit_contact_email));
        }
    }

    @Test
    public void materialsOpenTheDownloadsPageInTheBrowserAndKeepTheTab() throws Exception {
        MainNavigationActivity main = open(MenuItem.MY_VISIT);
        tab(main, "attendees");
        tab(main, "materials");
        // Selecting materials launches the browser on the downloads page, with the auth token
        // passed as EBCKEY.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(System.getProperty("ebc.server") + "/myebc/myDownloads?EBCKEY="
                + SettingsManager.getInstance(main).getAuthToken(), browser.getDataString());
        // The tab host stays on the previous tab, so materials never remains the selected tab.
        assertEquals("attendees", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void floorPlanIsFetchedOrOpenedFromDownloadsAndBackReturns() throws Exception {
        MainNavigationActivity main = open(MenuItem.MY_VISIT);
        // The floor plan opens through an EventBus event rather than a view click.
        EventBus.getDefault().post(new FloorPlanEvent());
        WebView web = ReflectionHelpers.getField(shown(main), "webView");
        // With no file in Downloads, the page's WebView loads the server copy and the viewer has
        // no file yet.
        assertEquals(System.getProperty("ebc.server") + "/documents/EBC+floor+plan.pdf", shadowOf(web).getLastLoadedUrl());
        assertNull(pdfOf(main, R.id.pdfView));
        main.findViewById(R.id.back_btn).performClick();
        assertTrue(shown(main) instanceof MyVisitFragment);

        File pdf = downloaded("EBC_floorplan.pdf");
        // Once the file exists in Downloads, the next floor plan event opens it directly.
        pdf.createNewFile();
        EventBus.getDefault().post(new FloorPlanEvent());
        assertTrue(shown(main) instanceof FloorPlanFragment);
        assertEquals(pdf, pdfOf(main, R.id.pdfView));
    }

    @Test
    public void floorPlanDownloadedWhileAwayOpensOnReturn() throws Exception {
        MainNavigationActivity main = open(MenuItem.MY_VISIT);
        EventBus.getDefault().post(new FloorPlanEvent());
        assertTrue(shown(main) instanceof FloorPlanFragment);
        assertNull(pdfOf(main, R.id.pdfView));
        // The download completes unheard, as while the app is in the background.
        File pdf = downloaded("EBC_floorplan.pdf");
        pdf.createNewFile();
        // Coming back resumes the floor plan page, which checks Downloads again and finds the
        // file.
        returnToMain();
        assertEquals(pdf, pdfOf(main, R.id.pdfView));
    }

    /**
     * Builds a row from the adapter with no recycled view, so each call returns a new view that is
     * not attached to the list.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id that the agenda row's icon was created from.
     */
    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.myvisit_agenda_item_icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the bitmap held by the rounded image's drawable through its private mBitmap field.
     */
    static Bitmap photoOf(View roundedImage) {
        return ReflectionHelpers.getField(((ImageView) roundedImage).getDrawable(), "mBitmap");
    }

    /**
     * Reads the file a PDF view was given through its private mFile field. The value is null while
     * nothing has been loaded.
     */
    static File pdfOf(Activity main, int id) {
        return ReflectionHelpers.getField(main.findViewById(id), "mFile");
    }

    /**
     * Makes sure the public Downloads directory exists and returns a file in it, without creating
     * the file itself.
     */
    static File downloaded(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return new File(dir, name);
    }

    static ContentValues lastCalendarEvent(Activity main) {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(main.getContentResolver()).getInsertStatements();
        // Checks that the most recent insert went to the calendar events table before returning
        // its values.
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
        return inserts.get(inserts.size() - 1).getContentValues();
    }

    /**
     * Searches the loaded leaders in order and returns null when no name matches.
     */
    static Leader leader(String name) {
        for (Leader leader : Helper.getLeaderItems()) {
            if (leader.getName().equals(name)) {
                return leader;
            }
        }
        return null;
    }

    /** Runs the clock on so the photo loader's batches come back, until the speakers' photos are in. */
    static void waitForPhotos(String... names) throws Exception {
        for (String name : names) {
            // Runs up to 200 rounds. Each round moves the main looper 100 ms ahead and sleeps 20
            // ms of real time so background loads can finish. That is at most about 20 s of looper
            // time and 4 s of real time.
            for (int i = 0; i < 200 && "NEW".equals(leader(name).getResult()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // The name is used as the failure message, so a photo that never loaded reports whose
            // photo it was.
            assertEquals(name, "SUCCESS", leader(name).getResult());
        }
    }

    /** The stand-in's date {day+n} in the given pattern. */
    static String day(int n, String pattern) {
        // Takes today from the JVM's default zone and uses English month names, so "dd MMM" gives
        // a two-digit day and a short month.
        return LocalDate.now().plusDays(n).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    static long utc(int n, String time) {
        // Reads the clock time on day n as UTC and returns epoch milliseconds. The date part still
        // comes from the default zone.
        return LocalDate.now().plusDays(n).atTime(LocalTime.parse(time)).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** A UTC time of the Houston briefing's day as Houston's clock reads it. */
    static String houstonTime(String time) {
        // Uses a 12-hour clock with an AM/PM marker. For example, 14:00 UTC reads as 08:00 AM or
        // 09:00 AM in Houston, depending on daylight saving.
        return Instant.ofEpochMilli(utc(5, time)).atZone(ZoneId.of("America/Chicago"))
                .format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }
}
