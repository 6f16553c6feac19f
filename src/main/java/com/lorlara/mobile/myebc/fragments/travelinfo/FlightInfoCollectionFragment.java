/*
 * Loads the journey's flights into a shared static list, sorts them by the values getCalSrc
 * returns, and pages through them with one FlightInfoFragment per flight. onCreateView fills the
 * list first, then builds the adapter, whose page count and pages both read that same list. A
 * calendar icon adds the flight on the current page to the calendar. When WRITE_CALENDAR is not
 * yet granted, the click only requests it, and onRequestPermissionsResult creates the event once
 * the user grants it. Releasing the pager's adapter when the view goes away is inherited from
 * BaseCollectionFragment.
 */
package com.lorlara.mobile.myebc.fragments.travelinfo;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.FlightInfo;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.TravelInfoUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment to hold and display multiple flights in a ViewPager
 */
public class FlightInfoCollectionFragment extends BaseCollectionFragment {

    /**
     * Ties the request made in the click handler to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_WRITE_CALENDAR = 3;

    private FlightInfoCollectionAdapter mAdapter;

    /**
     * Static, so every instance of this fragment shares one list. Each onCreateView clears and
     * refills it, so any adapter still alive reads the newest contents.
     */
    private static List<FlightInfo> mModelList = new ArrayList<>();  //There can be multiple flights involved in a journey

    public FlightInfoCollectionFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before the adapter is attached, because the pager asks getCount for the list
        // size as soon as setAdapter is called.
        loadAndSortData();

        View rootView = inflater.inflate(R.layout.fragment_flight_info_collection, container, false);

        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager makes this fragment the owner of the page fragments.
        mAdapter = new FlightInfoCollectionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // Receives the pager with its adapter already set, so the indicator is built over the
        // loaded pages.
        TravelInfoUtilities.setupCircleIndicator(rootView, mViewPager, getActivity());

        //select the first item
        if (mModelList.size() > 0) mViewPager.setCurrentItem(0, true);

        // set the calendar icon to the fragment
        RelativeLayout calendarIcon = (RelativeLayout) rootView.findViewById(R.id.flights_calendar);
        calendarIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //check for calendar permission before creating the calendar event
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    // No event is created here; if the user grants the permission,
                    // onRequestPermissionsResult creates it.
                    requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_CODE_WRITE_CALENDAR);
                } else {
                    createCalendarEvent();
                }
            }
        });

        return rootView;
    }


    private void createCalendarEvent() {

        // On an empty list the pager still reports position 0, which is past the end, so the check
        // below returns without creating an event.
        int currPosition = mViewPager.getCurrentItem();
        if (currPosition >= mModelList.size()) return;

        FlightInfo model = mModelList.get(currPosition);

        // With number "12", source code "AAA" and destination code "BBB", this gives "Flight# 12
        // from AAA to BBB". The same string serves as both title and description, and the
        // destination time zone is passed.
        String title = "Flight# " + model.mNumberTxt + " from " + model.mSrcCodeTxt + " to " + model.mDestCodeTxt;
        TravelInfoUtilities.addToCalendar(getActivity(), model.getCalSrc(), model.getCalDest(), model.mDestTimezoneTxt,
                title, title, model.mSrcNameTxt);
    }

    private void loadAndSortData() {

        // Clearing first keeps repeated view creation from appending the same flights a second
        // time.
        mModelList.clear();
        mModelList.addAll(Helper.getFlightItems());

        //make sure flight info is sorted by travel dates
        try {
            Collections.sort(mModelList, new Comparator<FlightInfo>() {
                @Override
                public int compare(FlightInfo item1, FlightInfo item2) {
                    // A null getCalSrc on the left throws NullPointerException, which is caught
                    // below; the pages then follow whatever order the list holds.
                    return item1.getCalSrc().compareTo(item2.getCalSrc());
                }
            });
        } catch (NullPointerException e) {
            Log.e("FlightInfoCollection", e.getMessage());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_WRITE_CALENDAR:
                // A cancelled request delivers an empty grantResults array, and that counts as a
                // denial here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createCalendarEvent();
                } else { //for permission denied case, provide feedback and ignore
                    Toast.makeText(getActivity(), "Event cannot be created without calendar access permission." +
                            " You may enable the same from phone's settings menu.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Pages are built on demand from mModelList, and each page gets its own copy of the model
     * through its arguments bundle.
     */
    private class FlightInfoCollectionAdapter extends FragmentStatePagerAdapter {

        public FlightInfoCollectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            //create a new info item fragment and pass the corresponding model as argument
            Fragment fragment;
            // Positions past the list end yield no fragment.
            if (position < mModelList.size()) {
                fragment = FlightInfoFragment.newInstance(mModelList.get(position));
            } else {
                fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mModelList.size();
        }

        /**
         * Returning null keeps no page state between restorations, and restoreState ignores its
         * input, so pages are always rebuilt from the list.
         */
        @Override
        public Parcelable saveState() {
            //does nothing
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            //does nothing
        }
    }

}
