/*
 * Shows the things-to-do tab as a list and gives THINGS TO DO as its filter key. The adapter is
 * built once the activity exists and is refilled on each resume. The header gets the to-do title,
 * and the filter button is turned off.
 */
package com.lorlara.mobile.myebc.fragments.abouthouston;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.adapters.abouthouston.AboutHoustonTodoAdapter;

public class AboutHoustonTodoFragment extends AboutHoustonBaseListFragment {

    private AboutHoustonTodoAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter takes the activity as context, so it is built here. onResume comes later in
        // the lifecycle and relies on it.
        mAdapter = new AboutHoustonTodoAdapter(getActivity());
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
        ((TextView)view.findViewById(R.id.about_houston_header_detail)).setText(getResources().getString(R.string.about_houston_todo_title));
        // Filtering is not offered on this tab, and a gray multiply tint marks the button as
        // inactive.
        view.findViewById(R.id.btn_filter).setEnabled(false);
        view.findViewById(R.id.btn_filter).getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public String getFilterKey() {
        return "THINGS TO DO";
    }
}
