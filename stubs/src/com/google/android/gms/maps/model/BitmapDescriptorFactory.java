// Stand-in for the Google Maps API's BitmapDescriptorFactory (play-services is not served here):
// makes the default pin image in a given hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_CYAN = 180.0f;

    private BitmapDescriptorFactory() {
    }

    /**
     * The default pin coloured with the hue, in degrees from 0 to 360.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0f || hue >= 360f) {
            throw new IllegalArgumentException("hue must be in [0, 360): " + hue);
        }
        return new BitmapDescriptor(hue);
    }
}
