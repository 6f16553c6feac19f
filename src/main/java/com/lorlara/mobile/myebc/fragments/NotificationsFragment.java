/*
 * Shows the notifications kept in settings, read once when the view is created, through the
 * adapter the flyover uses. The texts are copied into an array in list order, so the text at each
 * position pairs with the notification at that position. On resume it posts its menu item on the
 * default event bus.
 */
package com.lorlara.mobile.myebc.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.adapters.NotificationsAdapter;
import com.lorlara.mobile.myebc.models.NotificationInfo;
import com.lorlara.mobile.myebc.utils.SettingsManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Lists every stored notification, newest first, with its age.
 */
public class NotificationsFragment extends Fragment {

	public static NotificationsFragment newInstance() {
		return new NotificationsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same list layout as the notifications flyover, here with every notification.
		return inflater.inflate(R.layout.layout_notifications_popup, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		List<NotificationInfo> notifications = SettingsManager.getInstance(getActivity()).getNotifications();
		// An empty list gives a zero-length array and an empty list view.
		String[] texts = new String[notifications.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = notifications.get(i).getText();
		}
		((ListView) view.findViewById(R.id.notifications_list))
				.setAdapter(new NotificationsAdapter(getActivity(), texts, notifications));
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().post(MenuItem.NOTIFICATION);
	}
}
