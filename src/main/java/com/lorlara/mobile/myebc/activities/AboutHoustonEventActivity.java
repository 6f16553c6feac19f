/*
 * Shows one event that arrives in the launching intent as the Parcelable extra "item": its name,
 * detail and address, buttons to call, to open review and business links, and a toggle between the
 * detail layout and a map. The activity forwards lifecycle calls to the map view. mMap is set only
 * in onMapReady, and the show-map tap returns early until then. On the first map display the
 * event's address is geocoded through the network helper, and the coordinates are saved on the
 * event. populateMap then draws markers for the shared event items that have locations. The marker
 * and map click listeners recolor the markers tracked in mMarks so that at most one is cyan.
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
import com.lorlara.mobile.myebc.models.Base;
import com.lorlara.mobile.myebc.models.Events;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.Utilities;
import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.gitlab.tallazo.network.interfaces.LocationDataListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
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

public class AboutHoustonEventActivity extends Activity implements OnMapReadyCallback {

    /**
     * Request code passed to requestPermissions for CALL_PHONE; onRequestPermissionsResult matches
     * on it to retry the call.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 5;

    /**
     * The event being shown; its location starts empty until geocoding fills it, and later map
     * displays reuse it.
     */
    private Events mItem;

    private View mNotificationIcon;

    private MapView mMapView;
    /**
     * Stays null until onMapReady runs; populateMap dereferences it without a check.
     */
    private GoogleMap mMap;
    /**
     * Last geocoded address; it is reset to null on any geocoding failure, and on success it is
     * also stored on mItem.
     */
    private Address location;

    /**
     * Markers added by the most recent populateMap; both click listeners walk this list to reset
     * every marker to green.
     */
    private final List<Marker> mMarks = new ArrayList<Marker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_houston_detail);

        // The launching intent must carry extras holding the event under "item"; with no extras
        // getExtras() returns null and this line throws.
        this.mItem = getIntent().getExtras().getParcelable("item");

        ((TextView) findViewById(R.id.ab_title)).setText(getString(R.string.events));

        mMapView = (MapView) findViewById(R.id.about_houston_detail_mapView);
        // MapView needs its lifecycle calls forwarded (see onResume to onLowMemory below), and
        // onCreate must come before getMapAsync.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        ((TextView) findViewById(R.id.about_detail_title)).setText(mItem.getName());
        ((TextView) findViewById(R.id.about_detail_detail)).setText(mItem.getDetail1());
        // When the address fails Helper.checkString, the address view is hidden and the detail
        // text is re-anchored below the title so that no gap is left.
        if (Helper.checkString(mItem.getAddress())) {
            ((TextView) findViewById(R.id.about_detail_address)).setText(mItem.getAddress().trim());
        } else {
            findViewById(R.id.about_detail_address).setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) findViewById(R.id.about_detail_detail).getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.about_detail_title);
        }

        // Both call buttons, the one on the detail layout and the one on the map layout, share one
        // listener.
        findViewById(R.id.btn_make_call).setOnClickListener(mMakeCallOnClickListener);
        findViewById(R.id.btn_make_call_map).setOnClickListener(mMakeCallOnClickListener);

        findViewById(R.id.btn_show_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes the map view that the show-detail tap pauses.
                mMapView.onResume();
                // Before onMapReady has run, the tap does nothing beyond resuming the view, and
                // the detail layout stays visible.
                if (mMap == null) return;
                findViewById(R.id.about_houston_detail_main_layout).setVisibility(View.GONE);
                findViewById(R.id.about_houston_detail_map_layout).setVisibility(View.VISIBLE);

                // The geocoded result is stored on mItem, so only the first tap makes the network
                // call. Later taps, and an event with no address, go straight to populateMap.
                if (mItem.getLocation() == null && Helper.checkString(mItem.getAddress())) {

                    // Geocode the address before placing the markers
                    final ProgressDialog pd = ProgressDialog.show(AboutHoustonEventActivity.this, "", getString(R.string.fetchning_location));
                    RequestServerNetworkCalls networkCalls = RequestServerNetworkCalls.getInstance(AboutHoustonEventActivity.this);
                    pd.show();

                    try {
                        // The address is URL-encoded as UTF-8 before it is sent; Java always
                        // supports UTF-8, and the catch below dismisses the dialog.
                        networkCalls.getLocationFromAddress(URLEncoder.encode(mItem.getAddress(), "UTF-8"), new LocationDataListener() {
                            @Override
                            public void locationDataReceived(JSONObject data) {
                                if (pd != null) pd.dismiss();
                                try {
                                    // Only a non-empty results array leads to populateMap; an
                                    // empty one leaves mItem's location null, so the next show-map
                                    // tap geocodes again.
                                    JSONArray results = data.getJSONArray("results");
                                    if (results.length() > 0) {
                                        try {
                                            JSONObject result = results.getJSONObject(0);
                                            // Only latitude and longitude are set, taken from the
                                            // first result's geometry.location lat and lng.
                                            location = new Address(Locale.US);
                                            location.setLatitude(result.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
                                            location.setLongitude(result.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                                            mItem.setLocation(location);
                                            populateMap();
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
                                // mItem's location stays null after an error, so the next show-map
                                // tap retries the request.
                                location = null;
                                if (pd != null) pd.dismiss();
                            }
                        });
                    } catch (UnsupportedEncodingException ue) {
                        ue.printStackTrace();
                        location = null;
                        if (pd != null) pd.dismiss();
                    }
                } else {
                    populateMap();
                }

            }
        });

        // Switches back to the detail layout and pauses the map view, which the show-map tap
        // resumes.
        findViewById(R.id.btn_show_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.about_houston_detail_main_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.about_houston_detail_map_layout).setVisibility(View.GONE);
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
                // Anchors the notifications flyover at the horizontal centre of the icon's bottom
                // edge: for an icon at screen position (100, 40) sized 48 by 48, x is 124 and y is
                // 88.
                int[] xy = Utilities.getViewLocationOnScreen(mNotificationIcon);
                int y = xy[1] + mNotificationIcon.getHeight();
                int x = xy[0] + mNotificationIcon.getWidth() / 2;
                Utilities.launchNotificationsFlyover(AboutHoustonEventActivity.this, (View) mNotificationIcon.getParent(), x, y);
            }
        });


        // The review and business buttons are shown only when their URL strings pass
        // Helper.checkString, and each opens its URL with ACTION_VIEW.
        View review_btn = findViewById(R.id.about_houston_detail_reviews);
        if (Helper.checkString(this.mItem.getReviews())) {
            review_btn.setVisibility(View.VISIBLE);
            review_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse(mItem.getReviews()));
                    startActivity(myIntent);
                }
            });
        } else {
            review_btn.setVisibility(View.GONE);
        }

        View business_btn = findViewById(R.id.about_houston_detail_business);
        if (Helper.checkString(this.mItem.getBusiness())) {
            business_btn.setVisibility(View.VISIBLE);
            business_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse(mItem.getBusiness()));
                    startActivity(myIntent);
                }
            });
        } else {
            business_btn.setVisibility(View.GONE);
        }
    }


    /**
     * Requires mMap to be non-null; both callers run only after onMapReady. Each call replaces the
     * markers of the call before.
     */
    private void populateMap() {
        // Clearing both the map and mMarks keeps the listeners' list in step with the markers on
        // screen.
        mMap.clear();
        mMarks.clear();

        for (Base b : Helper.getEventsItems()) {
            // Copies this event's location onto the same-named shared event item, with names
            // compared ignoring case, as in the marker highlight below.
            if (Helper.checkString(mItem.getName()) && mItem.getName().equalsIgnoreCase(b.getName())) {
                b.setLocation(mItem.getLocation());
            }
            // Items with no location, including ones never geocoded, and items whose name fails
            // the check are skipped.
            Address a = b.getLocation();
            if (a == null || !Helper.checkString(b.getName())) continue;
            BitmapDescriptor icon;
            if (b.getName().equalsIgnoreCase(mItem.getName())) {
                // Cyan marks the current event; all other events are green.
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN);
            } else {
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
            }

            // Title and snippet are the item's name and address; the custom info window adapter
            // set below displays them.
            Marker mark = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(a.getLatitude(), a.getLongitude()))
                    .icon(icon)
                    .title(b.getName())
                    .snippet(b.getAddress()));
            mMarks.add(mark);
            // The map holds one adapter and one listener of each kind, so these calls set the same
            // objects again for each marker; if no item has a location, none of them is set.
            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getLayoutInflater(), mMap));
            mMap.setOnMarkerClickListener(markerClickListener);
            mMap.setOnMapClickListener(mapClickListener);
            if (b.getName().equalsIgnoreCase(mItem.getName())) {
                // Anchor (1, 0) places the info window at the top-right corner of the marker icon.
                mark.setInfoWindowAnchor(1.0f, 0.0f);
                mark.showInfoWindow();
            }
        }

        // Zooms to level 16 on this event; without a location the camera stays where it was.
        if (mItem.getLocation() != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mItem.getLocation().getLatitude(), mItem.getLocation().getLongitude()), 16));
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMapView.onResume();
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The location layer throws a SecurityException without a location permission, so it is
        // shown only when one has been granted.
        if (Helper.hasLocationPermission(this)) {
            googleMap.setMyLocationEnabled(true);
        }
        // Initializes the map factories, such as BitmapDescriptorFactory and CameraUpdateFactory,
        // that populateMap and the listeners use.
        MapsInitializer.initialize(this);
        // Assigned last, so the show-map tap only ever sees a map whose UI settings are already
        // applied.
        mMap = googleMap;
    }

    private View.OnClickListener mMakeCallOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Helper.checkString(mItem.getPhone())) {
                // ACTION_CALL dials without confirmation and needs the CALL_PHONE permission, which
                // is asked for first; onRequestPermissionsResult calls once it is granted. An
                // empty phone number does nothing.
                if (ContextCompat.checkSelfPermission(AboutHoustonEventActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AboutHoustonEventActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
                    return;
                }
                // The phone string is appended as-is after the "tel:" scheme.
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mItem.getPhone()));
                startActivity(i);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for the call request leads to a call, and a denial does nothing. The
        // listener never reads its view argument, so null is passed.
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
        // The map view is paused and destroyed before the activity, the reverse of the order used
        // in onResume.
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


    /**
     * Returning true consumes the click, which skips the map's default camera move and info
     * window. Both are therefore done here by hand, after every tracked marker is reset to
     * green.
     */
    private final GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            for (Marker mark : mMarks) {
                mark.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            }
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
            marker.setInfoWindowAnchor(1.0f, 0.0f);
            marker.showInfoWindow();
            mMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            return true;
        }
    };

    /**
     * A tap on the map away from any marker turns every tracked marker green, so none stays
     * highlighted as current.
     */
    private final GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng point) {
            for (Marker mark : mMarks) {
                mark.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            }
        }
    };

}
