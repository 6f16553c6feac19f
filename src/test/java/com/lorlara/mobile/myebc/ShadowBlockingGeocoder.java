package com.lorlara.mobile.myebc;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric shadows only the listener form of Geocoder; the blocking form the app calls waits
 * for a location service that never answers off the main thread. This one answers at once: the
 * addresses a test puts in KNOWN, and no address for the rest, which the app then geocodes
 * through the server.
 */
@Implements(Geocoder.class)
public class ShadowBlockingGeocoder {

    public static final Map<String, Address> KNOWN = new HashMap<String, Address>();
    /** Set by a test: a phone offline, where the geocoder throws, or one without a geocoding service, where it answers null. */
    public static boolean offline;
    public static boolean noService;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        if (offline) {
            throw new IOException("offline");
        }
        if (noService) {
            return null;
        }
        List<Address> found = new ArrayList<Address>();
        if (KNOWN.containsKey(locationName)) {
            found.add(KNOWN.get(locationName));
        }
        return found;
    }
}
