/*
 * Builds the about page by parsing the about data kept in settings and inflating one entry per
 * parsed item into a linear layout. The whole list is built when the view is created, without an
 * adapter. On resume the fragment posts its menu item on the default event bus.
 */
package com.lorlara.mobile.myebc.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.AboutBMCInfo;
import com.lorlara.mobile.myebc.utils.AboutDataParser;
import com.lorlara.mobile.myebc.utils.SettingsManager;

import de.greenrobot.event.EventBus;

/**
 * The about page: each entry of the stored about data with its title, text and a link that opens
 * in the browser.
 */
public class AboutBMCFragment extends Fragment {

	public static AboutBMCFragment newInstance() {
		return new AboutBMCFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_bmc, container, false);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.about_bmc_list);
		for (final AboutBMCInfo info : AboutDataParser.parseAboutData(
				SettingsManager.getInstance(getActivity()).getAboutData())) {
			// Inflated with the list as parent but not attached, so the entry gets the list's
			// layout params; addView attaches it.
			View entry = inflater.inflate(R.layout.about_bmc_item, list, false);
			((TextView) entry.findViewById(R.id.about_bmc_title)).setText(info.getTitle());
			((TextView) entry.findViewById(R.id.about_bmc_text)).setText(info.getText());
			TextView url = (TextView) entry.findViewById(R.id.about_bmc_url);
			url.setText(info.getUrl());
			url.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own entry's info, so a tap opens that entry's
					// URL.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
				}
			});
			list.addView(entry);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().post(MenuItem.ABOUT_BMC);
	}
}
