/*
 * Shows the events tab as a list and gives ENTERTAINMENT as its filter key. The adapter is built
 * once the activity exists and is refilled on each resume. The header gets the events title, and
 * the filter button is turned off.
 */
package com.lorlara.mobile.myebc.fragments.abouthouston;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.adapters.abouthouston.AboutHoustonEventsAdapter;

public class AboutHoustonEventsFragment extends AboutHoustonBaseListFragment {

    private AboutHoustonEventsAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter takes the activity as context, so it is built here. onResume comes later in
        // the lifecycle and relies on it being set.
        mAdapter = new AboutHoustonEventsAdapter(getActivity());
        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills on every resume, so coming back to the tab shows current items.
        mAdapter.refreshItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView)view.findViewById(R.id.about_houston_header_detail)).setText(getResources().getString(R.string.about_houston_events_title));
        // Filtering is not offered on this tab, and a gray multiply tint marks the button as
        // inactive.
        view.findViewById(R.id.btn_filter).setEnabled(false);
        view.findViewById(R.id.btn_filter).getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public String getFilterKey() {
        return "ENTERTAINMENT";
    }
}
