/*
 * Tests the dashboard. It opens the screen after sign-in and checks the attendee, the countdown,
 * the weather and the shortcuts. It also opens it with no auth token and a briefing that cannot be
 * placed in time, and leaves it before the network answers. Finally it checks ConferenceData's day
 * count. dashboard() is the shared entry point. It waits for the settings screen to show the
 * profile name before switching, then waits until the temperature text is filled, which needs the
 * weather answer.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.DashboardFragment;
import com.lorlara.mobile.myebc.fragments.travelinfo.TravelInfoFragment;
import com.android.volley.RequestQueue;
import com.lorlara.mobile.myebc.utils.ConferenceData;
import com.lorlara.mobile.myebc.utils.SettingsManager;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

public class DashboardTest extends AppTestCase {

    static MainNavigationActivity dashboard() throws Exception {
        final MainNavigationActivity main = signIn();
        // Waiting here means the profile data has loaded before the dashboard is requested.
        SettingsTest.waitForText(main, R.id.setting_name, "Brandon Okafor");
        main.redirectToFragment(MenuItem.DASHBOARD);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment alone is not enough; a non-empty temperature shows that the weather
                // answer has been handled.
                return shown(main) instanceof DashboardFragment && text(main, R.id.txt_degrees).length() > 0;
            }
        });
        return main;
    }

    @Test
    public void showsTheAttendeeTheNextBriefingTheWeatherAndTheShortcuts() throws Exception {
        MainNavigationActivity main = dashboard();
        assertEquals("Dashboard", text(main, R.id.ab_title));
        assertEquals("Brandon Okafor", text(main, R.id.attendee_name));
        // The Houston briefing is 5 days ahead; the count runs from now to its midnight.
        assertEquals("BRIEFING IN 4 DAYS", text(main, R.id.txt_comingIn));
        assertEquals("78°", text(main, R.id.txt_degrees));
        assertEquals("Houston", text(main, R.id.txt_location));
        // The clock shows a 12-hour time with a two-digit hour and AM or PM.
        assertTrue(text(main, R.id.time).matches("\\d\\d:\\d\\d [AP]M"));
        ImageView icon = (ImageView) main.findViewById(R.id.weatherButton);
        assertEquals(R.drawable.weather_23, shadowOf(icon.getDrawable()).getCreatedFromResId());

        ListView shortcuts = (ListView) main.findViewById(R.id.dashboard_list);
        assertEquals(5, shortcuts.getAdapter().getCount());
        // The last of the five shortcuts starts the system chooser, and the second one swaps
        // travel info into the container.
        shortcuts.performItemClick(null, 4, 4);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shortcuts.performItemClick(null, 1, 1);
        assertTrue(shown(main) instanceof TravelInfoFragment);
    }

    @Test
    public void opensWithNoKeyAndNoBriefingThatCanBePlaced() throws Exception {
        MainNavigationActivity main = signIn();
        // Removes the auth token after sign-in, so the dashboard loads with no key.
        SettingsManager.getInstance(main).removeAuthToken();
        // A briefing with no start time: there is no current briefing.
        store("{LocalInfo:[],Briefings:[{Briefing:{Name:'B',Agenda_Status__c:'Final'},"
                + "Sub_Objects:{Sessions:[],Attendees:[]}}],aboutData:[]}");
        // The test passes as long as switching to the dashboard throws nothing and the fragment is
        // shown.
        tapMenu(main, MenuItem.DASHBOARD);
        assertTrue(shown(main) instanceof DashboardFragment);
    }

    @Test
    public void leavingWhileItLoadsCrashesNothing() throws Exception {
        final Throwable[] crash = new Throwable[1];
        // Records any uncaught exception from any thread, since callbacks for answers may run off
        // the test thread.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crash[0] = e;
            }
        });
        MainNavigationActivity main = signIn();
        SettingsTest.waitForText(main, R.id.setting_name, "Brandon Okafor");
        // Stops the request queue so the dashboard's requests wait unanswered.
        RequestQueue network = holdAnswers();
        tapMenu(main, MenuItem.DASHBOARD);
        // Back, before the data and the weather come.
        main.getFragmentManager().popBackStackImmediate();
        // Restarting delivers the answers to a fragment that has already left the screen.
        network.start();
        waitForAnswers();
        // The extra second lets callbacks running on background threads finish before the check.
        Thread.sleep(1000);
        // Restores the default handler so later tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(null, crash[0]);
    }

    @Test
    public void daysUntilTheNextBriefingSkipThePastOnes() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -3);
        String past = day.format(c.getTime());
        // The dates are today minus 3 (past), plus 10 (later) and plus 3 (next), listed out of
        // order.
        c.add(Calendar.DATE, 13);
        String later = day.format(c.getTime());
        c.add(Calendar.DATE, -7);
        String next = day.format(c.getTime());
        ConferenceData data = ConferenceData.getInstance();
        data.setData(new JSONObject("{Briefings:[" + briefing(past) + "," + briefing(later) + "," + briefing(next) + "]}"));
        // Three days ahead at midnight is less than three whole days from now.
        assertEquals(2, data.getDayUntilNextBriefing());
        data.setData(new JSONObject("{Briefings:[" + briefing(past) + "]}"));
        // With only past briefings, the count is 0.
        assertEquals(0, data.getDayUntilNextBriefing());
    }

    private static String briefing(String date) {
        // Only the date is set; the day count needs nothing else.
        return "{Briefing:{Briefing_Date__c:'" + date + "'}}";
    }
}
