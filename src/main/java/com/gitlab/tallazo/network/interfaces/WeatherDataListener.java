package com.gitlab.tallazo.network.interfaces;

import org.json.JSONObject;

/**
 * Answer of RequestServerNetworkCalls.getWeatherData, in the weather service's shape.
 */
public interface WeatherDataListener {

	void weatherDataReceived(JSONObject weather);

	void weatherDataFailedWithError(Error error);
}
