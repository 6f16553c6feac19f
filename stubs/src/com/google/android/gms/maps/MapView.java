// Stand-in for the Google Maps API's MapView (play-services is not served here): a plain map view
// that draws the markers of its GoogleMap as pins and shows one info window as a child view.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * The host forwards its lifecycle (onCreate, onResume, onPause, onDestroy, onSaveInstanceState,
 * onLowMemory). getMapAsync hands out the view's one GoogleMap from a message on the main looper,
 * not from inside the call; after onDestroy no map is handed out.
 */
public class MapView extends FrameLayout {

    private static final int BACKGROUND_COLOR = Color.rgb(229, 227, 223);

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;

    private GoogleMap mMap;
    private boolean mDestroyed;
    private View mInfoWindow;
    private Marker mInfoWindowMarker;
    private float mInfoWindowAnchorU;
    private float mInfoWindowAnchorV;
    private float mDownX;
    private float mDownY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        if (getBackground() == null) {
            setBackgroundColor(BACKGROUND_COLOR);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        mDestroyed = false;
    }

    /**
     * The callback gets the map from a message posted to the main looper.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    callback.onMapReady(getMap());
                }
            }
        });
    }

    public void onResume() {
        // The plain map has nothing to start or stop.
    }

    public void onPause() {
        // The plain map has nothing to start or stop.
    }

    /**
     * Drops what is still to be handed out or told, and the info window.
     */
    public void onDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        hideInfoWindow();
    }

    public void onSaveInstanceState(Bundle outState) {
        // The plain map keeps nothing across instances.
    }

    public void onLowMemory() {
        // The plain map holds nothing it could let go.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMap != null) {
            mMap.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mInfoWindow != null && mMap != null) {
            PointF anchor = mMap.infoWindowAnchorPoint(mInfoWindowMarker, mInfoWindowAnchorU, mInfoWindowAnchorV);
            int width = mInfoWindow.getMeasuredWidth();
            int height = mInfoWindow.getMeasuredHeight();
            int windowLeft = Math.round(anchor.x - width / 2f);
            int windowTop = Math.round(anchor.y - height);
            mInfoWindow.layout(windowLeft, windowTop, windowLeft + width, windowTop + height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (mMap != null && dx * dx + dy * dy <= mTouchSlop * mTouchSlop) {
                    mMap.onTap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    // ---- Used by GoogleMap ----

    /**
     * Shows the view as the marker's info window, in place of any shown one.
     */
    void showInfoWindow(final Marker marker, View window, float anchorU, float anchorV) {
        hideInfoWindow();
        mInfoWindow = window;
        mInfoWindowMarker = marker;
        mInfoWindowAnchorU = anchorU;
        mInfoWindowAnchorV = anchorV;
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    mMap.onInfoWindowClick(marker);
                }
            }
        });
        addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
            mInfoWindow = null;
            mInfoWindowMarker = null;
        }
    }

    void onCameraChanged() {
        requestLayout();
        invalidate();
    }

    void postToMainLooper(Runnable runnable, long delayMs) {
        if (!mDestroyed) {
            mHandler.postDelayed(runnable, delayMs);
        }
    }

    void removeFromMainLooper(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    private GoogleMap getMap() {
        if (mMap == null) {
            mMap = new GoogleMap(this);
        }
        return mMap;
    }
}
