/*
 * Checks the app's first screens. Launching gives the sign-in activity with its email, PIN and
 * button views. Signing in through the shared helper opens the main screen on the settings
 * fragment, with its title and a side menu of one row per MenuItem value, dashboard first.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.mobile.myebc.activities.LoginActivity;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.SettingsFragment;

import org.junit.Test;

public class AppStartTest extends AppTestCase {

    @Test
    public void launcherIsTheSignInScreen() throws Exception {
        Activity activity = Start.launch();
        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.login_email) instanceof EditText);
        assertTrue(activity.findViewById(R.id.login_pin) instanceof EditText);
        assertTrue(activity.findViewById(R.id.login_button) instanceof Button);
    }

    @Test
    public void mainScreenOpensOnSettingsWithTheMenu() throws Exception {
        // The helper fills in the fields, taps the button, waits for the sign-in activity to
        // finish and then builds the main activity.
        MainNavigationActivity main = signIn();
        assertTrue(main.getFragmentManager().findFragmentByTag(SettingsFragment.class.getName()).isVisible());
        assertEquals("Profile Settings", ((TextView) main.findViewById(R.id.ab_title)).getText().toString());
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        // Adding a MenuItem constant without a matching menu row, or a row without a constant,
        // fails here.
        assertEquals(MenuItem.values().length, menu.getAdapter().getCount());
        assertEquals(MenuItem.DASHBOARD, menu.getAdapter().getItem(0));
    }
}
