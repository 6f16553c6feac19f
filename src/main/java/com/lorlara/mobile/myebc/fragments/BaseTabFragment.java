package com.lorlara.mobile.myebc.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.libraries.CustomFragmentTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for tabbed fragments. It inflates a holder view and builds the tab host once the
 * activity exists. Subclasses add their tabs in setupTabs().
 */
public abstract class BaseTabFragment extends Fragment {

	private ViewGroup mContainer;
	
	protected CustomFragmentTabHost mTabHost;
	protected final List<TabHost.TabSpec> mTabSpecs = new ArrayList<TabHost.TabSpec>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainer = (ViewGroup) inflater.inflate(
				R.layout.fragment_tabs_holder, container, false);
		return mContainer;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// mContainer is passed only for layout params and the layout is not attached. Only the tab
		// host is added, after its tabs exist.
		ViewGroup tabLayout = (ViewGroup) inflater.inflate(R.layout.fragment_tabs, mContainer, false);
		mTabHost = (CustomFragmentTabHost) tabLayout.findViewById(android.R.id.tabhost);
		// setup must come before setupTabs(), which adds tabs to this host.
		mTabHost.setup(getActivity(), getFragmentManager(), R.id.realtabcontent);
		setupTabs();
		mContainer.addView(mTabHost);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The manager is null once the fragment has left its activity, and then no tab fragments
		// are removed.
		FragmentManager manager = getFragmentManager();
		if (manager == null) {
			return;
		}

		FragmentTransaction transaction = manager.beginTransaction();
		// Only tabs recorded in mTabSpecs are found by tag and removed. Tab fragments that are
		// detached are skipped.
		for (TabHost.TabSpec spec : mTabSpecs) {
			Fragment fragment = manager.findFragmentByTag(spec.getTag());
			if (fragment != null && !fragment.isDetached()) {
				transaction.remove(fragment);
			}
		}
		// The activity may have saved its state already (rotation, backgrounding); the tabs are
		// rebuilt with the view next time, so their removal need not be kept in that state.
		transaction.commitAllowingStateLoss();
		mTabSpecs.clear();
		mTabHost = null;
	}

	
	/**
	 * Get view to be used as an indicator by the tabs.
	 * 
	 * @return the inflated indicator view showing the given label
	 */
	protected View createView(String label) {
		// This needs mTabHost, so it can only be called after setup, for example from setupTabs().
		final View tabIndicator = getActivity().getLayoutInflater().inflate(R.layout.layout_tabhost_indicator, mTabHost.getTabWidget(), false);
		((TextView) tabIndicator.findViewById(android.R.id.title)).setText(label);
		
		return tabIndicator;
	}
	
	/**
	 * Implement to add tabs to be presented
	 */
	protected abstract void setupTabs();

}
