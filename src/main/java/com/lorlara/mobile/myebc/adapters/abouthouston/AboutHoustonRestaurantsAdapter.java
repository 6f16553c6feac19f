package com.lorlara.mobile.myebc.adapters.abouthouston;

import android.content.Context;

import com.lorlara.mobile.myebc.models.Restaurants;
import com.lorlara.mobile.myebc.utils.Helper;

import java.util.List;

/**
 * Restaurants that pass the restaurant filter, with their cuisine as the detail line.
 */
public class AboutHoustonRestaurantsAdapter extends AboutHoustonBaseAdapter<Restaurants> {

	public AboutHoustonRestaurantsAdapter(Context context) {
		super(context);
	}

	@Override
	protected List<Restaurants> getItems() {
		return Helper.getRestaurantItems();
	}

	@Override
	protected String getDetail(Restaurants item) {
		return item.getCuisine().replace(";", ",");
	}
}
