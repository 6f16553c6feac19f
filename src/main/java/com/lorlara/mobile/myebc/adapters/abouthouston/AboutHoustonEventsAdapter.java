package com.lorlara.mobile.myebc.adapters.abouthouston;

import android.content.Context;

import com.lorlara.mobile.myebc.models.Events;
import com.lorlara.mobile.myebc.utils.Helper;

import java.util.List;

/**
 * Events that pass their filter, with their date as the detail line.
 */
public class AboutHoustonEventsAdapter extends AboutHoustonBaseAdapter<Events> {

	public AboutHoustonEventsAdapter(Context context) {
		super(context);
	}

	@Override
	protected List<Events> getItems() {
		return Helper.getEventsItems();
	}

	@Override
	protected String getDetail(Events item) {
		return item.getDate();
	}
}
