package com.lorlara.mobile.myebc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.lorlara.mobile.myebc.models.NotificationInfo;
import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.gitlab.tallazo.network.interfaces.NotificationDataListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Singleton that polls for notifications once an hour. The Handler binds to the Looper of the
 * thread that first creates the instance, so that thread must have one (normally the main thread).
 */
public class NotificationsRetriever {
    /**
     * Days added to today on a first sync with nothing stored, so the first request reaches back
     * 45 days.
     */
    private static final int INITIAL_LOOKUP_INTERVAL = -45;
    /**
     * 3600 * 1000 = 3,600,000 ms, which is one hour between polls.
     */
    private static final int REFRESH_INTERVAL = 3600 * 1000;

    private static NotificationsRetriever instance;
    private Date mLastSyncDate;
    private RequestServerNetworkCalls mRequestService;
    private SettingsManager mSettings;
    private boolean mActive;

    private Handler mHandler = new Handler();

    /**
     * Each run loads once and then schedules the next run. stop() breaks the chain by removing the
     * pending callback.
     */
    final Runnable mHandlerTask = new Runnable()
    {
        @Override
        public void run() {
            loadNotificationsData();
            mHandler.postDelayed(mHandlerTask, REFRESH_INTERVAL);
        }
    };

    private SharedPreferences prefs;

    private NotificationsRetriever(Context context) {
        mRequestService = RequestServerNetworkCalls.getInstance(context);
        mSettings = SettingsManager.getInstance(context);
        mLastSyncDate = null;
    }

    /**
     * If already active, this only triggers an extra load; starting another run would add a second
     * hourly chain. A stopped instance is reused.
     */
    public static void start(Context context) {
        if (instance != null && instance.mActive) {
            instance.loadNotificationsData();
            return;
        }
        if (instance == null) instance = new NotificationsRetriever(context);
        // Must be assigned before the task runs, because loadNotificationsData reads prefs
        // straight away.
        instance.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        instance.mHandlerTask.run();
        instance.mActive = true;
    }

    /**
     * This cancels the scheduled next run and forgets the in-memory sync date, so a later start()
     * reads the stored one again (none after sign-out, which asks for the last 45 days).
     */
    public static void stop() {
        if (instance == null) return;
        instance.mHandler.removeCallbacks(instance.mHandlerTask);
        instance.mActive = false;
        instance.mLastSyncDate = null;
    }

    /**
     * The stored sync date is read only while the in-memory date is null, which means once per
     * instance until stop(). Later runs use the in-memory value.
     */
    private void loadNotificationsData() {
        if (mLastSyncDate == null) {
            String lastNotificationSyncedDate = prefs.getString("NOTIFICATIONS_SYNCED", "");
            if (lastNotificationSyncedDate.equals("")) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, INITIAL_LOOKUP_INTERVAL);
                mLastSyncDate = cal.getTime();
            } else {
                try {
                    // The same pattern is used when writing it below. The Z field carries the
                    // offset, so the UTC string written there parses back to the same instant.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSSZ");
                    mLastSyncDate = format.parse(lastNotificationSyncedDate);
                } catch (Exception ex) {
                    // An unreadable stored date falls back to now, so nothing older than this
                    // moment is requested.
                    mLastSyncDate = new Date();
                }
            }
        }
        // The failure callback does nothing. mLastSyncDate is then left unchanged, and the next
        // run asks again from the same point.
        mRequestService.getNotifications(mSettings.getAuthToken(), mLastSyncDate, new NotificationDataListener() {
            @Override
            public void notificationDataReceived(JSONObject jsonObject) {
                List<NotificationInfo> notifications = NotificationsDataParser.parseNotifications(jsonObject);
                if (notifications.size() > 0) {
                    int unreadNotifications = mSettings.getUnreadNotificationCount();
                    // This is the settings manager's own cached list. Adding to it updates the
                    // cache that hasNotification checks, so duplicate ids inside one batch are
                    // added only once. The call must also come before hasNotification, which needs
                    // the cache loaded.
                    List<NotificationInfo> existingNotifications = mSettings.getNotifications();
                    if (existingNotifications == null || existingNotifications.size() == 0) {
                        // With nothing stored, the unread count becomes the batch size and
                        // replaces any earlier count.
                        unreadNotifications = notifications.size();
                    } else {
                        for (NotificationInfo ni : notifications) {
                            if (!mSettings.hasNotification(ni.getId())) {
                                existingNotifications.add(ni);
                                ++unreadNotifications;
                            }
                        }
                        notifications = existingNotifications;
                    }
                    // Relies on NotificationInfo being Comparable.
                    Collections.sort(notifications);
                    mSettings.setNotifications(notifications);
                    // Listeners are notified only if the count actually changed.
                    mSettings.setUnreadNotificationCount(unreadNotifications);
                }
                // The sync point is the device time when the reply arrived, not a time taken from
                // the server. It still advances when the batch was empty.
                mLastSyncDate = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSSZ");
                // UTC keeps the stored string independent of the device time zone.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String lastSyncString = format.format(mLastSyncDate);
                prefs.edit().putString("NOTIFICATIONS_SYNCED", lastSyncString).apply();
            }

            @Override
            public void notificationDataFailedWithError(Error error) {
            }
        });
    }
}
