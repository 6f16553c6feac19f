package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.lorlara.mobile.myebc.activities.LoginActivity;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.DashboardFragment;
import com.lorlara.mobile.myebc.fragments.myvisit.MyVisitUtils;
import com.lorlara.mobile.myebc.models.Leader;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.NotificationsRetriever;
import com.lorlara.mobile.myebc.utils.SettingsManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Runs the app against the stand-in server (stubs/server), started once per test JVM, with the
 * app's process-wide singletons reset before each test as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowBlockingGeocoder.class, ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public abstract class AppTestCase {

    public static final String EMAIL = "brandon.okafor@northwind.example";
    public static final String PIN = "4821";

    private static ActivityController<MainNavigationActivity> mainController;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("ebc.server") != null) {
            return;
        }
        final Process server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0").start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("ebc.server", line.substring(line.indexOf("http")));
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.destroy();
            }
        });
    }

    @Before
    public void newProcess() {
        NotificationsRetriever.stop();
        ReflectionHelpers.setStaticField(NotificationsRetriever.class, "instance", null);
        ReflectionHelpers.setStaticField(SettingsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RequestServerNetworkCalls.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(Leader.class, "mPicasso", null);
        ShadowBlockingGeocoder.KNOWN.clear();
        ShadowBlockingGeocoder.offline = false;
        ShadowBlockingGeocoder.noService = false;
        ReflectionHelpers.setStaticField(MyVisitUtils.class, "isDraft", false);
        ReflectionHelpers.setStaticField(MyVisitUtils.class, "mCurrFooter", null);
        ReflectionHelpers.setStaticField(MyVisitUtils.class, "briefingPdf", null);
        ReflectionHelpers.setStaticField(Helper.class, "curBriefingObject", null);
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Runs the main looper until a toast shows, and returns its text. */
    public static String waitForToast() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Comes back to the main screen from an activity it started. */
    public static void returnToMain() {
        mainController.pause().resume();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the phone: the main screen saves its state and is built anew from it. */
    public static MainNavigationActivity rotate() {
        mainController.recreate();
        idle();
        return mainController.get();
    }

    /** A slow network: the requests sent from now on wait until the returned queue starts again. */
    public static RequestQueue holdAnswers() {
        RequestQueue network = RequestServerNetworkCalls.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        network.stop();
        return network;
    }

    /** Waits until every request sent has been answered and its answer handled. */
    public static void waitForAnswers() throws Exception {
        final Set<?> pending = ReflectionHelpers.getField(
                RequestServerNetworkCalls.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue(), "mCurrentRequests");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pending.isEmpty();
            }
        });
    }

    /** Signs in through the launcher activity and returns the main screen it opens, resumed. */
    public static MainNavigationActivity signIn() throws Exception {
        return signIn(EMAIL, PIN);
    }

    public static MainNavigationActivity signIn(String email, String pin) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_pin)).setText(pin);
        login.findViewById(R.id.login_button).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Intent main = new Intent(login, MainNavigationActivity.class);
        mainController = Robolectric.buildActivity(MainNavigationActivity.class, main).setup();
        return mainController.get();
    }

    /** Signs in and opens the side menu's entry. */
    public static MainNavigationActivity open(MenuItem item) throws Exception {
        MainNavigationActivity main = signIn();
        tapMenu(main, item);
        return main;
    }

    /** Selects the tab of the tab host on screen, as its indicator does, and returns its fragment. */
    public static <T extends Fragment> T tab(Activity activity, String tag) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        idle();
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** The screen shown in the main screen's container. */
    public static Fragment shown(Activity activity) {
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the side menu's row of the item. */
    public static void tapMenu(MainNavigationActivity main, MenuItem item) {
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        int position = ((ArrayAdapter<MenuItem>) menu.getAdapter()).getPosition(item);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        idle();
    }

    /** Stores the consolidated data and builds the app's items from it, as sign-in does. */
    public static void store(String json) throws Exception {
        SettingsManager settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        JSONObject data = new JSONObject(json);
        settings.setConsolidatedData(data);
        DashboardFragment.storeConsolidatedData(settings, RuntimeEnvironment.getApplication(), data);
    }

    /**
     * Answers the permission request the activity (or one of its fragments) has just made: the
     * permissions given are granted and the others denied; with none given, all are granted.
     */
    public static void grantAsked(Activity activity, String... only) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PERMISSION_NAMES);
        List<String> granted = Arrays.asList(only.length == 0 ? names : only);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = granted.contains(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted.toArray(new String[0]));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
        idle();
    }

    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** The bundle as it comes back from saved state: written to a parcel and read again. */
    public static Bundle parcelled(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(AppTestCase.class.getClassLoader());
        parcel.recycle();
        return read;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
