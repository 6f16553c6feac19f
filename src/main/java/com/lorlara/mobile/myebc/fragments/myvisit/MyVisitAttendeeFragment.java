/*
 * Lists attendees in the shared MyVisit list layout, shows their total in a label and reloads the
 * adapter's items on every resume.
 */
package com.lorlara.mobile.myebc.fragments.myvisit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.adapters.myvisit.MyVisitAttendeeAdapter;

/**
 * Attendee Fragment for MyVisit page
 */
public class MyVisitAttendeeFragment extends MyVisitBaseListFragment {
    /**
     * current adapter
     */
    private MyVisitAttendeeAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is made here because onViewCreated runs before onActivityCreated, where it
        // is set on the list; the label's count is read once, at this point.
        mAdapter = new MyVisitAttendeeAdapter(getActivity());

        TextView tv = (TextView)view.findViewById(R.id.myvisit_total_count);
        tv.setText(mAdapter.getCount() + " Attendees");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.refreshItems();
    }
}
