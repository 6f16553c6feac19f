package com.gitlab.tallazo.network;

/**
 * Constant holder; RequestServerNetworkCalls implements it so the names resolve without
 * qualification.
 */
public interface RequestNetworkUrls {

	/** Base url for all json at EBC */
	public static final String URL_BASE_URL = withServer("https://portal.example");

	/** Url for Attendee preference json */
	public static final String URL_ATTENDEE_PREFRENCES = URL_BASE_URL
			+ "/myebc/services/apexrest/ebc/1.0/attendee/preferences";

	/** Url for Authorization json */
	public static final String URL_AUTHORIZATION_URL = URL_BASE_URL
			+ "/myebc/services/apexrest/ebc/1.0/attendee/authorize";

	/** Url for Consolidated data json */
	public static final String URL_CONSOLIDATED_DATA = URL_BASE_URL
			+ "/myebc/services/apexrest/ebc/1.0/myEBC";

	/** Url for Notifications data json */
	public static final String URL_NOTIFICATIONS = URL_BASE_URL
			+ "/myebc/services/apexrest/ebc/1.0/notifications";

	/**
	 * Url for google map API. Has to be appended with the location name to
	 * find coordinates for particular location.
	 */
	public static final String URL_GOOGLE_MAP_API = withServer("https://maps.google.com/maps/api/geocode/json?address=");

	/**
	 * Url for Yahoo weather API. Has to be appended with the location name to
	 * find weather for particular location.
	 */
	public static final String URL_YAHOO_PREFIX_FIND_BY_PLACE = withServer("https://query.yahooapis.com/v1/public/yql?q=select * from weather.forecast where woeid in (select woeid from geo.places(1) where text=");
	/**
	 * Closes the parenthesis opened by the prefix. The quoted place text goes between the prefix
	 * and this suffix.
	 */
	public static final String URL_YAHOO_SUFFIX_FORMAT = ")&format=json";

	/**
	 * The setting ebc.server (a system property such as http://127.0.0.1:8099) takes the place of
	 * the url's scheme and host, keeping its path and query; unset, the url stays as it is.
	 */
	static String withServer(String url) {
		String server = System.getProperty("ebc.server");
		if (server == null) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return server + (path < 0 ? "" : url.substring(path));
	}
}
