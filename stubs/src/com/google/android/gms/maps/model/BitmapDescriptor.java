// Stand-in for the Google Maps API's BitmapDescriptor (play-services is not served here): the
// image of a marker, here only the hue of the default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float mHue;

    BitmapDescriptor(float hue) {
        mHue = hue;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{hue=" + mHue + "}";
    }
}
