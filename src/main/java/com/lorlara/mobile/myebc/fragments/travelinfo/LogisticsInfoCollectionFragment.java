/*
 * Shows the travel logistics items as swipeable pages, one child fragment per item, and lets the
 * user add the pickup of the visible page to the device calendar. Each time the view is built,
 * loadAndSortData refills the static mModelList from Helper and orders it by pickup time. The
 * pager adapter then reads that same list for its page count and its pages. The calendar button
 * first checks WRITE_CALENDAR and asks for it when missing, and onRequestPermissionsResult
 * finishes creating the event once it is granted.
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
import com.lorlara.mobile.myebc.models.LogisticsInfo;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.TravelInfoUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogisticsInfoCollectionFragment extends BaseCollectionFragment {

	private static final int REQUEST_CODE_WRITE_CALENDAR = 3;
	/**
	 * Static, so every instance of this fragment shares one list; it is cleared and refilled on
	 * each onCreateView, and both the adapter and createCalendarEvent index into it by page
	 * position.
	 */
	private static List<LogisticsInfo>	mModelList = new ArrayList<>();

	private LogisticsInfoCollectionAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Data must be loaded before the adapter is attached, since getCount reads the list size
		// when the pager takes the adapter.
		loadAndSortData();
		View rootView = inflater.inflate(
				R.layout.fragment_logistics_info_collection, container, false);
		mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		mAdapter = new LogisticsInfoCollectionAdapter(
				getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		TravelInfoUtilities.setupCircleIndicator(rootView, mViewPager,
				getActivity());
		// Skipped for an empty list, where there is no page 0 to show.
		if (mModelList.size() > 0) {
			mViewPager.setCurrentItem(0, true);
		}
		RelativeLayout addCalendarEntry = (RelativeLayout) rootView.findViewById(R.id.logistics_calendar);
		addCalendarEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Without the permission no event is created now; the result arrives in
                // onRequestPermissionsResult, which calls createCalendarEvent and so uses the page
                // that is current at that later moment.
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_CODE_WRITE_CALENDAR);
                }else{
                    createCalendarEvent();
                }
			}
		});
		return rootView;
	}

    private void createCalendarEvent(){
        // The visible page index picks the model. The guard covers an empty list, a list that
        // shrank since the page was shown and a pickup whose time could not be read.
        int currPosition = mViewPager.getCurrentItem();
        if(currPosition >= mModelList.size() || mModelList.get(currPosition).getPickupTime() == null){
            return;
        }
        LogisticsInfo model = mModelList.get(currPosition);
        String title = "Pickup from "+model.mAddressTxt;
        // Start and end are the same pickup time, so the entry is a zero-length event in a fixed
        // time zone, titled with the address, e.g. an address of "1 Main St" gives "Pickup from 1
        // Main St".
        TravelInfoUtilities.addToCalendar(getActivity(), model.getPickupTime(), model.getPickupTime(), "America/Chicago", title, model.mDescriptionTxt, model.mAddressTxt);
    }



	private void loadAndSortData() {
		mModelList.clear();
		mModelList.addAll(Helper.getLogisticsItems());
		// Sorts ascending by pickup time, earliest first. If any item has a null pickup time the
		// comparator throws, the sort is abandoned and logged, and the list keeps whatever order
		// it has at that point.
		try {
			Collections.sort(mModelList, new Comparator<LogisticsInfo>() {
				@Override
				public int compare(LogisticsInfo lhs, LogisticsInfo rhs) {
					return lhs.getPickupTime().compareTo(rhs.getPickupTime());
				}
			});
		} catch (NullPointerException e) {
			Log.e("LogisticsInfoCollection", "Unable to sort logistics items", e);
		}
	}

    /**
     * Checks calendar permission and creates the calendar event
     *
     * @param requestCode  Code requested
     * @param permissions  Permissions array
     * @param grantResults Grant Result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_WRITE_CALENDAR: {
                // An empty grantResults, which happens when the request is interrupted, counts as
                // a denial and shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createCalendarEvent();
                } else {
                    Toast.makeText(getActivity(), "Event cannot be created without calendar access permission. You may enable the same from phone's settings menu.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Builds page fragments from mModelList by position; as a state pager adapter it may destroy
     * pages out of view and rebuild them through getItem.
     */
    private class LogisticsInfoCollectionAdapter extends
            FragmentStatePagerAdapter {

        public LogisticsInfoCollectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            if (i < mModelList.size()) {
                return LogisticsInfoFragment.newInstance(mModelList.get(i));
            }
            return null;
        }

        @Override
        public int getCount() {
            return mModelList.size();
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

}
