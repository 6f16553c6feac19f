/*
 * Shows one hotel with an embedded map and a call button. newInstance stores the HotelInfo in the
 * arguments, and onCreateView reads it back, finds the views, starts the MapView and records
 * whether the device has telephony. setViewData fills the texts and shows the phone icon only when
 * the hotel has a number. The fragment forwards its create, resume, pause, destroy, save-state and
 * low-memory callbacks to the MapView. onActivityCreated asks for the map asynchronously, so
 * onMapReady arrives after the view exists. The map setup and the call both go through runtime
 * permission requests, which onRequestPermissionsResult completes according to the request code.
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
import com.lorlara.mobile.myebc.models.HotelInfo;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.TravelInfoUtilities;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * A single fragment that displays one hotel
 */
public class HotelInfoFragment extends Fragment implements OnMapReadyCallback {

    private HotelInfo mModel;

    /**
     * Set in each onCreateView from the telephony feature flag; devices without it get a toast
     * instead of a call.
     */
    private boolean mHasVoiceCapability;
    /**
     * Assigned in onMapReady and used again by the location permission result. That result can
     * only arrive after onMapReady, because onMapReady makes the request.
     */
    private GoogleMap mMap;

    private static class ViewHolder {
        public TextView mNameTxt, mAddressTxt;
        public ImageView mPhoneIcon;
        public TextView mCheckInDateTxt, mCheckInDayTxt;
        public TextView mCheckOutDateTxt, mCheckOutDayTxt;
        public TextView mConfirmation, mNotesTxt;

    }
    /**
     * Filled once per view creation, so setViewData can run on every resume without repeating the
     * lookups.
     */
    private ViewHolder mViewHolder;

    /**
     * Created in onCreateView and driven by the lifecycle methods below, which forward each call
     * to it.
     */
    private MapView mMapView;

    /**
     * The two codes differ, so one callback can tell location results from call results.
     */
    private static final int REQUEST_CODE_ACCESS_LOCATION = 4;
    private static final int REQUEST_CODE_CALL_PHONE = 5;


    public HotelInfoFragment() {}

    /**
     * The arguments bundle, together with the empty constructor, lets the framework recreate the
     * fragment with its model.
     */
    public static HotelInfoFragment newInstance(HotelInfo model) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("model", model);
        HotelInfoFragment fragment = new HotelInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh instance onCreate runs before onCreateView, so mMapView is still null here
        // and the map's own onCreate happens in onCreateView instead.
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mModel = getArguments().getParcelable("model");

        View rootView = inflater.inflate(R.layout.fragment_hotel_info, container, false);

        mMapView = (MapView) rootView.findViewById(R.id.hotel_mapView);
        // MapView needs its onCreate, with the saved state, before getMapAsync or any other
        // lifecycle call.
        mMapView.onCreate(savedInstanceState);

        // Look up view elements
        mViewHolder = new ViewHolder();
        mViewHolder.mNameTxt = (TextView) rootView.findViewById(R.id.hotel_name_txt);

        mViewHolder.mAddressTxt = (TextView) rootView.findViewById(R.id.hotel_address_txt);

        mViewHolder.mPhoneIcon = (ImageView) rootView.findViewById(R.id.hotel_call_icon);

        mViewHolder.mCheckInDateTxt = (TextView) rootView.findViewById(R.id.hotel_check_in_date_txt);
        mViewHolder.mCheckInDayTxt = (TextView) rootView.findViewById(R.id.hotel_check_in_day_txt);

        mViewHolder.mCheckOutDateTxt = (TextView) rootView.findViewById(R.id.hotel_check_out_date_txt);
        mViewHolder.mCheckOutDayTxt = (TextView) rootView.findViewById(R.id.hotel_check_out_day_txt);

        mViewHolder.mNotesTxt = (TextView) rootView.findViewById(R.id.hotel_notes_txt);
        mViewHolder.mConfirmation = (TextView) rootView.findViewById(R.id.hotel_confirmation_no);

        // Devices without telephony, such as many tablets, report false here.
        mHasVoiceCapability = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        setViewData();

        return rootView;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getMapAsync calls onMapReady once the map is available.
        mMapView.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is resumed before setViewData refills the texts and sets the phone icon's click
        // listener again.
        mMapView.onResume();
        setViewData();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment itself, the reverse of the resume order.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map stores its state in the same bundle that onCreateView later passes to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


    private void setViewData() {

        // Requires a non-null mModel, since there is no null check here.
        mViewHolder.mNameTxt.setText(mModel.mNameTxt);

        mViewHolder.mAddressTxt.setText(mModel.mAddressTxt);

        mViewHolder.mCheckInDateTxt.setText(mModel.mCheckInDateTxt);
        mViewHolder.mCheckInDayTxt.setText(mModel.mCheckInDayTxt);

        mViewHolder.mCheckOutDateTxt.setText(mModel.mCheckOutDateTxt);
        mViewHolder.mCheckOutDayTxt.setText(mModel.mCheckOutDayTxt);

        mViewHolder.mConfirmation.setText(mModel.mConfirmation);
        mViewHolder.mNotesTxt.setText(mModel.mNotesTxt);

        // set the onClick listener for making a phone call

        if (mModel.mPhoneNumber == null || mModel.mPhoneNumber.isEmpty() == true) {
            // GONE also frees the icon's layout space, for example when the number is an empty
            // string.
            mViewHolder.mPhoneIcon.setVisibility(View.GONE);

        } else {

            mViewHolder.mPhoneIcon.setVisibility(View.VISIBLE);

            mViewHolder.mPhoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Devices without telephony only get a toast; the others go through the
                    // CALL_PHONE permission check.
                    if (mHasVoiceCapability) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // The call starts from onRequestPermissionsResult once the user grants
                            // the permission.
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
                        } else {
                            initiateCall();
                        }
                    } else {
                        //display toast that capability is not present
                        Toast.makeText(getActivity(), getResources().getText(R.string.no_voice_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void initiateCall() {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE is required. A stored number "5550100" becomes the URI "tel:5550100".
        Intent dialIntent = new Intent(Intent.ACTION_CALL);
        dialIntent.setData(Uri.parse("tel:" + mModel.mPhoneNumber));
        startActivity(dialIntent);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        //check for location access permissions
        if (!Helper.hasLocationPermission(getActivity())) {
            // The results come back in the order of this array: index 0 is fine location and index
            // 1 is coarse location.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_ACCESS_LOCATION);
        } else {
            TravelInfoUtilities.setupMap(getActivity(), mMap, mModel.mAddressTxt, mModel.mNameTxt, false,
                    getActivity().getLayoutInflater());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            //for location access permission request, either setup the map or provide feedback
            case REQUEST_CODE_ACCESS_LOCATION:
                // Either answer, fine or coarse location, is enough for setupMap, as in onMapReady.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    TravelInfoUtilities.setupMap(getActivity(), mMap, mModel.mAddressTxt,
                            mModel.mNameTxt, false, getActivity().getLayoutInflater());
                } else { //provide feedback and continue
                    // The map is left without the setupMap configuration, and the page still
                    // works.
                    Toast.makeText(getActivity(), "This feature works better with location access permission." +
                            " You may enable the same from phone's settings menu.", Toast.LENGTH_SHORT).show();
                }
                break;

            //for Voice call request, initiate call on permission grant
            case REQUEST_CODE_CALL_PHONE:
                // An empty grantResults array, from a cancelled request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initiateCall();
                } else { //for permission denied case, provide feedback and ignore
                    Toast.makeText(getActivity(), "Call can not be initiated without phone call access permission." +
                            " You may enable the same from phone's settings menu.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
