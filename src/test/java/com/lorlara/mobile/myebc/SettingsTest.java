/*
 * Exercises the settings screen after sign-in. Its fields are filled from the server, the save
 * button sends changes and returns to the dashboard, and the menu icon consults
 * SettingsFragment.hasChangedPreferences before opening the drawer. Each test first waits for a
 * field's loaded text because the screen fills in asynchronously; waitForText at the end is that
 * shared wait.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;

import com.android.volley.RequestQueue;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.DashboardFragment;
import com.lorlara.mobile.myebc.fragments.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import ua.pl.mik.perspectivedrawer.DrawerLayout;

public class SettingsTest extends AppTestCase {

    @Test
    public void savedChangesGoToTheServerAndTheDashboardOpens() throws Exception {
        final MainNavigationActivity main = signIn("priya.raman@northwind.example", "1357");
        waitForText(main, R.id.setting_name, "Priya Raman");
        assertEquals("Northwind Energy", text(main, R.id.setting_company_name));
        // An empty dietary field from the server shows as an empty string.
        assertEquals("", text(main, R.id.setting_diet_restrictions));
        ((EditText) main.findViewById(R.id.setting_diet_restrictions)).setText("No nuts");
        ((Switch) main.findViewById(R.id.settings_share_info)).setChecked(true);

        // Saving reports success in a toast and shows the dashboard; reopening settings then reads
        // the saved values back from the server.
        main.findViewById(R.id.btn_save).performClick();
        assertEquals("Preferences successfully updated", waitForToast());
        assertTrue(shown(main) instanceof DashboardFragment);

        // The settings screen loads them back from the server.
        main.findViewById(R.id.setting_icon).performClick();
        waitForText(main, R.id.setting_diet_restrictions, "No nuts");
        assertTrue(((Switch) main.findViewById(R.id.settings_share_info)).isChecked());
    }

    @Test
    public void turningThePhoneBeforeTheSaveIsAnsweredCrashesNothing() throws Exception {
        MainNavigationActivity main = signIn();
        waitForText(main, R.id.setting_diet_restrictions, "Vegetarian");
        // The save is sent while answers are held, and the queue starts only after rotate has
        // recreated the activity, so the answer lands after the old screen is gone and the new
        // activity must still show settings.
        RequestQueue network = holdAnswers();
        main.findViewById(R.id.btn_save).performClick();
        main = rotate();
        network.start();
        waitForAnswers();
        assertTrue(shown(main) instanceof SettingsFragment);
    }

    @Test
    public void menuIconAsksFirstAndCancelRestoresTheSavedValues() throws Exception {
        MainNavigationActivity main = signIn();
        waitForText(main, R.id.setting_diet_restrictions, "Vegetarian");
        ((EditText) main.findViewById(R.id.setting_diet_restrictions)).setText("Vegan");

        main.findViewById(R.id.menu_icon).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button discards the edit: the field reverts to the loaded value and the
        // drawer still opens.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Vegetarian", text(main, R.id.setting_diet_restrictions));
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer)).isOpened());
    }

    @Test
    public void changeCheckComparesBothEditableFields() throws Exception {
        MainNavigationActivity main = signIn();
        waitForText(main, R.id.setting_diet_restrictions, "Vegetarian");
        SettingsFragment settings = (SettingsFragment) shown(main);
        EditText diet = (EditText) main.findViewById(R.id.setting_diet_restrictions);
        Switch share = (Switch) main.findViewById(R.id.settings_share_info);
        // Freshly loaded values count as unchanged; text is compared exactly, so a trailing space
        // is a change, and flipping the switch alone is also a change.
        assertFalse(settings.hasChangedPreferences());
        diet.setText("Vegetarian ");
        assertTrue(settings.hasChangedPreferences());
        diet.setText("Vegetarian");
        share.setChecked(!share.isChecked());
        assertTrue(settings.hasChangedPreferences());
        // The menu icon opens the drawer without asking when nothing changed.
        share.setChecked(!share.isChecked());
        main.findViewById(R.id.menu_icon).performClick();
        // No dialog has been shown in this test, so a null latest dialog shows the icon opened the
        // drawer without asking.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer)).isOpened());
    }

    /**
     * Waits until the view's text equals expected exactly; it is static with package access, so
     * the package's other tests can call it.
     */
    static void waitForText(final MainNavigationActivity main, final int id, final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(main, id));
            }
        });
    }
}
