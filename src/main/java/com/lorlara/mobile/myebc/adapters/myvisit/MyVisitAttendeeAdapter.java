/*
 * Lists attendees in a ListView, sorted by name with case ignored, showing each one's account
 * name, name and first email. Items are loaded from Helper when the adapter is built and reloaded
 * by refreshItems. getView reuses recycled rows through a ViewHolder kept as each row's tag.
 */
package com.lorlara.mobile.myebc.adapters.myvisit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.Attendee;
import com.lorlara.mobile.myebc.utils.Helper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyVisitAttendeeAdapter extends ArrayAdapter<Attendee> {

	public MyVisitAttendeeAdapter(Context context) {
		super(context, 0);
		refreshItems();
	}

	public void refreshItems() {
		// Clearing first makes a refresh replace the rows instead of appending a second copy of
		// every attendee.
		this.clear();
		List<Attendee> list = Helper.getAttendeeItems();
		// Sorts the list returned by Helper in place, so "bob" lands before "Carol" because case
		// is ignored.
		Collections.sort(list, new AttendeeNameComparator());
		this.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and searched for its views. A recycled row already carries
		// the holder stored as its tag below.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.myvisit_attendee_item, null);
			holder = new ViewHolder();
			holder.accountName = (TextView) convertView
					.findViewById(R.id.myvisit_account_name);
			holder.name = (TextView) convertView
					.findViewById(R.id.myvisit_contact_name);
			holder.email = (TextView) convertView
					.findViewById(R.id.myvisit_contact_email);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Attendee attendee = this.getItem(position);
		holder.accountName.setText(attendee.getAccountName());
		holder.name.setText(attendee.getName());
		holder.email.setText(attendee.getmEmail1());
		return convertView;
	}

	private static class ViewHolder {
		private TextView accountName;
		private TextView name;
		private TextView email;
	}
	/**
	 * Orders attendees by name alone. Both names must be non-null, since the first is dereferenced
	 * and the second is passed to compareToIgnoreCase.
	 */
	class AttendeeNameComparator implements Comparator<Attendee>{

		@Override
		public int compare(Attendee o1, Attendee o2) {
			return o1.getName().compareToIgnoreCase(o2.getName());
		}
		
	}
}
