package com.lorlara.mobile.myebc.libraries;

import android.app.Fragment;
import android.view.View;

/**
 * Implemented by the activity that hosts the list and map fragments, which hand their clicks on.
 */
public interface ListFragmentItemClickListener {

	/**
	 * A row (or a map info window) at the given position was tapped in the fragment.
	 */
	void onListFragmentItemClick(Fragment fragment, int position);

	/**
	 * The list/map toggle of the fragment was tapped.
	 */
	void onToggleMapBtnClick(Fragment fragment, View v);
}
