/*
 * Loads the journey's hotels into a shared static list, sorts them by check-in date, and pages
 * through them with one HotelInfoFragment per hotel. onCreateView fills the list first, then
 * builds the adapter, whose page count and pages both read that list. The calendar icon turns the
 * hotel on the current page into an event that runs from check-in to check-out. When
 * WRITE_CALENDAR is missing, the click only requests it, and onRequestPermissionsResult creates
 * the event once it is granted. Adapter release on view destruction comes from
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
import com.lorlara.mobile.myebc.models.HotelInfo;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.TravelInfoUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment to hold and display multiple hotels in a ViewPager
 */
public class HotelInfoCollectionFragment extends BaseCollectionFragment {

    /**
     * Links the request in the click handler to its case in onRequestPermissionsResult; the value
     * matches the flight collection's code.
     */
    private static final int REQUEST_CODE_WRITE_CALENDAR = 3;

    private HotelInfoCollectionAdapter mAdapter;

    /**
     * Static and shared by every instance; each onCreateView clears and refills it.
     */
    private static List<HotelInfo> mModelList = new ArrayList<>();  //There can be multiple hotels involved in a journey

    public HotelInfoCollectionFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must come before setAdapter, since the pager reads getCount as soon as the adapter is
        // attached.
        loadAndSortData();

        View rootView = inflater.inflate(R.layout.fragment_hotel_info_collection, container, false);

        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // Page fragments belong to this fragment's child fragment manager.
        mAdapter = new HotelInfoCollectionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        TravelInfoUtilities.setupCircleIndicator(rootView, mViewPager, getActivity());

        //select the first item
        if (mModelList.size() > 0) mViewPager.setCurrentItem(0, true);

        // set the calendar icon to the fragment
        RelativeLayout calendarIcon = (RelativeLayout) rootView.findViewById(R.id.hotels_calendar);
        calendarIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //check for calendar permission before creating the calendar event
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    // The event is created only later, in onRequestPermissionsResult, and only if
                    // the user grants the permission.
                    requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_CODE_WRITE_CALENDAR);
                } else {
                    createCalendarEvent();
                }
            }
        });

        return rootView;
    }


    private void createCalendarEvent() {

        // The pager reports position 0 even when the list is empty, so the bound check below
        // covers that case.
        int currPosition = mViewPager.getCurrentItem();
        if (currPosition >= mModelList.size()) return;

        HotelInfo model = mModelList.get(currPosition);

        // A hotel named "Inn" gives the title "Hotel Reservation at Inn".
        final String title = "Hotel Reservation at " + model.mNameTxt;
        // The event spans the check-in to check-out dates. The time zone is the fixed string
        // America/Chicago for every hotel, the description is "Address: " plus the address, and
        // the location is the hotel name.
        TravelInfoUtilities.addToCalendar(getActivity(), model.getCheckInDate(), model.getCheckOutDate(),
                "America/Chicago", title, "Address: " + model.mAddressTxt, model.mNameTxt);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_WRITE_CALENDAR:
                // An empty grantResults array means the request was cancelled, and it is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createCalendarEvent();
                } else { //for permission denied case, provide feedback and ignore
                    Toast.makeText(getActivity(), "Event cannot be created without calendar access permission." +
                            " You may enable the same from phone's settings menu.", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private void loadAndSortData() {

        // Clearing prevents duplicates when the view is created again.
        mModelList.clear();
        mModelList.addAll(Helper.getHotelItems());

        //make sure hotel info is sorted by travel dates
        try {
            Collections.sort(mModelList, new Comparator<HotelInfo>() {
                @Override
                public int compare(HotelInfo item1, HotelInfo item2) {
                    // A null check-in date on the left throws NullPointerException, which is
                    // caught below; the pages then keep whatever order the list holds.
                    return item1.getCheckInDate().compareTo(item2.getCheckInDate());
                }
            });
        } catch (NullPointerException e) {
            Log.e("FlightInfoCollection", e.getMessage());
        }
    }


    /**
     * Builds one HotelInfoFragment per list entry on demand and keeps no saved page state.
     */
    private class HotelInfoCollectionAdapter extends FragmentStatePagerAdapter {

        public HotelInfoCollectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            //create a new info item fragment and pass the corresponding model as argument
            Fragment fragment;
            // Any position past the list end gets no fragment.
            if (position < mModelList.size()) {
                fragment = HotelInfoFragment.newInstance(mModelList.get(position));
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
         * With null saved state and restoreState doing nothing, the pages are always rebuilt from
         * mModelList.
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
