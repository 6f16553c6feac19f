package com.gitlab.tallazo.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.gitlab.tallazo.network.interfaces.AttendeePreferencesListener;
import com.gitlab.tallazo.network.interfaces.AuthorizationListener;
import com.gitlab.tallazo.network.interfaces.ConsolidatedDataListener;
import com.gitlab.tallazo.network.interfaces.LocationDataListener;
import com.gitlab.tallazo.network.interfaces.NotificationDataListener;
import com.gitlab.tallazo.network.interfaces.WeatherDataListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a wrapper class for sending request to my ebc server
 * 
 * 
 */

public class RequestServerNetworkCalls implements RequestNetworkUrls {

	/** Tag for authorization network request */
	public static final String TAG_AUTH = "Auth_tag";

	/** Tag for Attendee network request */
	public static final String TAG_ATTENDEE = "TAG_ATTENDE";

	/** Tag for update Attendee network request */
	public static final String TAG_UPDATE_ATTENDEE = "UPDATE_TAG_ATTENDE";

	/** Tag for consolidated data network request */
	public static final String TAG_CONSOLIDATE_DATA = "Consolidate_Data_tag";

	/** Tag for weather data network request */
	public static final String TAG_WEATHER = "Weather_tag";
	
	/** Tag for Notifications data network request */
	public static final String TAG_NOTIFICATIONS = "NOTIFICATIONS";

	/** Tag for latitude/longitude network request */
	private static final String TAG_GOOGLE_MAP_API = "Google_Map_Api";

	/**
	 * Header and JSON field names shared with the request classes.
	 */
	public static final String AUTH_HEADER = "EBCKEY";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_PIN = "pin";

	/** Default tag for as Volley does not recognize a null tag. */
	private String TAG = "VALUE";

	/**
	 * Created once in the constructor and reused for every request from this singleton.
	 */
	private RequestQueue mRequestQueue;

	private Context context;

	/** Singleton instance of RequestServerNetworkCall. */
	private static RequestServerNetworkCalls mInstance;

	/**
	 * Gets the singleton instance. This wrapper provides an easy way to access
	 * the underlying RequestServerNetworkCalls. If you wanted to use both this
	 * library and the underlying library, you can make the RequestQueue
	 * directly.
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized RequestServerNetworkCalls getInstance(
			Context context) {
		// Synchronized so concurrent first calls create a single instance. Only the first caller's
		// context is kept; later arguments are ignored.
		if (mInstance == null) {
			mInstance = new RequestServerNetworkCalls(context);
		}

		return mInstance;
	}

	/** Private constructor for singleton. */
	private RequestServerNetworkCalls(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		this.context = context;
	}

	/**
	 * Responsible for requesting authorization from the server. Response will
	 * be return in {@link AuthorizationListener} interface.
	 * 
	 * @param email
	 * @param pin
	 * @param listener
	 */
	public void requestAuthorization(String email, String pin,
			final AuthorizationListener listener) {
		// Checks run in order: network, then email, then pin. A failure calls the listener
		// synchronously and queues nothing.
		if (!isNetworkAvailable()) {
			listener.authorizationFailedWithError(getError(new NetworkError()));
			return;
		}

		// The null check must precede the regex, because the matcher throws on null input.
		if (email == null || !isValidEmailAddress(email)) {
			listener.authorizationFailedWithError(new Error(
					"Not a valid email."));
			return;
		}

		// A blank or whitespace-only pin is rejected, but the pin is sent untrimmed.
		if (pin == null || pin.trim().equals("")) {
			listener.authorizationFailedWithError(new Error(
					"Not a valid password."));
			return;
		}

		// Response listener
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				listener.authorizationFailedWithError(getError(error));
			}
		};

		// Response listener
		Listener<String> successListener = new Listener<String>() {
			@Override
			public void onResponse(String key) {
				listener.authorizationPassedWithKey(key);
			}
		};

		JSONObject params = new JSONObject();

		try {
			params.put(PARAM_EMAIL, email);
			params.put(PARAM_PIN, pin);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.authorizationFailedWithError(new Error(
					"Not a valid email or password."));
		}

		// The request is a PUT with the JSON body. Success hands a String to
		// authorizationPassedWithKey.
		ModifiedRequest modifiedRequest = new ModifiedRequest(
				Request.Method.PUT, URL_AUTHORIZATION_URL, params,
				successListener, errorListener);

		// add request object to volley queue
		addToRequestQueue(modifiedRequest, TAG_AUTH);

	}

	/**
	 * Updates the attendee preferences with the given values.
	 * 
	 * @param authorizationKey
	 * @param paramHashMap
	 * @param listener
	 */
	public void updateAttendeePreferences(String authorizationKey,
			Hashtable<String, String> paramHashMap,
			final AttendeePreferencesListener listener) {

		if (!isNetworkAvailable()) {
			listener.attendeePreferencesFailedWithError(getError(new NetworkError()));
			return;
		}

		// Hashtable cannot hold null keys or values, so every entry becomes a string field.
		JSONObject param = new JSONObject(paramHashMap);

		// Response listener
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.attendeePreferencesFailedWithError(getError(error));
			}
		};

		// Response listener
		Listener<JSONObject> successListener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.attendeePreferencesUpdated(response);
			}
		};

		AlamoJsonObjectRequest alamoJsonObjectRequest = new AlamoJsonObjectRequest(
				authorizationKey, Request.Method.POST, URL_ATTENDEE_PREFRENCES,
				param, successListener, errorListener);

		addToRequestQueue(alamoJsonObjectRequest, TAG_UPDATE_ATTENDEE);
	}

	/**
	 * Get the attendees preferences.
	 * 
	 * @param authorizationKey
	 * @param listener
	 */
	public void getAttendeePreferences(String authorizationKey,
			final AttendeePreferencesListener listener) {

		if (!isNetworkAvailable()) {
			listener.attendeePreferencesFailedWithError(getError(new NetworkError()));
			return;
		}

		// Response listener
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.attendeePreferencesFailedWithError(getError(error));
			}
		};

		// Response listener
		Listener<JSONObject> successListener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.attendeePreferencesReceived(response);
			}
		};

		if (!isNetworkAvailable()) {
			listener.attendeePreferencesFailedWithError(getError(new NetworkError()));
		}

		AlamoJsonObjectRequest alamoJsonObjectRequest = new AlamoJsonObjectRequest(
				authorizationKey, Request.Method.GET, URL_ATTENDEE_PREFRENCES,
				null, successListener, errorListener);

		addToRequestQueue(alamoJsonObjectRequest, TAG_ATTENDEE);

	}

	/**
	 * Get the location coordinates.
	 * 
	 * @param address
	 * @param listener
	 */
	public void getLocationFromAddress(String address,
			final LocationDataListener listener) {

		if (!isNetworkAvailable()) {
			listener.locationDataFailedWithError(getError(new NetworkError()));
			return;
		}

		// No authorization key is sent. With a null body, this Volley constructor issues a GET.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				URL_GOOGLE_MAP_API + Uri.encode(address), null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						listener.locationDataReceived(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.locationDataFailedWithError(getError(error));
					}
				});

		addToRequestQueue(jsonObjectRequest, TAG_GOOGLE_MAP_API);
	}

	/**
	 * Get the attendees consolidated data.
	 * 
	 * @param authorizationKey
	 * @param listener
	 */
	public void getConsolidatedData(String authorizationKey,
			final ConsolidatedDataListener listener) {

		if (!isNetworkAvailable()) {
			listener.consolidatedDataFailedWithError(getError(new NetworkError()));
			return;
		}

		// Response listener
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.consolidatedDataFailedWithError(getError(error));
			}
		};

		// Response listener
		Listener<JSONObject> successListener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.consolidatedDataReceived(response);
			}
		};

		AlamoJsonObjectRequest alamoJsonObjectRequest = new AlamoJsonObjectRequest(
				authorizationKey, Request.Method.GET,
				URL_CONSOLIDATED_DATA, null, successListener, errorListener);

		addToRequestQueue(alamoJsonObjectRequest, TAG_CONSOLIDATE_DATA);
	}
	
	/**
	 * Get the attendees notifications.
	 * 
	 * @param authorizationKey
	 * @param startDate - The notifications must be later than this date
	 * @param listener
	 */
	public void getNotifications(String authorizationKey, Date startDate,
			final NotificationDataListener listener) {

		if (!isNetworkAvailable()) {
			listener.notificationDataFailedWithError(getError(new NetworkError()));
			return;
		}

		// Response listener
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.notificationDataFailedWithError(getError(error));
			}
		};

		// Response listener
		Listener<JSONObject> successListener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.notificationDataReceived(response);
			}
		};

		// A null startDate requests the list with no date filter.
		String url = URL_NOTIFICATIONS;
		if (startDate != null) {
			url = url + "?startDate=";
			// The day is not zero-padded, and '+' separates date from time. The device's default
			// time zone is used.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-d+HH:mm:ss");
			url += dateFormatter.format(startDate);
		}
		
		AlamoJsonObjectRequest alamoJsonObjectRequest = new AlamoJsonObjectRequest(
				authorizationKey, Request.Method.GET, url, null, successListener, errorListener);
		
		addToRequestQueue(alamoJsonObjectRequest, TAG_NOTIFICATIONS);
	}

	/**
	 * Get the weather for the particular location with forecasts.
	 * 
	 * @param location
	 * @param listener
	 */
	public void getWeatherData(String location,
			final WeatherDataListener listener) {

		if (!isNetworkAvailable()) {
			listener.weatherDataFailedWithError(getError(new NetworkError()));
			return;
		}

		// Backslashes are escaped before quotes; reversing the order would double the backslashes
		// added for quotes. This keeps the place as a single quoted YQL literal. Null becomes an
		// empty string.
		String quotedLocation = location == null ? "" : location.replace(
				"\\", "\\\\").replace("\"", "\\\"");
		String singleLocationWeatherUrl = URL_YAHOO_PREFIX_FIND_BY_PLACE
				+ "%22" + Uri.encode(quotedLocation) + "%22"
				+ URL_YAHOO_SUFFIX_FORMAT;
		// Uri.encode already encoded the place text, so this only affects the literal spaces in
		// the prefix and suffix.
		singleLocationWeatherUrl = singleLocationWeatherUrl.replace(" ", "%20");

		// Response listener
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.weatherDataFailedWithError(getError(error));
			}
		};

		// Response listener
		Listener<JSONObject> successListener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.weatherDataReceived(response);
			}
		};

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, singleLocationWeatherUrl, null,
				successListener, errorListener);

		addToRequestQueue(jsonObjectRequest, TAG_WEATHER);
	}

	/**
	 * Returns the custom defined error object depending on the {@code error}
	 * passed.
	 * 
	 * @param error
	 * @return
	 */
	private Error getError(VolleyError error) {
		// Checked top to bottom, and the first matching type wins, so NoConnectionError comes
		// before NetworkError, its superclass. Unlisted VolleyError types get the generic message.
		if (error instanceof NoConnectionError) {
			return new Error(
					"No connection could be established when performing a Volley request.");
		} else if (error instanceof NetworkError) {
			return new Error("Network error when performing a Volley request");
		} else if (error instanceof ServerError) {
			return new Error("the server responded with an error response.");
		} else if (error instanceof AuthFailureError) {
			return new Error(
					"there was an authentication failure when performing a Request.");
		} else if (error instanceof ParseError) {
			return new Error(
					"Indicates that the server's response could not be parsed.");
		} else if (error instanceof TimeoutError) {
			return new Error("the connection or the socket timed out.");
		} else {
			return new Error("Problem reported will be fixed soon");
		}
	}

	/**
	 * This method is responsible for checking whether a string represents a
	 * valid email or not.
	 * 
	 * @param email
	 *            - The string to be checked
	 * @return Returns true if the string is a valid email and false otherwise.
	 */
	public static boolean isValidEmailAddress(String email) {
		// The domain is either a bracketed IPv4 form, whose octets are matched only by digit
		// count, or dotted labels ending in a TLD of at least two letters. The pattern is compiled
		// on every call.
		String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
		Pattern p = Pattern.compile(ePattern);
		java.util.regex.Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Adds the specified request to the global queue, if tag is specified then
	 * it is used else default TAG is used.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		// Requests start as soon as they are added; the queue was started by
		// Volley.newRequestQueue.
		getRequestQueue().add(req);
	}

	/**
	 * Cancels all pending requests by the specified TAG, it is important to
	 * specify a TAG so that the pending/ongoing requests can be cancelled.
	 */
	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * @return The Volley Request queue
	 */
	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * This method checks the device whether connected to any network or not.
	 * 
	 */
	public boolean isNetworkAvailable() {
		// Reports no network when no context is held.
		if (context != null) {
			return Connectivity.isConnected(context);
		}
		return false;
	}
}
