/*
 * Builds the travel info screen as three tabs, flights, logistics and hotel, each hosting its own
 * collection fragment. The selected tab is kept on MainNavigationActivity, so returning to this
 * screen reopens the last chosen tab. Each resume posts TRAVEL_INFO on the default EventBus.
 */
package com.lorlara.mobile.myebc.fragments.travelinfo;

import android.app.Fragment;
import android.widget.TabHost;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.BaseTabFragment;
import com.lorlara.mobile.myebc.utils.Helper;

import de.greenrobot.event.EventBus;

/**
 * Fragment encapsulating the travel info
 * Shows a set of tabs with a viewpager furnishing
 * detailed flight, logistics and hotel info
 */
public class TravelInfoFragment extends BaseTabFragment {
	public static Fragment newInstance() {
		return new TravelInfoFragment();
	}

	@Override
	protected void setupTabs() {
		// The cast requires the host to be MainNavigationActivity; any other host throws
		// ClassCastException here.
		final MainNavigationActivity activity = (MainNavigationActivity)getActivity();
		// Falls back to "flights" when Helper.checkString rejects the tag stored on the activity.
		final String currentTab = Helper.checkString(activity.getCurrentTabTag()) ? activity.getCurrentTabTag() : "flights";
		// The tags "flights", "logistics" and "hotel" are what the activity stores and what
		// setCurrentTabByTag matches, so renaming one stops that tab from being restored.
		TabHost.TabSpec spec = mTabHost.newTabSpec("flights").setIndicator(createView(getResources().getString(R.string.flight_title)));
        mTabHost.addTab(spec, FlightInfoCollectionFragment.class, null);
		mTabSpecs.add(spec);

        spec = mTabHost.newTabSpec("logistics").setIndicator(createView(getResources().getString(R.string.logistics_title)));
        mTabHost.addTab(spec, LogisticsInfoCollectionFragment.class, null);
		mTabSpecs.add(spec);
        spec = mTabHost.newTabSpec("hotel").setIndicator(createView(getResources().getString(R.string.hotel_title)));

        mTabHost.addTab(spec, HotelInfoCollectionFragment.class, null);
		mTabSpecs.add(spec);

        mTabHost.setCurrentTabByTag(currentTab);
        // Records each later tab switch on the activity so the choice outlives this fragment.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                activity.setCurrentTabTag(tabId);
            }
        });
	}

	@Override
	public void onResume() {
		super.onResume();	
		EventBus.getDefault().post(MenuItem.TRAVEL_INFO);
	}

}
