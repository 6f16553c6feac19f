package com.gitlab.tallazo.network.interfaces;

import org.json.JSONObject;

/**
 * Answer of RequestServerNetworkCalls.getLocationFromAddress, in the geocoding service's shape.
 */
public interface LocationDataListener {

	void locationDataReceived(JSONObject data);

	void locationDataFailedWithError(Error error);
}
