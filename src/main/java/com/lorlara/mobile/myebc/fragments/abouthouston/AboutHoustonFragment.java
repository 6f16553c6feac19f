/*
 * Builds three tabs (restaurants, things to do, events) in the base class's tab host and keeps the
 * selected tag in the activity. The activity also holds a show-map flag. When the flag is set,
 * only the current tab gets the map fragment instead of its list fragment. Each tab switch is
 * written back to the activity. Each resume posts ABOUT_HOUSTON on the default event bus.
 */
package com.lorlara.mobile.myebc.fragments.abouthouston;

import android.app.Fragment;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.BaseTabFragment;
import com.lorlara.mobile.myebc.utils.Helper;

import de.greenrobot.event.EventBus;

public class AboutHoustonFragment extends BaseTabFragment {

    public static Fragment newInstance() {
        return new AboutHoustonFragment();
    }

    @Override
    protected void setupTabs() {
        final MainNavigationActivity activity = (MainNavigationActivity) getActivity();
        String restaurantTab = "restaurants";
        String todoTab = "todo";
        String eventsTab = "events";
        String defaultTab = restaurantTab;

        boolean showMap = activity.getShowMap();
        String currentTag;


        // Falls back to the restaurants tab when Helper.checkString rejects the stored tag.
        if (Helper.checkString(activity.getCurrentTabTag())) {
            currentTag = activity.getCurrentTabTag();
        } else {
            currentTag = defaultTab;
        }

        boolean isRestaurantToShowMap = showMap && currentTag.equals(restaurantTab);
        TabSpec restaurantTabspec = mTabHost.newTabSpec(restaurantTab).setIndicator(createView("Restaurants"));
        mTabHost.addTab(restaurantTabspec,
                isRestaurantToShowMap ? AboutHoustonMapFragment.class : AboutHoustonRestaurantFragment.class, null);
        mTabSpecs.add(restaurantTabspec);

        boolean isTodoToShowMap = showMap && currentTag.equals(todoTab);
        TabSpec todoTabspec = mTabHost.newTabSpec(todoTab).setIndicator(createView("Things To Do"));
        mTabHost.addTab(todoTabspec, isTodoToShowMap ? AboutHoustonMapFragment.class : AboutHoustonTodoFragment.class, null);
        mTabSpecs.add(todoTabspec);

        boolean isEventsToShowMap = showMap && currentTag.equals(eventsTab);
        TabSpec eventsTabspec = mTabHost.newTabSpec(eventsTab).setIndicator(createView("Events"));
        mTabHost.addTab(eventsTabspec, isEventsToShowMap ? AboutHoustonMapFragment.class : AboutHoustonEventsFragment.class, null);
        mTabSpecs.add(eventsTabspec);

        // Writing the tag back stores the restaurants default when no tag was stored.
        // AboutHoustonMapFragment reads this tag in onAttach to choose its items.
        mTabHost.setCurrentTabByTag(currentTag);
        activity.setCurrentTabTag(currentTag);
        // Keeps the activity's tag in step with user switches, so the next setupTabs reopens the
        // same tab.
        mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                activity.setCurrentTabTag(tabId);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Announces ABOUT_HOUSTON to event bus subscribers each time this screen resumes.
        EventBus.getDefault().post(MenuItem.ABOUT_HOUSTON);
    }
}
