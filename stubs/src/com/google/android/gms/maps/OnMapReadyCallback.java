// Stand-in for the Google Maps API's OnMapReadyCallback (play-services is not served here): told
// when MapView.getMapAsync has a map to hand out.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
