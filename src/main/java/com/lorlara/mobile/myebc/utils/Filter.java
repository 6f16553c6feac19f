/*
 * Decides which restaurants, events and to-do items to show, by cuisine and by distance from the
 * device's GPS position. Filter edits are staged in tmpFilter and take effect only when commit
 * copies them into filters. cancel copies filters back, which drops staged edits, and every
 * applyFilter overload reads only filters. The constructor asks for location permission or starts
 * GPS updates right away, and onLocationChanged keeps the latest fix that applyDistance measures
 * from.
 */
package com.lorlara.mobile.myebc.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.lorlara.mobile.myebc.models.Events;
import com.lorlara.mobile.myebc.models.Restaurants;
import com.lorlara.mobile.myebc.models.Todo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Filter implements LocationListener, ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String DISTANCE_KEY = "distance";
    public static final String CUISINE_KEY = "cuisine";
    /**
     * Meters in one mile; distance filters are in miles and are converted with this.
     */
    private static final Float MILES_TO_METER = 1609.344f;
    private final Context mContext;
    private final Activity activity;

    public interface FilterRefresh {
        void refreshItems();
    }

    private LocationManager mLocationManager;
    private Location mLocation;
    private final Map<String, Object> filters =  new HashMap<>();
    /**
     * Staged edits: addFilter, removeFilter and the clear methods change only this map, and
     * applyFilter sees them only after commit copies them into filters.
     */
    private final Map<String, Object> tmpFilter =  new HashMap<>();

    public Filter(Context context, Activity activity)
    {
        tmpFilter.put(CUISINE_KEY, new ArrayList<String>());
        tmpFilter.put(DISTANCE_KEY, Float.MAX_VALUE);
        this.filters.put(CUISINE_KEY, new ArrayList<String>());
        this.filters.put(DISTANCE_KEY, Float.MAX_VALUE);
        this.mContext = context;
        this.activity = activity;
        buildLocationService();
    }

    /**
     * A cuisine is added once however many times it is passed. A distance counts only as a Float,
     * so a Double or Integer value is ignored.
     */
    public void addFilter(String field, Object value)
    {
        if (field.equals(CUISINE_KEY) && (value instanceof String)) {
            List<String> current = (List<String>) tmpFilter.get(field);
            if (!current.contains((String) value)) {
                current.add((String) value);
            }
        } else if (field.equals(DISTANCE_KEY) && (value instanceof Float)) {
            tmpFilter.put(DISTANCE_KEY, value);
        }
    }
    public void removeFilter(String field, Object value)
    {
        if (field.equals(CUISINE_KEY) && (value instanceof String)) {
            List<String> current = (List<String>) tmpFilter.get(field);
            if (current.contains((String)value)) {
                current.remove(value);
            }
        }
    }

    /**
     * Resets the staged distance to Float.MAX_VALUE, which means no distance limit; any other key
     * is ignored.
     */
    public void removeFilter(String distanceKey)
    {
        if (distanceKey.equals(DISTANCE_KEY)) {
            tmpFilter.put(distanceKey, Float.MAX_VALUE);
        }
    }

    /**
     * Empties only the staged cuisine list and leaves the staged distance as it is.
     */
    public void clearFilter() {
        for (String key : tmpFilter.keySet()){
            if (key.equals(CUISINE_KEY)){
                List<String> current = (List<String>) tmpFilter.get(key);
                current.clear();
            }
        }
    }
    public void clearAllFilter() {
        clearFilter();
        tmpFilter.put(DISTANCE_KEY, Float.MAX_VALUE);
    }

    public void commit(){
        sync(tmpFilter,filters);
    }

    public void cancel(){
        sync(filters,tmpFilter);
    }

    /**
     * The target cuisine list is emptied and refilled rather than replaced, so a list already
     * handed out by getCuisineFilter keeps showing the committed values.
     */
    private void sync(Map<String, Object> from, Map<String, Object> to){
        to.put(DISTANCE_KEY, from.get(DISTANCE_KEY));
        List<String> fromList = (List<String>) from.get(CUISINE_KEY);
        List<String> toList =  (List<String>) to.get(CUISINE_KEY);
        toList.clear();
        for (String key : fromList){
            toList.add(key);
        }
    }

    /**
     * Returns the live committed list, so changes made to it take effect at once, without commit.
     */
    public List<String> getCuisineFilter(){
        return (List<String>)filters.get(CUISINE_KEY);
    }
    public Float getDistanceFilter(){
        return (Float)filters.get(DISTANCE_KEY);
    }

    public boolean applyFilter(Restaurants r)
    {
        boolean acceptable = false;
        List<String> cuisineFilters = (List<String>) filters.get(CUISINE_KEY);
        // An empty cuisine list lets every cuisine through. Otherwise a case-sensitive substring
        // match on any selected cuisine is enough, so a filter of Pizza accepts a cuisine of
        // Italian, Pizza.
        if (!cuisineFilters.isEmpty()) {
            for (String cuisineFilter : cuisineFilters) {
                if (r.getCuisine().contains(cuisineFilter)) {
                    acceptable = true;
                    break;
                }
            }
        } else {
            acceptable = true;
        }
        if (acceptable) {
            acceptable = applyDistance(r.getLocation());
        }

        return acceptable;
    }

    public boolean applyFilter(Events r)
    {
        return applyDistance(r.getLocation());
    }

    public boolean applyFilter(Todo r)
    {
        return applyDistance(r.getLocation());
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * An item with no address, or any item before the first location fix arrives, always passes.
     */
    private synchronized boolean applyDistance(Address address)
    {
        if (address == null) {
            return true;
        }
        if (mLocation == null) {
            return true;
        }
        Float maxDistance = (Float) filters.get(DISTANCE_KEY);
        Location target = new Location("");
        target.setLatitude(address.getLatitude());
        target.setLongitude(address.getLongitude());
        float distance = mLocation.distanceTo(target);
        // With the default Float.MAX_VALUE the product overflows to infinity, so every finite
        // distance passes. With a 5 mile limit the cutoff is 8046.72 m, so a place 8000 m away
        // passes.
        return (distance < MILES_TO_METER * maxDistance);
    }

    private synchronized void buildLocationService(){
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        int permission_FL = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int permission_CL = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Either permission being granted is enough to start listening. Only when both are missing
        // is fine location requested, with request code 1.
        if (permission_FL != PackageManager.PERMISSION_GRANTED && permission_CL != PackageManager.PERMISSION_GRANTED) {
            android.support.v13.app.ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            listenForLocation();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    listenForLocation();
                }
        }
    }

    @SuppressLint("MissingPermission")
    private void listenForLocation() {
        // Asks for GPS fixes no more often than every 500 ms and only after the device moves at
        // least 50 m, each delivered to onLocationChanged.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 50, this);
    }
}
