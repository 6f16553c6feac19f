package com.lorlara.mobile.myebc.libraries;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of the map pins: the marker's title over its snippet, in the map's default frame.
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private final LayoutInflater mInflater;
	private final GoogleMap mMap;

	public CustomInfoWindowAdapter(LayoutInflater inflater, GoogleMap map) {
		mInflater = inflater;
		mMap = map;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// null keeps the default window frame; the contents come from getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View view = mInflater.inflate(R.layout.custom_info_window, null);
		((TextView) view.findViewById(R.id.info_window_title)).setText(marker.getTitle());
		((TextView) view.findViewById(R.id.info_window_snippet)).setText(marker.getSnippet());
		return view;
	}
}
