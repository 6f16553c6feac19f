package com.lorlara.mobile.myebc;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric shadows only the listener form of Geocoder; the blocking form the app calls waits
 * for a location service that never answers off the main thread. This one answers at once with
 * what Robolectric's listener form answers: no address, so the app geocodes through the server.
 */
@Implements(Geocoder.class)
public class ShadowBlockingGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<Address>();
    }
}
