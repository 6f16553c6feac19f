// Stand-in for the Google Maps API's GoogleMap (play-services is not served here): the plain map
// behind a MapView, keeping markers, camera, listeners and the info window adapter.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers are drawn as plain pins on the MapView, placed with the Web Mercator projection of the
 * camera. A tap on a pin goes to the marker click listener (by default the info window is shown
 * and the camera centred on the pin), a tap elsewhere hides the info window and goes to the map
 * click listener. Camera moves take effect at once; the camera change listener is told later, by
 * a message on the main looper.
 */
public final class GoogleMap {

    /**
     * Makes the view of a marker's info window: getInfoWindow for the whole window, or null to
     * have getInfoContents put in the default frame (null again for the default contents).
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        /**
         * Returns true when the click is handled, false to have the default behaviour as well.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** World width in dp at zoom 0. */
    private static final float WORLD_SIZE_DP = 256f;
    /** Radius in dp of a pin's head; a pin is 2 radii wide and 3 high, its tip on the point. */
    private static final float PIN_RADIUS_DP = 8f;

    private final MapView mMapView;
    private final float mDensity;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final UiSettings mUiSettings = new UiSettings();
    private final Paint mPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Marker.InfoWindowHost mInfoWindowHost = new Marker.InfoWindowHost() {
        @Override
        public void showInfoWindow(Marker marker, float anchorU, float anchorV) {
            showInfoWindowOf(marker, anchorU, anchorV);
        }
    };
    private final Runnable mCameraChangeNotifier = new Runnable() {
        @Override
        public void run() {
            mCameraChangePending = false;
            // Read now, not when posted: the listener may have been replaced or removed since.
            if (mOnCameraChangeListener != null) {
                mOnCameraChangeListener.onCameraChange(mCameraPosition);
            }
        }
    };
    private final Runnable mAnimationFinisher = new Runnable() {
        @Override
        public void run() {
            CancelableCallback callback = mAnimationCallback;
            mAnimationCallback = null;
            if (callback != null) {
                callback.onFinish();
            }
        }
    };

    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean mCameraChangePending;
    private CancelableCallback mAnimationCallback;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    private boolean mMyLocationEnabled;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
        mDensity = mapView.getResources().getDisplayMetrics().density;
        mPinPaint.setColor(Color.RED);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mInfoWindowHost);
        mMarkers.add(marker);
        mMapView.invalidate();
        return marker;
    }

    /**
     * Removes every marker and the info window.
     */
    public void clear() {
        mMarkers.clear();
        mMapView.hideInfoWindow();
        mMapView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        changeCamera(update);
    }

    /**
     * Moves the camera at once; the callback (if any) hears onFinish once durationMs have passed,
     * or onCancel if another camera move comes first.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cancelAnimation();
        changeCamera(update);
        mAnimationCallback = callback;
        mMapView.postToMainLooper(mAnimationFinisher, Math.max(0, durationMs));
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Only kept: the plain map has no location layer to draw. As on a phone, it throws a
     * SecurityException unless the app holds a location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = mMapView.getContext();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    // ---- Used by MapView ----

    void draw(Canvas canvas) {
        float radius = PIN_RADIUS_DP * mDensity;
        mPinPaint.setStrokeWidth(radius / 3);
        for (Marker marker : mMarkers) {
            PointF tip = toScreenLocation(marker.getPosition());
            canvas.drawLine(tip.x, tip.y, tip.x, tip.y - 2 * radius, mPinPaint);
            canvas.drawCircle(tip.x, tip.y - 2 * radius, radius, mPinPaint);
        }
    }

    /**
     * Where the bottom centre of the marker's info window goes for the given anchor on its pin.
     */
    PointF infoWindowAnchorPoint(Marker marker, float anchorU, float anchorV) {
        float radius = PIN_RADIUS_DP * mDensity;
        PointF tip = toScreenLocation(marker.getPosition());
        return new PointF(tip.x - radius + anchorU * 2 * radius, tip.y - 3 * radius + anchorV * 3 * radius);
    }

    void onTap(float x, float y) {
        float radius = PIN_RADIUS_DP * mDensity;
        // The last marker added is drawn on top, so it is hit first.
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            PointF tip = toScreenLocation(marker.getPosition());
            if (Math.abs(x - tip.x) <= radius * 1.5f && y <= tip.y + radius / 2 && y >= tip.y - 3.5f * radius) {
                if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        mMapView.hideInfoWindow();
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(fromScreenLocation(x, y));
        }
    }

    void onInfoWindowClick(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    // ---- Projection, shared with CameraUpdate ----

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Longitude as a fraction of the world width, 0 at -180. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world height, 0 at the top (about 85 degrees north). */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromMercator(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360.0 - 180.0);
    }

    private PointF toScreenLocation(LatLng point) {
        double size = worldSize(mCameraPosition.zoom);
        LatLng target = mCameraPosition.target;
        double dx = (mercatorX(point.longitude) - mercatorX(target.longitude)) * size;
        double dy = (mercatorY(point.latitude) - mercatorY(target.latitude)) * size;
        return new PointF((float) (mMapView.getWidth() / 2.0 + dx), (float) (mMapView.getHeight() / 2.0 + dy));
    }

    private LatLng fromScreenLocation(float x, float y) {
        double size = worldSize(mCameraPosition.zoom);
        LatLng target = mCameraPosition.target;
        double mx = mercatorX(target.longitude) + (x - mMapView.getWidth() / 2.0) / size;
        double my = mercatorY(target.latitude) + (y - mMapView.getHeight() / 2.0) / size;
        return fromMercator(mx, Math.max(0, Math.min(1, my)));
    }

    private double worldSize(float zoom) {
        return WORLD_SIZE_DP * mDensity * Math.pow(2, zoom);
    }

    // ---- Camera and info window ----

    private void changeCamera(CameraUpdate update) {
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();
        if (width <= 0 || height <= 0) {
            // Not laid out yet: fit bounds into a square the size of the world at zoom 0.
            width = Math.round(WORLD_SIZE_DP * mDensity);
            height = width;
        }
        mCameraPosition = update.apply(mCameraPosition, width, height, worldSize(0));
        mMapView.onCameraChanged();
        if (mOnCameraChangeListener != null && !mCameraChangePending) {
            // Never told from inside the move: a listener may move the camera again.
            mCameraChangePending = true;
            mMapView.postToMainLooper(mCameraChangeNotifier, 0);
        }
    }

    private void cancelAnimation() {
        CancelableCallback callback = mAnimationCallback;
        if (callback != null) {
            mAnimationCallback = null;
            mMapView.removeFromMainLooper(mAnimationFinisher);
            callback.onCancel();
        }
    }

    private void showInfoWindowOf(Marker marker, float anchorU, float anchorV) {
        View window = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = mInfoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    window = frame(contents);
                }
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                // Without a title the default window has nothing to show.
                return;
            }
            window = frame(defaultContents(marker));
        }
        mMapView.showInfoWindow(marker, window, anchorU, anchorV);
    }

    private View frame(View contents) {
        Context context = mMapView.getContext();
        FrameLayout frame = new FrameLayout(context);
        int padding = Math.round(8 * mDensity);
        frame.setPadding(padding, padding, padding, padding);
        frame.setBackgroundColor(Color.WHITE);
        if (contents.getParent() instanceof ViewGroup) {
            ((ViewGroup) contents.getParent()).removeView(contents);
        }
        frame.addView(contents);
        return frame;
    }

    private View defaultContents(Marker marker) {
        TextView text = new TextView(mMapView.getContext());
        text.setTextColor(Color.BLACK);
        String snippet = marker.getSnippet();
        text.setText(snippet != null ? marker.getTitle() + "\n" + snippet : marker.getTitle());
        return text;
    }
}
