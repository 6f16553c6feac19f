/*
 * Exercises notifications end to end, using the test helpers and the retriever's answers. The
 * retriever fills SettingsManager's stored list and unread count. The dashboard badge shows that
 * count, the icon opens a flyover whose row click opens the full screen, and NotificationInfo
 * formats ages and orders entries. Tests that start the retriever block on a waited condition,
 * either the badge text or the unread count, because its answer arrives asynchronously. The stored
 * list, the unread count and the NOTIFICATIONS_SYNCED preference are the shared state a test sets
 * before starting it.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.NotificationsFragment;
import com.lorlara.mobile.myebc.models.NotificationInfo;
import com.lorlara.mobile.myebc.utils.NotificationsRetriever;
import com.lorlara.mobile.myebc.utils.SettingsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class NotificationsTest extends AppTestCase {

    /**
     * Milliseconds in a minute; being a long, it keeps products such as 40 * 24 * 60 * MINUTE (40
     * days) in long arithmetic.
     */
    private static final long MINUTE = 60 * 1000;

    @Test
    public void badgeFlyoverAndScreen() throws Exception {
        final MainNavigationActivity main = DashboardTest.dashboard();
        // The dashboard starts the retriever: the last 45 days hold four of the six.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "4".equals(text(main, R.id.unread_notification));
            }
        });
        // Read only after the badge shows 4, so the list already holds the retriever's entries
        // that the rows below are compared with.
        List<NotificationInfo> stored = SettingsManager.getInstance(main).getNotifications();
        assertEquals("a0N5e00000NtA001", stored.get(0).getId());
        assertEquals("a0M5e00000NtB002", stored.get(3).getId());

        main.findViewById(R.id.notification_icon).performClick();
        PopupWindow flyover = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(flyover.isShowing());
        ListView rows = (ListView) flyover.getContentView().findViewById(R.id.notifications_list);
        // The flyover lists 3 rows while the full screen lists all 4 stored entries, and opening
        // the flyover hides the unread badge.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.unread_notification).getVisibility());

        // Clicking the first flyover row both dismisses the flyover and swaps in the notifications
        // screen with its own action-bar title.
        rows.performItemClick(null, 0, 0);
        assertTrue(shown(main) instanceof NotificationsFragment);
        assertTrue(!flyover.isShowing());
        assertEquals("Notifications", text(main, R.id.ab_title));
        ListView all = (ListView) main.findViewById(R.id.notifications_list);
        assertEquals(4, all.getAdapter().getCount());
        // Row 1 is built straight from the adapter to check that screen order follows stored order
        // and that its age text is written in days.
        View row = all.getAdapter().getView(1, null, all);
        assertEquals(stored.get(1).getText(), ((TextView) row.findViewById(R.id.notification_text)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.notification_age)).getText().toString().contains("day"));
    }

    @Test
    public void retrieverAddsOnlyNewNotificationsNewestFirst() throws Exception {
        signIn();
        SettingsManager settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        List<NotificationInfo> existing = new ArrayList<NotificationInfo>();
        existing.add(new NotificationInfo("a0N5e00000NtA001", "Pickup confirmed", new Date()));
        // OLD has an id the retriever does not return and lies 40 days back; the other entry
        // shares the id of a returned one.
        existing.add(new NotificationInfo("OLD", "Older", new Date(System.currentTimeMillis() - 40 * 24 * 60 * MINUTE)));
        settings.setNotifications(existing);
        // Zeroing the count means retrieve's wait ends only after the retriever has counted new
        // entries.
        settings.setUnreadNotificationCount(0);

        retrieve(settings);
        List<NotificationInfo> all = settings.getNotifications();
        // Of the four returned entries one is already stored, so 3 are counted unread and the list
        // grows from 2 to 5 with no duplicate; the existing entry stays first and the 40-day-old
        // one sorts last.
        assertEquals(3, settings.getUnreadNotificationCount());
        assertEquals(5, all.size());
        assertEquals("a0N5e00000NtA001", all.get(0).getId());
        assertEquals("OLD", all.get(4).getId());
    }

    @Test
    public void syncAndCreatedTimesReadOnTheTwentyFourHourClock() throws Exception {
        signIn();
        SettingsManager settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Last synced ten days ago at 12:30 UTC, after that day's 09:30 notification.
        prefs.edit().putString("NOTIFICATIONS_SYNCED", LocalDate.now().minusDays(10) + "T12:30:00.000+0000").commit();

        // With the sync mark set, 3 entries come back instead of 4, leaving out that day's 09:30
        // notification created before the mark. Read on a 12-hour clock, 12:30 would become 00:30,
        // putting the mark before that notification and letting it in again.
        retrieve(settings);
        List<NotificationInfo> all = settings.getNotifications();
        assertEquals(3, all.size());
        assertEquals("a0N5e00000NtA002", all.get(2).getId());
        // The created time must come out as 12:05 UTC three days back, not 00:05.
        assertEquals(LocalDate.now().minusDays(3) + "T12:05:00Z", all.get(2).getDate().toInstant().toString());
        Date synced = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(prefs.getString("NOTIFICATIONS_SYNCED", ""));
        // After a retrieval the mark is rewritten in the same pattern and lies within a minute of
        // now.
        assertTrue(Math.abs(synced.getTime() - System.currentTimeMillis()) < MINUTE);
    }

    /** Starts the retriever, as the dashboard does, and waits until its answer is counted. */
    private static void retrieve(final SettingsManager settings) throws Exception {
        NotificationsRetriever.start(RuntimeEnvironment.getApplication());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when the count rises above zero, so it relies on the count
                // starting at zero and on at least one new entry arriving.
                return settings.getUnreadNotificationCount() > 0;
            }
        });
    }

    @Test
    public void ageTextAndOrder() {
        long now = System.currentTimeMillis();
        // Each age has one extra second past whole minutes: older is 1565 minutes (1 day, 2 hours,
        // 5 minutes) back, newer 3001 minutes (2 days, 1 hour, 1 minute) back, and units take a
        // plural only above one.
        NotificationInfo older = new NotificationInfo("1", "a", new Date(now - (24 * 60 + 2 * 60 + 5) * MINUTE - 1000));
        NotificationInfo newer = new NotificationInfo("2", "b", new Date(now - (2 * 24 * 60 + 60 + 1) * MINUTE - 1000));
        assertEquals("1 day, 2 hrs, 5 mins ago", older.getAgeText(null));
        assertEquals("2 days, 1 hr, 1 min ago", newer.getAgeText(null));
        // Thirty seconds back is under a minute and reads as Just now.
        assertEquals("Just now", new NotificationInfo("3", "c", new Date(now - 30 * 1000)).getAgeText(null));
        // Despite the names, older holds the more recent date; compareTo placing it first means
        // sorting puts the most recent entry first.
        assertTrue(older.compareTo(newer) < 0);
    }
}
