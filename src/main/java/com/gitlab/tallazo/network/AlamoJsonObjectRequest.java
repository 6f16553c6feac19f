/*
 * Adds an authorization header to every send of a Volley JSON object request. The constructor
 * keeps the key, and getHeaders puts it under RequestServerNetworkCalls.AUTH_HEADER on top of the
 * base request's headers; body, parsing and listeners stay with JsonObjectRequest.
 */
package com.gitlab.tallazo.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON object request that carries the authorization key in the AUTH_HEADER header.
 */
public class AlamoJsonObjectRequest extends JsonObjectRequest {

	private final String mAuthKey;

	public AlamoJsonObjectRequest(String authKey, int method, String url,
			JSONObject body, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(method, url, body, listener, errorListener);
		mAuthKey = authKey;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// In Volley the base request's headers are by default an empty, unmodifiable map, so they
		// are copied before the key is put; the key then replaces any header of the same name.
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		headers.put(RequestServerNetworkCalls.AUTH_HEADER, mAuthKey);
		return headers;
	}
}
