/*
 * Shows the restaurants tab as a list, with RESTAURANT as its filter key. The adapter is built
 * once the activity exists and is refilled on each resume. Unlike the other two list tabs, this
 * one offers the filter button.
 */
package com.lorlara.mobile.myebc.fragments.abouthouston;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.adapters.abouthouston.AboutHoustonRestaurantsAdapter;

public class AboutHoustonRestaurantFragment extends AboutHoustonBaseListFragment {

    private AboutHoustonRestaurantsAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes the activity as context. onResume relies on it being set here.
        mAdapter = new AboutHoustonRestaurantsAdapter(getActivity());
        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.refreshItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView)view.findViewById(R.id.about_houston_header_detail)).setText(getResources().getString(R.string.about_houston_restaurant_title));
        // Enables the filter button and clears any color filter on its background, which removes
        // the gray tint.
        view.findViewById(R.id.btn_filter).setEnabled(true);
        view.findViewById(R.id.btn_filter).getBackground().setColorFilter(null);
    }

    @Override
    public String getFilterKey() {
        return "RESTAURANT";
    }
}
