/*
 * Shows one category of places as pins on a MapView and hands taps to the host activity. onAttach
 * picks restaurant, to-do or event items from the activity's current tab tag and takes the
 * activity as the click listener. onCreateView forwards the lifecycle to the MapView and requests
 * the map asynchronously. In onMapReady, items with a location and a name become green markers.
 * The rest wait in a queue that fetchLocation geocodes one item at a time, and each result adds a
 * marker. A marker tap highlights one pin and a map tap clears the highlight. Info-window taps and
 * toggle-button clicks go to the activity.
 */
package com.lorlara.mobile.myebc.fragments.abouthouston;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.libraries.CustomInfoWindowAdapter;
import com.lorlara.mobile.myebc.libraries.ListFragmentItemClickListener;
import com.lorlara.mobile.myebc.models.Base;
import com.lorlara.mobile.myebc.utils.Helper;
import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.gitlab.tallazo.network.interfaces.LocationDataListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutHoustonMapFragment extends Fragment implements OnClickListener, OnMapReadyCallback {

    private MapView mMapView;
    private GoogleMap mMap;
    /**
     * Starting camera target for onMapReady.
     */
    private static final LatLng HOUSTON = new LatLng(29.760720, -95.364997);

    private ListFragmentItemClickListener ifaceItemClickListener;

    /**
     * Chosen in onAttach. The info-window listener turns a tapped marker back into an index in
     * this list.
     */
    private List<? extends Base> mapItems;
    /**
     * Created in onMapReady. It holds the items still to geocode, head first.
     */
    private List<Base> mapItemsNoAddress;

    /**
     * Every marker this fragment added, from stored locations and from geocoding. The listeners
     * recolor all of them.
     */
    private final List<Marker> mMarks = new ArrayList<Marker>();

    private final GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Only one pin is highlighted at a time: all go back to green, then the tapped one
            // turns cyan.
            for (Marker mark : mMarks) {
                mark.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            }
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
            // Anchors the info window at the top-right corner of the pin icon.
            marker.setInfoWindowAnchor(1.0f, 0f);
            marker.showInfoWindow();
            mMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            // Returning true consumes the tap and skips the map's default marker handling, so the
            // info window and camera move are done by hand above.
            return true;
        }
    };

    private final GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Clears the highlight by turning every pin back to green.
            for (Marker mark : mMarks) {
                mark.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            }
        }
    };

    private final GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {
            // Begins with the marker's own index and then takes the last item whose address
            // matches the snippet, ignoring case. Geocoded markers are added after the stored
            // ones, so marker order can differ from mapItems order. Example: A has no location and
            // B has one, so the markers are [B, A']. indexOf(A') is 1, but the snippet match gives
            // A's index 0. If nothing matches, the marker index is kept.
            int position = mMarks.indexOf(marker);
            for (int i = 0; i < mapItems.size(); i++) {
                if (mapItems.get(i).getAddress().equalsIgnoreCase(marker.getSnippet())) {
                    position = i;
                }
            }
            ifaceItemClickListener.onListFragmentItemClick(AboutHoustonMapFragment.this, position);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toggle button is handled by onClick below, which passes it to the activity.
        view.findViewById(R.id.btn_toogle_view).setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        MainNavigationActivity navActivity = (MainNavigationActivity) activity;

        // Any other tag also falls back to the restaurant items.
        if (navActivity.getCurrentTabTag().equals("restaurants")) {
            mapItems = Helper.getRestaurantItems();
        } else if (navActivity.getCurrentTabTag().equals("todo")) {
            mapItems = Helper.getTodoItems();
        } else if (navActivity.getCurrentTabTag().equals("events")) {
            mapItems = Helper.getEventsItems();
        } else {
            mapItems = Helper.getRestaurantItems();
        }

        try {
            // If the activity does not implement ListFragmentItemClickListener, a toast is shown
            // and the listener stays null.
            ifaceItemClickListener = (ListFragmentItemClickListener) activity;
        } catch (Exception exe) {
            Toast.makeText(activity.getBaseContext(), "Exception", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle calls forwarded to it, here and in the overrides
        // below.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_houston_map, container, false);
        mMapView = (MapView) v.findViewById(R.id.about_houston_mapView);
        // The MapView must get onCreate with the saved state before getMapAsync. onMapReady runs
        // later, once the map exists.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        return v;
    }

    /**
     * Set map properties and add pins once the map is ready
     * @param map the ready map
     */
    @Override
    public void onMapReady(GoogleMap map){
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);
        // Only the built-in button is hidden; the location layer itself is on when a location
        // permission is held (without one it would throw a SecurityException).
        if (Helper.hasLocationPermission(getActivity())) {
            map.setMyLocationEnabled(true);
        }

        // The geocode queue is filled by the loop below and emptied by fetchLocation.
        mapItemsNoAddress = new ArrayList<Base>();

        // add pins to the map
        MapsInitializer.initialize(this.getActivity());

        // Kept in a field so the listeners and the geocode callbacks can reach the map.
        mMap = map;

        for (Base item : mapItems) {

            Address address = item.getLocation();

            // An item needs both a location and a name to get a pin now. Anything else, including
            // an item with a location but no name, is queued for geocoding by its address.
            if (address != null && Helper.checkString(item.getName())) {

                Marker newMark =
                        mMap.addMarker(new MarkerOptions().position(new LatLng(address.getLatitude(), address.getLongitude()))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title(item.getName())
                                .snippet(item.getAddress()));
                mMarks.add(newMark);

                // The adapter and listeners are set inside the loop, so they are installed only
                // when at least one pin is added here. The geocode callback sets them again for
                // the pins it adds.
                mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity().getLayoutInflater(), mMap));

                mMap.setOnInfoWindowClickListener(infoWindowClickListener);
                mMap.setOnMarkerClickListener(markerClickListener);
                mMap.setOnMapClickListener(mapClickListener);
            } else {
                mapItemsNoAddress.add(item);
            }

        }

        // Jumps to HOUSTON at zoom 15, then animates out to zoom 10 over 300 ms. The camera is not
        // fitted to the pins.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(HOUSTON, 15));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(10), 300, null);

        // Starts the geocode chain after the stored pins. It does nothing when the queue is empty.
        fetchLocation();
    }

    @Override
    public void onClick(View v) {
        // The activity decides what the toggle does, with this fragment and the view passed along.
        ifaceItemClickListener.onToggleMapBtnClick(this, v);
    }

    /**
     * Geocodes the head of mapItemsNoAddress and recurses from the callback, so requests run
     * strictly one after another, each with its own progress dialog. Every branch that recurses
     * first removes the head, so each item is tried once. The chain stops once the fragment has
     * left its activity.
     */
    public void fetchLocation(){
        // The chain ends when the queue is empty or the fragment has no activity, because both the
        // dialog and the network call need the activity.
        if (mapItemsNoAddress.size() > 0 && getActivity() != null) {
            final ProgressDialog pd = ProgressDialog.show(getActivity(), "", getString(R.string.fetchning_location));
            RequestServerNetworkCalls instance = RequestServerNetworkCalls.getInstance(getActivity());
            pd.show();
            try {
                // The address is URL-encoded as UTF-8 before it is sent. The response is read as
                // results[0].geometry.location with lat and lng.
                instance.getLocationFromAddress(URLEncoder.encode(mapItemsNoAddress.get(0).getAddress(), "UTF-8"), new LocationDataListener() {
                    @Override
                    public void locationDataReceived(JSONObject data) {
                        if (pd != null) {
                            // Each response path closes this item's dialog before it starts the
                            // next request.
                            pd.dismiss();
                        }
                        JSONArray resultsJSON;

                        try {
                            resultsJSON = data.getJSONArray("results");
                            // Only the first result is used.
                            if (resultsJSON.length() > 0) {
                                try {
                                    JSONObject first = resultsJSON.getJSONObject(0);
                                    Address address = new Address(Locale.US);
                                    address.setLatitude(first.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
                                    address.setLongitude(first.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));

                                    // Skip the pin when the fragment is detached, but still drop
                                    // the item; fetchLocation then ends the chain.
                                    if (getActivity() != null) {
                                        Marker newMark =
                                                mMap.addMarker(new MarkerOptions().position(new LatLng(address.getLatitude(), address.getLongitude()))
                                                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                                                        .title(mapItemsNoAddress.get(0).getName()).snippet(mapItemsNoAddress.get(0).getAddress()));
                                        mMarks.add(newMark);

                                        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity().getLayoutInflater(), mMap));

                                        mMap.setOnInfoWindowClickListener(infoWindowClickListener);
                                        mMap.setOnMarkerClickListener(markerClickListener);
                                        mMap.setOnMapClickListener(mapClickListener);
                                    }

                                    // The head is removed only after the marker took its title and
                                    // snippet. Removing it earlier would label the pin with the
                                    // next item.
                                    mapItemsNoAddress.remove(0);
                                    if (mapItemsNoAddress.size() > 0) {
                                        fetchLocation();
                                    }

                                } catch (JSONException e) {
                                    // The first result lacked the expected fields: drop the item
                                    // and go on.
                                    e.printStackTrace();
                                    if (pd != null) {
                                        pd.dismiss();
                                    }

                                    mapItemsNoAddress.remove(0);
                                    if (mapItemsNoAddress.size() > 0) {
                                        fetchLocation();
                                    }
                                }
                            } else {
                                // No result for this address: drop it and go on with the next.
                                mapItemsNoAddress.remove(0);
                                if (mapItemsNoAddress.size() > 0) {
                                    fetchLocation();
                                }
                            }
                        } catch (JSONException e) {
                            // The response has no results array: drop the item and go on.
                            e.printStackTrace();
                            if (pd != null) {
                                pd.dismiss();
                            }

                            mapItemsNoAddress.remove(0);
                            if (mapItemsNoAddress.size() > 0) {
                                fetchLocation();
                            }
                        }
                    }

                    @Override
                    public void locationDataFailedWithError(Error error) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // The request failed: drop the item and go on, the same as for an empty
                        // result.
                        mapItemsNoAddress.remove(0);
                        if (mapItemsNoAddress.size() > 0) {
                            fetchLocation();
                        }
                    }
                });
            } catch (UnsupportedEncodingException e1) {
                // The request never started, so the dialog is closed here and the chain moves to
                // the next item.
                e1.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }

                mapItemsNoAddress.remove(0);
                if (mapItemsNoAddress.size() > 0) {
                    fetchLocation();
                }
            }
        }
    }
}
