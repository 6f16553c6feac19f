/*
 * Gives MyVisit list screens one layout and sends each list tap to the host activity, which is
 * expected to implement ListFragmentItemClickListener.
 */
package com.lorlara.mobile.myebc.fragments.myvisit;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.libraries.ListFragmentItemClickListener;

/**
 * Base list fragment for MyVisit page
 *
 */
public abstract class MyVisitBaseListFragment extends ListFragment {
	private ListFragmentItemClickListener listFragmentItemClickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the interface the cast throws, a toast is shown and
			// the listener stays null.
			listFragmentItemClickListener = (ListFragmentItemClickListener) activity;
		} catch (Exception e) {
			Toast.makeText(activity.getBaseContext(), "Exception", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_myvisit_baselist, container, false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Passing this fragment lets the host tell which list the tap came from.
		listFragmentItemClickListener.onListFragmentItemClick(this, position);
	}
}
