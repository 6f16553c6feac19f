// Stand-in for the Google Maps API's Marker (play-services is not served here): a pin on the map
// with a title and snippet for its info window.
package com.google.android.gms.maps.model;

/**
 * Made by the map (GoogleMap.addMarker), which passes the InfoWindowHost that shows the marker's
 * info window.
 */
public final class Marker {

    /**
     * The map side of a marker: shows an info window for it.
     */
    public interface InfoWindowHost {
        /**
         * Shows the info window of the marker, its bottom centre at the point (anchorU, anchorV)
         * of the pin image (0..1 from its left and top).
         */
        void showInfoWindow(Marker marker, float anchorU, float anchorV);
    }

    private final InfoWindowHost mHost;
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private BitmapDescriptor mIcon;
    private float mInfoWindowAnchorU = 0.5f;
    private float mInfoWindowAnchorV = 0f;

    public Marker(MarkerOptions options, InfoWindowHost host) {
        if (options.mPosition == null) {
            throw new IllegalArgumentException("marker position must be set");
        }
        mHost = host;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mSnippet = options.mSnippet;
        mIcon = options.mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    /**
     * Where the info window sits on the pin image: (0, 0) is its top left, (1, 1) its bottom
     * right. The default is (0.5, 0), the top centre.
     */
    public void setInfoWindowAnchor(float anchorU, float anchorV) {
        mInfoWindowAnchorU = anchorU;
        mInfoWindowAnchorV = anchorV;
    }

    /**
     * Shows this marker's info window, replacing any other one on the map.
     */
    public void showInfoWindow() {
        mHost.showInfoWindow(this, mInfoWindowAnchorU, mInfoWindowAnchorV);
    }
}
