// Stand-in for the Google Maps API's CameraUpdate (play-services is not served here): a camera
// move, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Holds a new target and/or zoom level, or bounds to fit. A null target or NaN zoom keeps that
 * part of the camera.
 */
public final class CameraUpdate {

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /**
     * The camera after this move from the current one, for a map of the given size in pixels
     * (whose world is worldSize pixels wide at zoom 0).
     */
    CameraPosition apply(CameraPosition current, int width, int height, double worldSize) {
        if (mBounds != null) {
            return fitBounds(width, height, worldSize);
        }
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = Float.isNaN(mZoom) ? current.zoom : mZoom;
        return new CameraPosition(target, GoogleMap.clampZoom(zoom));
    }

    private CameraPosition fitBounds(int width, int height, double worldSize) {
        LatLng sw = mBounds.southwest;
        LatLng ne = mBounds.northeast;
        double westX = GoogleMap.mercatorX(sw.longitude);
        double eastX = GoogleMap.mercatorX(ne.longitude);
        double southY = GoogleMap.mercatorY(sw.latitude);
        double northY = GoogleMap.mercatorY(ne.latitude);
        LatLng centre = GoogleMap.fromMercator((westX + eastX) / 2, (southY + northY) / 2);

        double spanX = eastX - westX;
        double spanY = southY - northY;
        double usableWidth = Math.max(1, width - 2 * mPadding);
        double usableHeight = Math.max(1, height - 2 * mPadding);
        // The world width in pixels that just holds the bounds; zoom n makes it worldSize * 2^n.
        double fitSize = Double.POSITIVE_INFINITY;
        if (spanX > 0) {
            fitSize = usableWidth / spanX;
        }
        if (spanY > 0) {
            fitSize = Math.min(fitSize, usableHeight / spanY);
        }
        float zoom = (float) (Math.log(fitSize / worldSize) / Math.log(2));
        return new CameraPosition(centre, GoogleMap.clampZoom(zoom));
    }
}
