/*
 * Checks the side menu of the main navigation activity. It covers each entry's screen, title and
 * highlighted row, the contact and sign-out actions, and what a second account sees after
 * sign-out. It also covers back with the drawer open and the hourly notification refresh after the
 * screen is destroyed. The drawer is the perspective drawer library's DrawerLayout, opened before
 * taps so the test can see it close. Account state lives in SettingsManager, and its token, data
 * and notifications are read back after sign-out.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.lorlara.mobile.myebc.activities.LoginActivity;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.AboutBMCFragment;
import com.lorlara.mobile.myebc.fragments.DashboardFragment;
import com.lorlara.mobile.myebc.fragments.FaqFragment;
import com.lorlara.mobile.myebc.fragments.NotificationsFragment;
import com.lorlara.mobile.myebc.fragments.SettingsFragment;
import com.lorlara.mobile.myebc.fragments.abouthouston.AboutHoustonFragment;
import com.lorlara.mobile.myebc.fragments.myvisit.MyVisitFragment;
import com.lorlara.mobile.myebc.fragments.travelinfo.TravelInfoFragment;
import com.lorlara.mobile.myebc.models.NotificationInfo;
import com.lorlara.mobile.myebc.utils.NotificationsRetriever;
import com.lorlara.mobile.myebc.utils.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import ua.pl.mik.perspectivedrawer.DrawerLayout;

public class MenuTest extends AppTestCase {

    @Test
    public void eachEntryOpensItsScreenMarksItsRowAndSetsTheTitle() throws Exception {
        MainNavigationActivity main = signIn();
        // Each row pairs a menu entry with the fragment class it must show and the action bar
        // title it must set.
        Object[][] entries = {
                {MenuItem.DASHBOARD, DashboardFragment.class, "Dashboard"},
                {MenuItem.NOTIFICATION, NotificationsFragment.class, "Notifications"},
                {MenuItem.MY_VISIT, MyVisitFragment.class, "My Visit"},
                {MenuItem.TRAVEL_INFO, TravelInfoFragment.class, "Travel Info"},
                {MenuItem.ABOUT_HOUSTON, AboutHoustonFragment.class, "About Houston"},
                {MenuItem.ABOUT_BMC, AboutBMCFragment.class, "About Us"},
                {MenuItem.FAQ, FaqFragment.class, "FAQ"},
                {MenuItem.SETTING, SettingsFragment.class, "Profile Settings"}};
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        for (Object[] entry : entries) {
            // The drawer is opened on every pass, so the assertion below proves that a menu tap
            // closes it.
            drawer.open();
            tapMenu(main, (MenuItem) entry[0]);
            Fragment screen = shown(main);
            assertEquals(entry[1], screen.getClass());
            assertEquals(entry[2], text(main, R.id.ab_title));
            assertFalse(drawer.isOpened());
            int position = position(menu, (MenuItem) entry[0]);
            // The tapped entry's row gets the orange background. The row is rebuilt from the
            // adapter, so this reads the adapter's current selection rather than a stale view.
            assertEquals(main.getResources().getColor(R.color.orange),
                    ((ColorDrawable) menu.getAdapter().getView(position, null, menu).getBackground()).getColor());
        }
    }

    @Test
    public void contactUsOpensTheMailChooserAndSignOutClearsEverything() throws Exception {
        MainNavigationActivity main = signIn();
        tapMenu(main, MenuItem.CONTACT_US);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Contact opens a chooser, and the mail intent travels inside the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ebc-contact@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tapMenu(main, MenuItem.SIGN_OUT);
        // Sign-out finishes the main screen, starts login, and removes the stored token and
        // consolidated data.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SettingsManager settings = SettingsManager.getInstance(main);
        assertNull(settings.getAuthToken());
        assertNull(settings.getConsolidatedData());
    }

    @Test
    public void afterSignOutTheNextAccountStartsAfresh() throws Exception {
        MainNavigationActivity first = signIn();
        SettingsTest.waitForText(first, R.id.setting_name, "Brandon Okafor");
        NotificationsRetriever.start(first.getApplicationContext());
        // Four unread notifications for the first account confirm that its badge was showing
        // before sign-out.
        SettingsTest.waitForText(first, R.id.unread_notification, "4");
        tapMenu(first, MenuItem.SIGN_OUT);

        MainNavigationActivity second = signIn("priya.raman@northwind.example", "1357");
        // The second account's badge starts hidden, so the first account's count was not carried
        // over.
        assertEquals(View.GONE, second.findViewById(R.id.unread_notification).getVisibility());
        SettingsTest.waitForText(second, R.id.setting_name, "Priya Raman");
        second.redirectToFragment(MenuItem.DASHBOARD);
        // The retriever looks back 45 days again, so her notification of two days ago arrives.
        SettingsTest.waitForText(second, R.id.unread_notification, "1");
        // Exactly one stored notification, with the second account's id, shows that the first
        // account's notifications were removed rather than merged.
        List<NotificationInfo> stored = SettingsManager.getInstance(second).getNotifications();
        assertEquals(1, stored.size());
        assertEquals("a0N5e00000NtR001", stored.get(0).getId());
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() throws Exception {
        MainNavigationActivity main = open(MenuItem.FAQ);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
        drawer.open();
        main.onBackPressed();
        assertFalse(drawer.isOpened());
        assertFalse(main.isFinishing());
        assertTrue(shown(main) instanceof FaqFragment);
    }

    @Test
    public void aClosedMainScreenStopsItsHourlyRefreshAndNoLongerFollowsTheUnreadCount() throws Exception {
        MainNavigationActivity main = signIn();
        // A second main screen is built and fully destroyed while the first stays alive, so the
        // two can be compared.
        ActivityController<MainNavigationActivity> controller = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        MainNavigationActivity closed = controller.get();
        controller.pause().stop().destroy();
        Handler handler = ReflectionHelpers.getField(closed, "notificationsHandler");
        // After destroy, the hourly refresh runnable must no longer be queued on that screen's
        // handler.
        assertFalse(handler.hasCallbacks((Runnable) ReflectionHelpers.getField(closed, "notificationsRunnable")));
        SettingsManager.getInstance(main).setUnreadNotificationCount(3);
        // The live screen shows the new count, while the destroyed screen's badge stays hidden, so
        // only live screens react to count changes.
        assertEquals("3", text(main, R.id.unread_notification));
        assertEquals(View.GONE, closed.findViewById(R.id.unread_notification).getVisibility());
    }

    /**
     * Finds the adapter row holding this menu entry by reference. It returns -1 when the entry is
     * absent, which would make getView fail in the caller.
     */
    private static int position(ListView menu, MenuItem item) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
