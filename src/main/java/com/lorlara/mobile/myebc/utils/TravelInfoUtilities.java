/*
 * Static helpers for travel screens: placing an address on a GoogleMap, optionally framed together
 * with the user's last known position, parsing date strings, styling a page indicator and
 * inserting a calendar event. setupMap resolves the address on a background thread with the
 * platform Geocoder and falls back to a server lookup; either path then calls
 * handleLocationSuccess, which draws the marker and moves the camera on the UI thread. The
 * resolved address and the device location sit in static fields shared by those two methods, so
 * overlapping setupMap calls overwrite each other's results.
 */
package com.lorlara.mobile.myebc.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.libraries.CirclePageIndicator;
import com.lorlara.mobile.myebc.libraries.CustomInfoWindowAdapter;
import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.gitlab.tallazo.network.interfaces.LocationDataListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelInfoUtilities {
    /**
     * Written by the background thread or the network callback and read later on the UI thread;
     * the last writer wins.
     */
    static Address location;
    /**
     * Set only when directions are requested and a location manager exists; otherwise it keeps
     * whatever an earlier call stored.
     */
    static Location myLocation;

    /**
     * addressText is geocoded and shown as the marker's snippet, under titleText. context must be
     * an Activity, because results are posted with runOnUiThread.
     */
    public static void setupMap(final Context context, final GoogleMap map, final String addressText, final String titleText, final boolean shouldShowDirections, final LayoutInflater inflater) {
        if (map == null) {
            Log.e("TravelInfoUtilities", "Could not initialize map. Check if Google Play Services are supported");
            return;
        }
        if (context == null) {
            Log.e("TravelInfoUtilities", "Could not initialize map. Context is null. Try again");
            return;
        }
        // The blue location dot is shown but its button is hidden; setMyLocationEnabled throws
        // SecurityException if location permission has not been granted.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setMyLocationEnabled(true);
        MapsInitializer.initialize(context);
        final LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria crit = new Criteria();

        // The Criteria is left empty, so any enabled provider may be chosen, and the cached fix it
        // returns may be null.
        if (shouldShowDirections && locManager != null) {
            myLocation = locManager.getLastKnownLocation(locManager.getBestProvider(crit, true));
        }

        // Geocoder lookups block on network I/O, so they run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                location = getLocationFromAddress(context, addressText);
                if (location == null) {
                    // the geocoder could not resolve the address, make a backend call to resolve it.
                    RequestServerNetworkCalls requestServerNetworkCalls = RequestServerNetworkCalls.getInstance(context);
                    try {
                        // The address is URL-encoded as UTF-8 before being sent. The reply is
                        // expected to hold a results array, and the first entry's
                        // geometry.location lat and lng are used.
                        requestServerNetworkCalls.getLocationFromAddress(URLEncoder.encode(addressText, "UTF-8"), new LocationDataListener() {
                            @Override
                            public void locationDataReceived(JSONObject jsonObject) {
                                try {
                                    JSONArray results = jsonObject.getJSONArray("results");
                                    // An empty results array leaves location null and never calls
                                    // handleLocationSuccess, so the map gets no marker and no
                                    // camera move.
                                    if (results.length() > 0) {
                                        try {
                                            JSONObject result = results.getJSONObject(0);
                                            // This Address holds only coordinates;
                                            // handleLocationSuccess reads nothing else from it.
                                            location = new Address(Locale.US);
                                            location.setLatitude(result.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
                                            location.setLongitude(result.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                                            handleLocationSuccess(context, map, addressText, titleText, shouldShowDirections, inflater);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            location = null;
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void locationDataFailedWithError(Error error) {
                                // On this failure, and on the encoding and JSON failures, location
                                // stays null and the map is left untouched.
                                location = null;
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        location = null;
                    }
                } else {
                    handleLocationSuccess(context, map, addressText, titleText, shouldShowDirections, inflater);
                }
            }
        }).start();
    }

    /**
     * handle once the location is retrieved successfully
     */
    private static void  handleLocationSuccess(Context context, final GoogleMap map,  final String snippetText, final String titleText, final boolean shouldShowDirections, final LayoutInflater inflater) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-checked here because another setupMap call may have cleared the shared field
                // between posting and running.
                if (location != null) {
                    Marker m = map.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)).title(titleText).snippet(snippetText));
                    // Anchor (1, 0) places the info window at the top-right corner of the marker
                    // image instead of the default top centre.
                    m.setInfoWindowAnchor(1, 0);
                    m.showInfoWindow();
                    map.setInfoWindowAdapter(new CustomInfoWindowAdapter(inflater, map));
                }
                // Without directions the camera centres on the address at zoom 16.
                if (!shouldShowDirections) {
                    if (location != null)
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
                } else {
                    // At least one point must be included, since LatLngBounds.Builder.build throws
                    // IllegalStateException on an empty builder.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    if (location != null)
                        builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
                    if (myLocation != null)
                        builder.include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));

                    // The bounds update with 10 px padding is not applied directly but deferred to
                    // the first camera change, by which point the map view has been laid out.
                    final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 10);
                    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            map.moveCamera(update);
                            // The listener removes itself, so later user pans do not snap back to
                            // these bounds.
                            map.setOnCameraChangeListener(null);
                        }
                    });

                }
            }
        });
    }

    /**
     * Parses with AppConstants.formatFullOffsetDateTime through getDateFromTimeString, so
     * unparsable input gives null.
     */
    public static Date getDateFromFullDateTimeString(String dateString) {
        return getDateFromTimeString(dateString, AppConstants.formatFullOffsetDateTime);
    }
    
    /**
     * Same as above, but parses with AppConstants.formatDateYear.
     */
    public static Date getDateFromShortDateTimeString(String dateString) {
        return getDateFromTimeString(dateString, AppConstants.formatDateYear);
    }
    
    /**
     * Returns null when parsing fails. It sets the time zone on a copy of the passed format, so
     * that shared format is left as it was for later users.
     */
    public static Date getDateFromTimeString(String dateString, SimpleDateFormat fmt) {
        Date resultDate = null;
        try {
            fmt = (SimpleDateFormat) fmt.clone();
            fmt.setTimeZone(Helper.TIME_ZONE);
            resultDate = fmt.parse(dateString);
        } catch (ParseException e) {
            // Only ParseException is caught; any other runtime exception from parse reaches the
            // caller.
            e.printStackTrace();
        }
        return resultDate;
    }
    
    /**
     * The view must contain R.id.indicator. The current page dot is filled orange, the others
     * light gray, with radius 10 and the dots centred.
     */
    public static void setupCircleIndicator(View view, ViewPager viewPager, Activity context) {
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
        circlePageIndicator.setRadius(10f);
        circlePageIndicator.setCentered(true);
        circlePageIndicator.setFillColor(context.getResources().getColor(R.color.orange));
        circlePageIndicator.setPageColor(context.getResources().getColor(R.color.lightgray));
    }

    /**
     * The Calendars only turn the dates into epoch milliseconds. The timezone string goes through
     * TimeZone.getTimeZone, which falls back to GMT for an unknown ID, so the event then carries
     * GMT as its zone. Inserting needs calendar write permission.
     */
    public static void addToCalendar(Context context, Date fromDate, Date toDate, String timezone, String name, String description, String location) {
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        beginTime.setTime(fromDate);
        endTime.setTime(toDate);

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1); // hard-coded calendar id
        values.put(CalendarContract.Events.TITLE, name);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.ALL_DAY, false);
        values.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone(timezone).getID());
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        // The toast is shown without checking the Uri returned by insert.
        Toast.makeText(context, "Created Calendar Event for " + name, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the platform Geocoder for at most one match. Null is returned when nothing matches or
     * an IOException occurs, for example with no network. The call blocks, so it must run off the
     * UI thread, as setupMap does.
     */
    public static Address getLocationFromAddress(Context context, String addressString) {
        Address returnedAddress = null;
        Geocoder geocoder = new Geocoder(context);

        try {
            List<Address> addresses = geocoder.getFromLocationName(addressString, 1);

            if(addresses != null && !addresses.isEmpty()){
                returnedAddress = addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnedAddress;
    }
}
