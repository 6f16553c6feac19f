/*
 * Reuses the side menu's row rendering and selection highlight for five fixed entries, shown in
 * the order given.
 */
package com.lorlara.mobile.myebc.adapters;

import android.content.Context;

import com.lorlara.mobile.myebc.MenuItem;

/**
 * The dashboard's shortcuts, the entries DashboardFragment.onItemClick handles.
 */
public class DashboardAdapter extends MenuAdapter {

	public DashboardAdapter(Context context) {
		super(context, new MenuItem[] { MenuItem.MY_VISIT, MenuItem.TRAVEL_INFO,
				MenuItem.ABOUT_HOUSTON, MenuItem.ABOUT_BMC, MenuItem.CONTACT_US });
	}
}
