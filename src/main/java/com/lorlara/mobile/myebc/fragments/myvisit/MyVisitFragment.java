/*
 * Builds the four tabs of the visit screen (agenda, speakers, attendees, materials) and remembers
 * the selected tab tag on the hosting MainNavigationActivity, so the next setupTabs call starts on
 * that tab. Picking the materials tab does not show that tab's content. The listener switches back
 * to the remembered tab and opens the downloads page, keyed by the stored auth token, in an
 * external browser. Every resume posts MY_VISIT on the default EventBus.
 */
package com.lorlara.mobile.myebc.fragments.myvisit;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.widget.TabHost;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.BaseTabFragment;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.SettingsManager;
import com.gitlab.tallazo.network.RequestNetworkUrls;

import de.greenrobot.event.EventBus;

public class MyVisitFragment extends BaseTabFragment {

	/**
	 * The auth token is appended straight after this prefix when the full URL is built in the tab
	 * listener.
	 */
	private static final String BASE_URL = RequestNetworkUrls.withServer("https://ebc-portal.example/myebc/myDownloads?EBCKEY=");

	public static Fragment newInstance() {
		return new MyVisitFragment();
	}

	@Override
	protected void setupTabs() {

		// The tags used here are the values that the listener compares and that the activity
		// stores.
		TabHost.TabSpec tab;
		tab = mTabHost.newTabSpec("agenda").setIndicator(createView("Agenda"));
		mTabHost.addTab(tab, MyVisitAgendaFragment.class, null);
		mTabSpecs.add(tab);

		tab = mTabHost.newTabSpec("leaders").setIndicator(
				createView("Speakers"));
		mTabHost.addTab(tab, MyVisitLeaderFragment.class, null);
		mTabSpecs.add(tab);

		tab = mTabHost.newTabSpec("attendees").setIndicator(
				createView("Attendees"));
		mTabHost.addTab(tab, MyVisitAttendeeFragment.class, null);
		mTabSpecs.add(tab);

		tab = mTabHost.newTabSpec("materials").setIndicator(
				createView("Materials"));
		mTabHost.addTab(tab, MyVisitMaterialFragment.class, null);
		mTabSpecs.add(tab);

		// The host must be a MainNavigationActivity, or this cast throws.
		final MainNavigationActivity activity = (MainNavigationActivity) getActivity();
		// When the stored tag fails Helper.checkString, the screen falls back to "agenda".
		String currentTabTag = Helper
				.checkString(activity.getCurrentTabTag()) ? activity
				.getCurrentTabTag() : "agenda";
		mTabHost.setCurrentTabByTag(currentTabTag);

		// The listener is registered after the initial selection, so that selection is not stored
		// again or routed to the browser.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Re-selecting the remembered tab re-enters this listener with that tag. That call
				// takes the else branch and stores the same tag again, so "materials" is never
				// stored.
				if (tabId.equals("materials")) {
					// If the material tab is clicked, show external browser
					// instead of the tab content

					// Restoring back current tab
					mTabHost.setCurrentTabByTag(activity.getCurrentTabTag().equals("") ? "agenda" : activity.getCurrentTabTag());

					String url = BASE_URL
							+ SettingsManager.getInstance(getActivity())
									.getAuthToken();
					// Uri.parse treats a string with no scheme as a relative URI, so a scheme is
					// added when the built URL lacks one.
					if (!(url.startsWith("http://") || url
							.startsWith("https://"))) {
						url = "http://" + url;
					}

					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(browserIntent);

				} else {
					activity.setCurrentTabTag(tabId);

				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, including the return from the browser.
		EventBus.getDefault().post(MenuItem.MY_VISIT);
	}

}
