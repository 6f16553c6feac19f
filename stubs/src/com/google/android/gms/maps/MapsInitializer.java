// Stand-in for the Google Maps API's MapsInitializer (play-services is not served here): nothing
// has to be set up for the plain map, so initialize does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        // The plain map needs no preparation.
    }
}
