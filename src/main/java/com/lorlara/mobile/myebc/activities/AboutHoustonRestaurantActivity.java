/*
 * Shows one restaurant, passed in as the "item" parcelable, in a details pane and a map pane that
 * buttons swap within the same activity. The GoogleMap arrives later through onMapReady. Showing
 * the map geocodes the address when the restaurant has no coordinates; populateMap then marks the
 * restaurants from Helper's shared list and highlights this one. Marker and map click listeners
 * recolour the markers kept in mMarks. The call, reviews and business buttons hand off to other
 * apps through intents, and the call asks for CALL_PHONE first. Cuisine is stored
 * semicolon-separated, so "Thai;Sushi" shows as "Thai, Sushi".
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
import com.lorlara.mobile.myebc.models.Restaurants;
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

/**
 * Implementations of Restaurants detail page.
 */
public class AboutHoustonRestaurantActivity extends Activity implements OnMapReadyCallback {

    /**
     * Matches the CALL_PHONE request made by the call listener to its answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 5;

    /**
     * Null until onMapReady runs. While it is null, the show-map button does nothing beyond
     * resuming the MapView.
     */
    private GoogleMap mMap;
    private MapView mMapView;
    private Restaurants mItem;
    /**
     * Holds the markers from the latest populateMap, so the click listeners can reset every marker
     * to green.
     */
    private final List<Marker> mMarks = new ArrayList<Marker>();

    private View mNotificationIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_houston_detail);
        // The intent must carry a Restaurants parcelable under "item"; every later step reads from
        // it.
        mItem = this.getIntent().getExtras().getParcelable("item");
        TextView title = (TextView) findViewById(R.id.ab_title);
        title.setText(getString(R.string.restaurants));
        mMapView = (MapView) findViewById(R.id.about_houston_detail_mapView);
        // MapView needs the activity lifecycle forwarded by hand, starting with onCreate and the
        // saved state (the rest in onResume to onLowMemory below).
        mMapView.onCreate(savedInstanceState);
        // Calls onMapReady later, on the main thread, which sets mMap.
        mMapView.getMapAsync(this);

        ((TextView) findViewById(R.id.about_detail_c_title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.about_detail_cuisine)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.about_detail_title)).setText(mItem.getName());
        ((TextView) findViewById(R.id.about_detail_cuisine)).setText(mItem.getCuisine().replace(";", ", "));

        TextView detail = (TextView) findViewById(R.id.about_detail_detail);
        detail.setText(mItem.getDetail());
        // With no address, the address view is hidden and the detail text is anchored below the
        // title, leaving no gap.
        if (Helper.checkString(mItem.getAddress())) {
            TextView address = (TextView) findViewById(R.id.about_detail_address);
            address.setText(mItem.getAddress().trim());
        } else {
            findViewById(R.id.about_detail_address).setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.about_detail_detail).getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.about_detail_title);
        }

        findViewById(R.id.btn_make_call).setOnClickListener(mMakeCallOnClickListener);
        findViewById(R.id.btn_make_call_map).setOnClickListener(mMakeCallOnClickListener);
        findViewById(R.id.btn_show_map).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pairs with the onPause in the show-detail listener, so the map only runs while
                // its pane is visible.
                mMapView.onResume();
                if (mMap == null) {
                    return;
                }
                findViewById(R.id.about_houston_detail_main_layout).setVisibility(View.GONE);
                findViewById(R.id.about_houston_detail_map_layout).setVisibility(View.VISIBLE);
                // Without coordinates, the address is geocoded first. The first result's
                // geometry.location is stored on mItem, so later taps go straight to populateMap,
                // as does a restaurant with no address.
                if (mItem.getLocation() == null && Helper.checkString(mItem.getAddress())) {
					// ProgressDialog.show already displays the dialog, so the show() call below
					// repeats it. Both listener callbacks and the encoding catch dismiss it.
					final ProgressDialog progressDialog = ProgressDialog.show(AboutHoustonRestaurantActivity.this, "", getString(R.string.fetchning_location));
					RequestServerNetworkCalls server = RequestServerNetworkCalls.getInstance(AboutHoustonRestaurantActivity.this);
					progressDialog.show();
					try {
						// The address is URL-encoded as UTF-8, so spaces and commas are safe in
						// the request.
						server.getLocationFromAddress(URLEncoder.encode(mItem.getAddress(), "UTF-8"), new LocationDataListener() {

							@Override
							public void locationDataReceived(JSONObject data) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								
								try {
									// With an empty "results" array, or on a request error, the
									// location stays null and populateMap is not called. The map
									// pane is shown anyway, and the next tap tries geocoding
									// again.
									JSONArray results = data.getJSONArray("results");
									if (results.length() > 0) {
										try {
											JSONObject json = results.getJSONObject(0);
											// The Address is used only to hold the latitude and
											// longitude of the first result.
											Address address = new Address(Locale.US);
											address.setLatitude(json.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
											address.setLongitude(json.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
											mItem.setLocation(address);
											populateMap();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void locationDataFailedWithError(Error error) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
                    
                } else {
                    populateMap();
                }
            }
        });

        // Returns to the details pane and pauses the MapView, undoing the show-map step.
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

        // Notification Flyover
        mNotificationIcon = findViewById(R.id.notification_icon);
        mNotificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors the flyover below the icon's centre: an icon at (100, 50) sized 40 by 40
                // gives x = 120 and y = 90.
                int[] location = Utilities.getViewLocationOnScreen(mNotificationIcon);
                int y = location[1] + mNotificationIcon.getHeight();
                int x = location[0] + mNotificationIcon.getWidth()/2;
                Utilities.launchNotificationsFlyover(AboutHoustonRestaurantActivity.this, (View) mNotificationIcon.getParent(), x, y);
            }
        });

        // Reviews/Business buttons
        View reviewButton = findViewById(R.id.about_houston_detail_reviews);
        // Each link button is shown only when its URL is not empty, and opens the URL with
        // ACTION_VIEW in whatever app handles it.
        if (Helper.checkString(mItem.getReviews())) {
            reviewButton.setVisibility(View.VISIBLE);
            reviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                    i.setData(Uri.parse(mItem.getReviews()));
                    startActivity(i);
                }
            });
        } else {
            reviewButton.setVisibility(View.GONE);
        }

        View businessButton = findViewById(R.id.about_houston_detail_business);
        if (Helper.checkString(mItem.getBusiness())) {
            businessButton.setVisibility(View.VISIBLE);
            businessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                    i.setData(Uri.parse(mItem.getBusiness()));
                    startActivity(i);
                }
            });
        } else {
            businessButton.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mMakeCallOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // ACTION_CALL dials straight away rather than opening the dialer, and needs CALL_PHONE,
            // which is asked for first; onRequestPermissionsResult calls once it is granted.
            // Nothing happens when the phone is empty.
            if (Helper.checkString(mItem.getPhone())) {
                if (ContextCompat.checkSelfPermission(AboutHoustonRestaurantActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AboutHoustonRestaurantActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
                    return;
                }
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mItem.getPhone()));
                startActivity(callIntent);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, because the request asks for CALL_PHONE alone.
        // Passing null is fine because the listener never reads its view.
        if (requestCode == REQUEST_CODE_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mMakeCallOnClickListener.onClick(null);
        }
    }

    /**
     * Marks all restaurants that have a name and location, in place of the markers of an earlier
     * call. The shown restaurant is cyan with its info window open, and the others are green. Its
     * coordinates are copied onto the shared list entry with the same name, ignoring case, so it is
     * marked even if that entry had none.
     */
    private void populateMap() {
        List<? extends Base> restaurants = Helper.getRestaurantItems();
        // Clears both the map and mMarks together, so the list never refers to removed markers.
        mMap.clear();
        mMarks.clear();

        for (Base item : restaurants) {
            // The name match runs before the null check below, so the shared entry gets the
            // geocoded coordinates and is marked.
            if (Helper.checkString(mItem.getName()) && mItem.getName().equalsIgnoreCase(item.getName())) {
                item.setLocation(mItem.getLocation());
            }
            Address coord = item.getLocation();
            if (coord == null || !Helper.checkString(item.getName())) {
                continue;
            }

            // create marker
            BitmapDescriptor icon;
            if (item.getName().equalsIgnoreCase(mItem.getName())) {
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN);
            } else {
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
            }
            final Marker m = mMap.addMarker(new MarkerOptions().position(new LatLng(coord.getLatitude(), coord.getLongitude())).icon(icon).title(item.getName()).snippet(item.getAddress()));
            mMarks.add(m);
            // Set inside the loop, so the info window adapter and click listeners are attached
            // only when at least one marker is added.
            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getLayoutInflater(), mMap));
            mMap.setOnMarkerClickListener(markerClickListener);
            mMap.setOnMapClickListener(mapClickListener);

            if (item.getName().equalsIgnoreCase(mItem.getName())) {
                // Anchor (1, 0) places the info window at the marker's top-right corner instead of
                // its default top centre.
                m.setInfoWindowAnchor(1, 0);
                m.showInfoWindow();
            }
        }

        // Centres on the shown restaurant at zoom 16, once its location is known.
        if (mItem.getLocation() != null) mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mItem.getLocation().getLatitude(), mItem.getLocation().getLongitude()), 16));
    }

    /**
     * Update icons on a marker click event
     */
    private final GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Makes the tapped marker the only cyan one. It moves the camera without changing
            // zoom, and returning true skips the map's own marker handling.
            for (Marker other : mMarks) {
                other.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            }
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
            marker.setInfoWindowAnchor(1, 0);
            marker.showInfoWindow();
            mMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            return true;
        }
    };

    /**
     * Update icons on a map click event
     */
    private final GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng point) {
            // Turns every marker back to green, so after a map tap none is highlighted.
            for (Marker other : mMarks) {
                other.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs the map when the callback arrives, whatever the current pane is. mMap is assigned
        // last, so the show-map button stays inert until setup is done.
        mMapView.onResume();
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Shows the device location dot; the map API requires location permission to be granted
        // for this call, so it is made only then.
        if (Helper.hasLocationPermission(this)) {
            googleMap.setMyLocationEnabled(true);
        }
        // Initializes the Maps API so that the BitmapDescriptorFactory calls in populateMap and
        // the listeners can create marker icons.
        MapsInitializer.initialize(this);
        mMap = googleMap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The MapView is paused before the activity's own onPause, and destroyed before the
        // activity's own onDestroy below.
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
}
