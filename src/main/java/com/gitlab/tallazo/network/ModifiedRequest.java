/*
 * Sends a JSON body but hands back the raw response text instead of parsed JSON. The constructor
 * turns params into a string, and null sends no body. parseNetworkResponse decodes the bytes with
 * the charset named in the Content-Type header, falls back to the request's protocol charset, and
 * keeps the cache headers. A charset the platform does not know becomes a ParseError.
 */
package com.gitlab.tallazo.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Sends the params as a JSON body and hands the response body on as a String, as it came.
 */
public class ModifiedRequest extends JsonRequest<String> {

	public ModifiedRequest(int method, String url, JSONObject params,
			Listener<String> listener, ErrorListener errorListener) {
		super(method, url, params == null ? null : params.toString(), listener,
				errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// For example, a "text/plain; charset=ISO-8859-1" header decodes as Latin-1.
			String body = new String(response.data, HttpHeaderParser.parseCharset(
					response.headers, PROTOCOL_CHARSET));
			return Response.success(body,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}
}
