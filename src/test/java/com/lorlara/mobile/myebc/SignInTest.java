/*
 * Checks sign-in on the login activity. Correct credentials store the token, briefings and local
 * data and start the main screen, while each kind of bad input ends in a toast and no stored
 * token. The attempt helper fills both fields, clicks, and waits for whichever outcome comes
 * first; assertRefused builds on it. A separate test pins which addresses the email rule accepts.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.lorlara.mobile.myebc.activities.LoginActivity;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class SignInTest extends AppTestCase {

    @Test
    public void goodCredentialsStoreTheDataAndOpenTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final Intent next = attempt(login, EMAIL, PIN);
        assertEquals(MainNavigationActivity.class.getName(), next.getComponent().getClassName());
        // The login activity finishes itself once it has started the main screen.
        assertTrue(login.isFinishing());
        SettingsManager settings = SettingsManager.getInstance(login);
        // The key comes as a JSON string; its quotes are stripped.
        assertEquals("eb3664cf3367edef018", settings.getAuthToken());
        // The sign-in answer leaves 2 briefings and 6 local-info entries in SettingsManager, and
        // Helper exposes the same 2 briefings as items.
        assertEquals(2, settings.getBriefings().length());
        assertEquals(6, settings.getLocalInfo().length());
        assertEquals(2, Helper.getBriefingItems().size());
    }

    @Test
    public void badCredentialsAreRefusedWithAToast() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A domain without a dot fails the email rule and a blank PIN is refused; a wrong PIN and
        // an unknown address both get the same server failure text.
        assertRefused(login, "brandon.okafor@northwind", PIN, "Not a valid email.");
        assertRefused(login, EMAIL, " ", "Not a valid password.");
        assertRefused(login, EMAIL, "0000", "there was an authentication failure when performing a Request.");
        assertRefused(login, "nobody@northwind.example", PIN, "there was an authentication failure when performing a Request.");
        // None of the four refusals leaves a token stored.
        assertEquals(null, SettingsManager.getInstance(login).getAuthToken());
    }

    @Test
    public void emailRule() {
        // Accepted are plus tags, subdomains and a bracketed IP literal; refused are a domain
        // without a dot, a one-letter top-level domain, a space and an empty local part.
        assertTrue(RequestServerNetworkCalls.isValidEmailAddress("a.b+c@mail.example.com"));
        assertTrue(RequestServerNetworkCalls.isValidEmailAddress("a@[10.0.0.1]"));
        assertFalse(RequestServerNetworkCalls.isValidEmailAddress("a@example"));
        assertFalse(RequestServerNetworkCalls.isValidEmailAddress("a@example.c"));
        assertFalse(RequestServerNetworkCalls.isValidEmailAddress("a b@example.com"));
        assertFalse(RequestServerNetworkCalls.isValidEmailAddress("@example.com"));
    }

    private static Intent attempt(final LoginActivity login, String email, String pin) throws Exception {
        // Cleared first so a toast from an earlier attempt cannot end the wait at once.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_pin)).setText(pin);
        login.findViewById(R.id.login_button).performClick();
        // A one-element array carries the intent out of the anonymous Callable, which can capture
        // only final locals.
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the intent is kept here
                // rather than fetched again after the wait.
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null || ShadowToast.getLatestToast() != null;
            }
        });
        return next[0];
    }

    private static void assertRefused(LoginActivity login, String email, String pin, String message) throws Exception {
        Intent next = attempt(login, email, pin);
        assertEquals(null, next);
        // A refusal starts no activity and shows a toast with exactly the given text.
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
