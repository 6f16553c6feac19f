package com.lorlara.mobile.myebc.fragments.abouthouston;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.activities.AboutHoustonFilterActivity;
import com.lorlara.mobile.myebc.libraries.ListFragmentItemClickListener;

/**
 * Base list of the local guide's tabs: a header, the filter button, the map toggle and the list.
 * Row and toggle taps go to the host activity; the filter opens for the tab's category.
 */
public abstract class AboutHoustonBaseListFragment extends ListFragment {

	private ListFragmentItemClickListener listFragmentItemClickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listFragmentItemClickListener = (ListFragmentItemClickListener) activity;
		} catch (Exception e) {
			Toast.makeText(activity.getBaseContext(), "Exception", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about_houston_baselist, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btn_toogle_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listFragmentItemClickListener.onToggleMapBtnClick(AboutHoustonBaseListFragment.this, v);
			}
		});
		view.findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AboutHoustonFilterActivity.class);
				intent.putExtra("filterKey", getFilterKey());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		listFragmentItemClickListener.onListFragmentItemClick(this, position);
	}

	/**
	 * The tab's category, the key of its filter in Helper.
	 */
	public abstract String getFilterKey();
}
