/*
 * Detail screen for the item passed in the intent under "item", with a text panel and a map panel
 * that two buttons switch between. The map loads asynchronously, and until onMapReady stores it
 * the show-map button only resumes the map view. Showing the map either draws at once or first
 * geocodes the address through RequestServerNetworkCalls and stores the result on the item.
 * Drawing reads the shared list from Helper and keeps the markers in mMarks so the marker and map
 * click listeners can recolor them. The MapView is forwarded the activity's resume, pause, destroy
 * and low-memory calls.
 */
package com.lorlara.mobile.myebc.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.libraries.CustomInfoWindowAdapter;
import com.lorlara.mobile.myebc.models.Todo;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.Utilities;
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

/**
 * Shows one thing to do, as AboutHoustonEventActivity does for an event. The map panel marks every
 * thing to do with a known location; this one's address is geocoded once when it has none.
 */
public class AboutHoustonTodoActivity extends Activity implements OnMapReadyCallback {

    /**
     * Ties the CALL_PHONE permission answer in onRequestPermissionsResult back to the call
     * buttons.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 5;

    /**
     * The item from the intent; the geocoding callback sets its location.
     */
    private Todo mItem;
    private MapView mMapView;
    /**
     * Null until onMapReady runs; the show-map button checks it before drawing.
     */
    private GoogleMap mMap;
    private View mNotificationIcon;
    /**
     * Markers of the latest populateMap, cleared along with the map, so the click listeners
     * recolor only markers on screen.
     */
    private final List<Marker> mMarks = new ArrayList<Marker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_houston_detail);
        mItem = getIntent().getExtras().getParcelable("item");
        ((TextView) findViewById(R.id.ab_title)).setText(getString(R.string.things_to_do));

        mMapView = (MapView) findViewById(R.id.about_houston_detail_mapView);
        // The MapView needs onCreate with the saved state before getMapAsync and the other
        // forwarded lifecycle calls.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        ((TextView) findViewById(R.id.about_detail_title)).setText(mItem.getName());
        ((TextView) findViewById(R.id.about_detail_detail)).setText(mItem.getDetail1());
        if (Helper.checkString(mItem.getAddress())) {
            ((TextView) findViewById(R.id.about_detail_address)).setText(mItem.getAddress().trim());
        } else {
            // With the address hidden, the detail text moves up under the title.
            findViewById(R.id.about_detail_address).setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) findViewById(R.id.about_detail_detail).getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.about_detail_title);
        }

        findViewById(R.id.btn_make_call).setOnClickListener(mMakeCallOnClickListener);
        findViewById(R.id.btn_make_call_map).setOnClickListener(mMakeCallOnClickListener);
        findViewById(R.id.btn_show_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapView.onResume();
                // Before onMapReady the panels stay as they are, so the tap has no visible effect.
                if (mMap == null) return;
                findViewById(R.id.about_houston_detail_main_layout).setVisibility(View.GONE);
                findViewById(R.id.about_houston_detail_map_layout).setVisibility(View.VISIBLE);
                // Geocoding runs only with no location yet and an address to look up; once a
                // location is stored, later taps draw at once.
                if (mItem.getLocation() == null && Helper.checkString(mItem.getAddress())) {
                    geocodeAndPopulateMap();
                } else {
                    populateMap();
                }
            }
        });
        findViewById(R.id.btn_show_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.about_houston_detail_main_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.about_houston_detail_map_layout).setVisibility(View.GONE);
                // Paused while hidden; the show-map handler resumes it.
                mMapView.onPause();
            }
        });
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNotificationIcon = findViewById(R.id.notification_icon);
        mNotificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flyover is anchored at the icon's horizontal centre and bottom edge: an icon
                // at (300, 40) that is 48 by 48 gives (324, 88).
                int[] location = Utilities.getViewLocationOnScreen(mNotificationIcon);
                Utilities.launchNotificationsFlyover(AboutHoustonTodoActivity.this, (View) mNotificationIcon.getParent(),
                        location[0] + mNotificationIcon.getWidth() / 2, location[1] + mNotificationIcon.getHeight());
            }
        });

        setLinkButton(R.id.about_houston_detail_reviews, mItem.getReviews());
        setLinkButton(R.id.about_houston_detail_business, mItem.getBusiness());
    }

    /**
     * The button shows only for a non-empty link, which it opens in a viewer app.
     */
    private void setLinkButton(int id, final String link) {
        View button = findViewById(id);
        if (!Helper.checkString(link)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }

    private void geocodeAndPopulateMap() {
        // The progress dialog is dismissed on every path: success, a JSON error, failure and an
        // encoding error.
        final ProgressDialog pd = ProgressDialog.show(this, "", getString(R.string.fetchning_location));
        try {
            // The address is URL-encoded as UTF-8 before it is passed on, e.g. "1 Main St" becomes
            // "1+Main+St".
            RequestServerNetworkCalls.getInstance(this).getLocationFromAddress(URLEncoder.encode(mItem.getAddress(), "UTF-8"), new LocationDataListener() {
                @Override
                public void locationDataReceived(JSONObject data) {
                    pd.dismiss();
                    try {
                        JSONArray results = data.getJSONArray("results");
                        // Only the first result is used; none leaves the map without markers.
                        if (results.length() > 0) {
                            // Reads results[0].geometry.location; a missing key throws
                            // JSONException and nothing is drawn.
                            JSONObject location = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                            Address address = new Address(Locale.US);
                            address.setLatitude(location.getDouble("lat"));
                            address.setLongitude(location.getDouble("lng"));
                            // Stored on the item so populateMap can centre on it and copy it to
                            // the matching shared item.
                            mItem.setLocation(address);
                            populateMap();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void locationDataFailedWithError(Error error) {
                    // On failure only the dialog goes; the map is not redrawn.
                    pd.dismiss();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            pd.dismiss();
        }
    }

    /**
     * Marks every thing to do with a name and location, in place of the markers of an earlier call,
     * this one cyan with its info window open and the others green. Its location is
     * copied onto the same-named shared item, names compared ignoring case.
     */
    private void populateMap() {
        // Clearing both keeps mMarks in step with the markers on screen.
        mMap.clear();
        mMarks.clear();
        for (Todo t : Helper.getTodoItems()) {
            // Every shared item with the same name gets this item's location, even a null one,
            // before its location is read below, so a geocoded address marks the shared item too.
            if (Helper.checkString(mItem.getName()) && mItem.getName().equalsIgnoreCase(t.getName())) {
                t.setLocation(mItem.getLocation());
            }
            Address a = t.getLocation();
            if (a == null || !Helper.checkString(t.getName())) continue;
            // Names decide the highlight, so "Zoo" and "zoo" both count as this item; a null name
            // here matches nothing.
            boolean current = t.getName().equalsIgnoreCase(mItem.getName());
            Marker mark = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(a.getLatitude(), a.getLongitude()))
                    .icon(BitmapDescriptorFactory.defaultMarker(current ? BitmapDescriptorFactory.HUE_CYAN : BitmapDescriptorFactory.HUE_GREEN))
                    .title(t.getName())
                    .snippet(t.getAddress()));
            mMarks.add(mark);
            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getLayoutInflater(), mMap));
            mMap.setOnMarkerClickListener(markerClickListener);
            mMap.setOnMapClickListener(mapClickListener);
            if (current) {
                // Anchors the info window at the top-right corner of the marker icon, given as
                // fractions of its width and height.
                mark.setInfoWindowAnchor(1.0f, 0.0f);
                mark.showInfoWindow();
            }
        }
        // Centres on this item at zoom 16; with no location the camera stays where it was.
        if (mItem.getLocation() != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mItem.getLocation().getLatitude(), mItem.getLocation().getLongitude()), 16));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMapView.onResume();
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // The my-location button stays hidden even when the location layer is on.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The location layer needs a location permission.
        if (Helper.hasLocationPermission(this)) {
            googleMap.setMyLocationEnabled(true);
        }
        // Initializes the maps library so BitmapDescriptorFactory can build the marker icons used
        // later.
        MapsInitializer.initialize(this);
        // Stored last; the show-map button treats a non-null map as ready.
        mMap = googleMap;
    }

    private final View.OnClickListener mMakeCallOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_CALL dials at once and needs CALL_PHONE, asked for first (the call follows
            // in onRequestPermissionsResult); an empty number does nothing.
            if (Helper.checkString(mItem.getPhone())) {
                if (ContextCompat.checkSelfPermission(AboutHoustonTodoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AboutHoustonTodoActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
                    return;
                }
                // The number is appended unchanged after the tel: scheme.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mItem.getPhone())));
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calls again only when this request's first permission was granted; a denial, or a
        // cancelled dialog with empty results, does nothing.
        if (requestCode == REQUEST_CODE_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mMakeCallOnClickListener.onClick(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    private final GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Every current marker goes back to green before the tapped one turns cyan, so only
            // one is highlighted.
            for (Marker mark : mMarks) {
                mark.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            }
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
            marker.setInfoWindowAnchor(1.0f, 0.0f);
            marker.showInfoWindow();
            mMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            // Returning true replaces the map's default marker handling, so the steps here are the
            // whole reaction.
            return true;
        }
    };

    private final GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng point) {
            // A tap on empty map only turns every marker green.
            for (Marker mark : mMarks) {
                mark.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            }
        }
    };
}
