/*
 * Receives either the notification data as one JSON object or the failure's error.
 */
package com.gitlab.tallazo.network.interfaces;

import org.json.JSONObject;

/**
 * Answer of RequestServerNetworkCalls.getNotifications.
 */
public interface NotificationDataListener {

	void notificationDataReceived(JSONObject jsonObject);

	void notificationDataFailedWithError(Error error);
}
