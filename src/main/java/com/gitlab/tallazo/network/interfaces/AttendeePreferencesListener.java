/*
 * Callbacks for the attendee preferences calls: one after a successful fetch, one after an update,
 * and one shared failure callback.
 */
package com.gitlab.tallazo.network.interfaces;

import org.json.JSONObject;

/**
 * Answers of RequestServerNetworkCalls.getAttendeePreferences and updateAttendeePreferences.
 */
public interface AttendeePreferencesListener {

	void attendeePreferencesReceived(JSONObject responseJSON);

	void attendeePreferencesUpdated(JSONObject responseJSON);

	void attendeePreferencesFailedWithError(Error error);
}
