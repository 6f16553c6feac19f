/*
 * Binds notification rows from two parallel sources: the adapter's own array holds the display
 * texts, and the list supplies each row's age text for the same position. Recycled rows are reused
 * as they come, and both texts are set on every call.
 */
package com.lorlara.mobile.myebc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.NotificationInfo;

import java.util.List;

/**
 * A row per notification: its text and how long ago it came. The texts and the notifications are
 * paired by index.
 */
public class NotificationsAdapter extends ArrayAdapter<String> {

	/**
	 * Must hold at least as many entries as the texts array, since getView looks up the same
	 * position in both.
	 */
	private final List<NotificationInfo> mNotifications;

	public NotificationsAdapter(Context context, String[] texts, List<NotificationInfo> notifications) {
		super(context, 0, texts);
		mNotifications = notifications;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.notification_item, null);
		}
		((TextView) convertView.findViewById(R.id.notification_text)).setText(getItem(position));
		((TextView) convertView.findViewById(R.id.notification_age))
				.setText(mNotifications.get(position).getAgeText(getContext()));
		return convertView;
	}
}
