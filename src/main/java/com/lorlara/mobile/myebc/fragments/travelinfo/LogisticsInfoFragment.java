/*
 * Displays one logistics item: reservation, confirmation, notes and description text, a call
 * button when a phone number exists, and a map of the pickup address. The item arrives through the
 * arguments bundle built by newInstance and is read back in onCreateView. The embedded MapView
 * needs the fragment's lifecycle callbacks forwarded to it. Once the map is ready it is set up
 * only if location permission is held; otherwise permission is requested and
 * onRequestPermissionsResult finishes the setup. Calling works the same way: the call button
 * checks CALL_PHONE and either dials or requests it, with the result handled in the shared
 * permission callback.
 */
package com.lorlara.mobile.myebc.fragments.travelinfo;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.LogisticsInfo;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.TravelInfoUtilities;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

public class LogisticsInfoFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Distinct request codes let the single onRequestPermissionsResult tell location requests from
     * call requests.
     */
    private static final int REQUEST_CODE_ACCESS_LOCATION = 4;
    private static final int REQUEST_CODE_CALL_PHONE = 5;
    // All the UI components
    private ViewHolder mViewHolder;

    private GoogleMap mMap;

	/**
	 * Set in onCreateView from the "model" argument; setViewData, initiateCall and the map setup
	 * all read it, so they must run after that.
	 */
	LogisticsInfo mModel;
    private MapView mMapView;
    /**
     * True when the device has telephony; without it the call button shows a toast instead of
     * dialing.
     */
    private boolean mHasVoiceCapability;

    /**
     * Stores the model under the key "model", the same key onCreateView reads; fragment arguments
     * survive re-creation, so the item comes back with the fragment.
     */
    public static LogisticsInfoFragment newInstance(LogisticsInfo model) {
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        LogisticsInfoFragment f = new LogisticsInfoFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so on a first creation mMapView is still null here
        // and the MapView receives onCreate from onCreateView instead.
        if(mMapView != null){
            mMapView.onCreate(savedInstanceState);
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        mModel = getArguments().getParcelable("model");
		View view = inflater
				.inflate(R.layout.fragment_logistics_info, container, false);
        mMapView = (MapView) view.findViewById(R.id.logistics_mapView);
        // The MapView must get onCreate before its other lifecycle calls and before getMapAsync.
        mMapView.onCreate(savedInstanceState);
        mViewHolder = new ViewHolder();
		mViewHolder.mReservationTxt = (TextView) view
				.findViewById(R.id.logistics_reservation_txt);
		mViewHolder.mConfirmationTxt = (TextView) view
				.findViewById(R.id.logistics_confirmation_txt);
		mViewHolder.mDescriptionTxt = (TextView) view
				.findViewById(R.id.logistics_description_txt);
        mViewHolder.mPhoneIcon = (ImageView) view.findViewById(R.id.logistics_call_icon);
		mViewHolder.mNotesTxt = (TextView) view
				.findViewById(R.id.logistics_notes_txt);
        mHasVoiceCapability = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        setViewData();
		return view;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map arrives asynchronously in onMapReady; mMap stays null until then.
        mMapView.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
        // Reapplies the model text and the call button state after the map is paused.
        setViewData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    private void setViewData() {
		
		mViewHolder.mReservationTxt.setText("RESERVED: " + mModel.mReservationTxt);
		mViewHolder.mConfirmationTxt.setText("CONFIRMATION NUMBER: " + mModel.mConfirmationTxt);
		mViewHolder.mNotesTxt.setText("NOTES: " + mModel.mNotesTxt);
		mViewHolder.mDescriptionTxt.setText("DESCRIPTION: " + mModel.mDescriptionTxt);
        // A null or empty number hides the call button with GONE, so it takes no layout space.
        if(mModel.mPhoneNumber != null && !mModel.mPhoneNumber.isEmpty()) {
            mViewHolder.mPhoneIcon.setVisibility(View.VISIBLE);
            mViewHolder.mPhoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHasVoiceCapability) {
                        // Without CALL_PHONE the call waits for onRequestPermissionsResult, which
                        // calls initiateCall only when the permission is granted.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
                        } else {
                            initiateCall();
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getText(R.string.no_voice_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            mViewHolder.mPhoneIcon.setVisibility(View.GONE);
        }

	}

    private void initiateCall() {
        // ACTION_CALL dials at once with no confirmation screen, which is why CALL_PHONE must be
        // held first; the stored number is appended to "tel:" as is.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mModel.mPhoneNumber));
        startActivity(intent);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // When Helper.hasLocationPermission reports no permission, both fine and coarse location
        // are requested and map setup waits for the result.
        if (!Helper.hasLocationPermission(getActivity())) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ACCESS_LOCATION);
        }else {
            TravelInfoUtilities.setupMap(getActivity(), mMap, mModel.mAddressTxt, "Reservation Pickup", false, getActivity().getLayoutInflater());
        }
    }

    //Handles location permission (sets up the map) and call permission (starts the call)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ACCESS_LOCATION: {
                // Either result, fine or coarse location, is enough, as in onMapReady.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    TravelInfoUtilities.setupMap(getActivity(), mMap, mModel.mAddressTxt, "Reservation Pickup", false, getActivity().getLayoutInflater());
                } else {
                    Toast.makeText(getActivity(), "This feature works better with location access permission. You may enable the same from phone's settings menu.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case REQUEST_CODE_CALL_PHONE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initiateCall();
                } else {
                    Toast.makeText(getActivity(), "Call can not be initiated without phone call access permission. You may enable the same from phone's settings menu.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Holds the views found in onCreateView so setViewData can refill them without searching the
     * layout again.
     */
    private static class ViewHolder {
		public TextView mAddressTxt;
		public TextView mReservationTxt;
        public ImageView mPhoneIcon;
		public TextView mConfirmationTxt;
		public TextView mDescriptionTxt;
		public TextView mNotesTxt;
	}
}
