/*
 * Keeps app settings in the default SharedPreferences behind a process-wide singleton: profile
 * strings, JSON blobs cached as text, the notification list and the auth token. The notification
 * list is cached in memory after its first read, while the unread count lives only in memory and
 * is announced to registered listeners when it changes. removeAuthToken ties these together for
 * sign-out by wiping storage and resetting both in-memory values. NotificationsRetriever reads and
 * updates the notifications and count through getNotifications, hasNotification and the setters.
 */
package com.lorlara.mobile.myebc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorlara.mobile.myebc.models.NotificationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManager {
    private static final String AUTH_TOKEN = "auth_token";
    private static final String NAME = "SETTINGS_NAME";
    private static final String COMPANY_NAME = "SETTINGS_COMPANY_NAME";
    private static final String DIETARY_RESTRICTIONS = "SETTINGS_DIETARY_RESTRICTIONS";
    private static final String LOCAL_INFO = "LOCAL_INFO";
    private static final String BRIEFINGS = "BRIEFINGS";
    private static final String SESSIONS = "SESSIONS";
    private static final String ATTENDEES = "ATTENDEES";
    private static final String DATA = "DATA";
    private static final String NOTIFICATIONS = "NOTIFICATIONS";
    private static final String ABOUT_BMC = "ABOUT_BMC";

    /**
     * Built from the application context on the first getInstance call; contexts passed to later
     * calls are ignored.
     */
    private static SettingsManager instance;
    private final SharedPreferences prefs;
    /**
     * Null means not yet loaded; getNotifications fills it from storage, setNotifications replaces
     * it, and removeAuthToken resets it to null.
     */
    private List<NotificationInfo> mNotifications;
    /**
     * Never written to storage, so it starts at 0 in each new process regardless of what was
     * unread before.
     */
    private int mUnreadNotificationCount;
    /**
     * The list keeps references to listeners until removeListener is called for them.
     */
    private List<ISettingsChangedListener> mListeners;

    /**
     * Within this class only UnreadNotifications is ever passed to listeners.
     */
    public enum Setting {
        Name,
        CompanyName,
        DietaryRestrictions,
        LocalInfo,
        Briefings,
        Sessions,
        Attendees,
        Notification,
        UnreadNotifications,
	    AboutBMC
    }

    private SettingsManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mListeners = new ArrayList<ISettingsChangedListener>();
    }

    public void addListener(ISettingsChangedListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ISettingsChangedListener listener) {
        // ArrayList.remove(Object) drops only the first equal entry, so a listener added twice
        // must be removed twice.
        mListeners.remove(listener);
    }

    /**
     * Listeners are called synchronously on the caller's thread, until they are removed.
     */
    private void fireEvent(Setting setting) {
        // A listener must not add or remove listeners from inside onSettingsChanged, since
        // changing the ArrayList during this for-each loop throws ConcurrentModificationException.
        for(ISettingsChangedListener listener : mListeners) {
            listener.onSettingsChanged(setting);
        }
    }

    public static SettingsManager getInstance(Context context) {
        // The application context is used so the long-lived singleton does not keep the caller's
        // Activity.
        if(instance == null) instance = new SettingsManager(context.getApplicationContext());

        return instance;
    }

    /**
     * Returns null if getInstance has not run yet in this process.
     */
    public static SettingsManager getSoftInstance() {
        return instance;
    }

    public String getName() {
        return prefs.getString(NAME, "");
    }

    public void setName(String name) {
        prefs.edit().putString(NAME, name).apply();
    }

    public String getCompanyName() {
        return prefs.getString(COMPANY_NAME, "");
    }

    public void setCompanyName(String companyName) {
        prefs.edit().putString(COMPANY_NAME, companyName).apply();
    }

    public String getDietaryRestrictions() {
        return prefs.getString(DIETARY_RESTRICTIONS, "");
    }

    public void setDietaryRestrictions(String dietaryRestrictions) {
        prefs.edit().putString(DIETARY_RESTRICTIONS, dietaryRestrictions).apply();
    }

    public void setConsolidatedData(JSONObject data) {
        prefs.edit().putString(DATA, data.toString()).apply();
    }

    public JSONObject getConsolidatedData() {
        try {
            String result = prefs.getString(DATA, "");
            // Text that fails Helper.checkString gives null, just as unparsable JSON does, so
            // callers cannot tell a missing value from a corrupt one.
            if(Helper.checkString(result)) {
                return new JSONObject(result);
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    public void setLocalInfo(JSONArray localInfo) {
        prefs.edit().putString(LOCAL_INFO, localInfo.toString()).apply();
    }

    public JSONArray getLocalInfo() {
        try {
            // The default "{}" is object text, not array text, so when the key is unset new
            // JSONArray throws and null is returned; the same holds for the other JSONArray
            // getters in this class.
            return new JSONArray(prefs.getString(LOCAL_INFO, "{}"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setBriefings(JSONArray briefings) {
        prefs.edit().putString(BRIEFINGS, briefings.toString()).apply();
    }

    public JSONArray getBriefings() {
        try {
            return new JSONArray(prefs.getString(BRIEFINGS, "{}"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setSessions(JSONArray sessions) {
        prefs.edit().putString(SESSIONS, sessions.toString()).apply();
    }

    public JSONArray getSessions() {
        try {
            return new JSONArray(prefs.getString(SESSIONS, "{}"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setAttendees(JSONArray attendees) {
        prefs.edit().putString(ATTENDEES, attendees.toString()).apply();
    }

    public JSONArray getAttendees() {
        try {
            return new JSONArray(prefs.getString(ATTENDEES, "{}"));
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * Each entry is written as an object with id, text and date strings, and the whole array
     * replaces the stored value.
     */
    public void setNotifications(List<NotificationInfo> notifications) {
        JSONArray array = new JSONArray();
        for (NotificationInfo notification : notifications) {
            // An entry whose put throws is skipped silently, so the stored array can be shorter
            // than the list.
            try {
                JSONObject entry = new JSONObject();
                entry.put("id", notification.getId());
                entry.put("text", notification.getText());
                entry.put("date", notification.getDateString());
                array.put(entry);
            } catch (Exception ex) { }
        }

        prefs.edit().putString(NOTIFICATIONS, array.toString()).apply();
        // The cache keeps the caller's own list, so later changes to that list show up in
        // getNotifications and hasNotification without another save.
        mNotifications = notifications;
    }

    public List<NotificationInfo> getNotifications() {
        // Storage is read only while the cache is null; after that this returns the same list
        // object on every call.
        if (mNotifications == null) {
            mNotifications = new ArrayList<>();
            try {
                // If the key is unset, "" makes JSONArray throw and an empty list is returned. A
                // failure on any entry stops the loop but keeps the entries parsed before it.
                JSONArray array = new JSONArray(prefs.getString(NOTIFICATIONS, ""));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject entry = (JSONObject) array.get(i);
                    Date sentDate = format.parse(entry.getString("date"));
                    NotificationInfo info = new NotificationInfo(entry.getString("id"), entry.getString("text"), sentDate);
                    mNotifications.add(info);
                }
            } catch(Exception ex) {
            }
        }
        return mNotifications;
    }

    public boolean hasNotification(String id) {
        // Relies on mNotifications being loaded; NotificationsRetriever calls getNotifications
        // first and reaches this only when that list is non-empty.
        for (NotificationInfo ni : mNotifications) {
            if (ni.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void setUnreadNotificationCount(int count) {
        // Listeners fire only on a real change: setting 3 when the count is already 3 notifies
        // nobody, and the reset to 0 after sign-out fires only if something was unread.
        if (mUnreadNotificationCount != count) {
            mUnreadNotificationCount = count;
            fireEvent(Setting.UnreadNotifications);
        }
    }

    public int getUnreadNotificationCount() {
        return mUnreadNotificationCount;
    }

	public void setAboutData(JSONArray aboutData) {
		prefs.edit().putString(ABOUT_BMC, aboutData.toString()).apply();
	}

	public JSONArray getAboutData() {
		try {
			return new JSONArray(prefs.getString(ABOUT_BMC, "{}"));
		} catch (JSONException e) {
			return null;
		}
	}

    /**
     * Clearing afterwards wipes every key in the default preferences. The in-memory notification
     * cache and unread count are emptied too, so the next account starts afresh.
     */
    public void removeAuthToken() {
        // commit writes synchronously, so the token is gone from storage before the following
        // clear runs.
        prefs.edit().remove(AUTH_TOKEN).commit();
        clearAllPreferencesData();
        // The cache is nulled before the count is reset, so a listener that reacts to the reset
        // and calls getNotifications reloads from the wiped storage and gets an empty list.
        mNotifications = null;
        setUnreadNotificationCount(0);
    }

    public void storeAuthToken(String authToken) {
        // Every double quote is stripped, not only the outer pair, so a token received as "abc"
        // wrapped in quotes is stored as abc.
        authToken = authToken.replace("\"", "");
        prefs.edit().putString(AUTH_TOKEN, authToken).commit();
    }

    public String getAuthToken() {
        // Null means no token is stored, for example after removeAuthToken.
        return prefs.getString(AUTH_TOKEN, null);
    }

    public void clearAllPreferencesData() {
        SharedPreferences.Editor editor = prefs.edit();
        // clear applies to every key in the default preference file, including the token, cached
        // JSON blobs and the notification sync date kept by NotificationsRetriever.
        editor.clear();
        editor.commit();
        editor.apply();
    }
}
