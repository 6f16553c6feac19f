/*
 * Helpers for the UI: one opens an email chooser, one shows a popup of recent notifications near a
 * screen point, and two measure the screen and a view's position. launchNotificationsFlyover reads
 * size dimensions, uses getScreenWidth to cap the popup width and place it, fills a list from the
 * notifications held by SettingsManager, and then sets the unread count to zero. Callers can use
 * getViewLocationOnScreen to get the startX and startY values it needs.
 */
package com.lorlara.mobile.myebc.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.adapters.NotificationsAdapter;
import com.lorlara.mobile.myebc.models.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

public class Utilities {

	/**
	 * This method is for sending an email.
	 * 
	 * @param context
	 */
	public static void sendEmail(final Context context) {

		// The message/rfc822 type limits the chooser to apps that handle email messages, and the
		// address comes from a string resource.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { context.getString(R.string.contact_us_email) });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MyEBC Question");

		// If no app can take the intent, startActivity throws ActivityNotFoundException, and a
		// short toast is shown instead.
		try {
			context.startActivity(Intent.createChooser(emailIntent,
					"Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context,
					"There are no email clients installed.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Responsible for opening Notifications popup.
	 * 
	 * @param activity
	 * @param view
	 * @param startX
	 * @param startY
	 */
	public static void launchNotificationsFlyover(Activity activity,
			View view, int startX, int startY) {

		float notificationFlyOverWidth = activity.getResources().getDimension(
				R.dimen.notification_flyover_max_width);
		float notificationFlyOverWidthToScreenDiff = activity.getResources()
				.getDimension(R.dimen.notification_flyover_width_screen_diff);
		float notificationFlyOverHeight = activity.getResources().getDimension(
				R.dimen.notification_flyover_height);
		float notificationFlyOverBeakYAdjustment = activity
				.getResources().getDimension(
						R.dimen.notification_flyover_beak_y_adjustment);
		float notificationFlyOverXAdjustment = activity.getResources()
				.getDimension(R.dimen.notification_flyover_x_adjustment);

		int screenWidth = Utilities
				.getScreenWidth(activity.getWindowManager());
		// The width is the screen width minus a margin, capped at the maximum. For example, a 1080
		// screen with a 100 margin and an 800 maximum gives 980, which is capped to 800. A
		// narrower screen keeps the smaller value.
		int notificationDisplayWidth = screenWidth
				- (int) notificationFlyOverWidthToScreenDiff;
		if (notificationDisplayWidth > notificationFlyOverWidth) {
			notificationDisplayWidth = (int) notificationFlyOverWidth;
		}
		// With TOP|RIGHT gravity, the x offset counts from the right edge: the gap from startX to
		// the edge, plus an adjustment, and never below 0. For example, 1080 - 1000 + (-20) gives
		// 60.
		int offsetX = screenWidth - startX
				+ (int) notificationFlyOverXAdjustment;
		if (offsetX < 0) {
			offsetX = 0;
		}
		// The y offset counts from the top: the anchor's y plus the beak adjustment, truncated to
		// an int.
		int offsetY = (int) (startY + notificationFlyOverBeakYAdjustment);

		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View tooltipView = layoutInflater.inflate(
				R.layout.layout_notifications_popup, null, false);

		List<NotificationInfo> notificationsList = SettingsManager.getInstance(activity).getNotifications();
		List<NotificationInfo> notificationInfoList;

		List<String> notificationsStringList = new ArrayList<String>();
		notificationInfoList = new ArrayList<NotificationInfo>();

		// Show only top 3 notifications
		int notificationCount;
		// At most the first three entries are used. An empty list gives an empty popup, which is
		// still shown.
		if (notificationsList.size() > 3) {
			notificationCount = 3;
		} else {
			notificationCount = notificationsList.size();
		}
		for (int i = 0; i < notificationCount; i++) {
			notificationInfoList.add(notificationsList.get(i));
			notificationsStringList.add(notificationsList.get(i).getText());
		}

		// The text array and notificationInfoList are filled in the same loop, so index i refers
		// to the same notification in both.
		String notificationsArray[] = new String[notificationsStringList.size()];
		notificationsArray = notificationsStringList
				.toArray(notificationsArray);

		NotificationsAdapter notificationsAdapter = new NotificationsAdapter(activity,
				notificationsArray, notificationInfoList);

		ListView notificationsListView = (ListView) tooltipView
				.findViewById(R.id.notifications_list);
		notificationsListView.setAdapter(notificationsAdapter);
		final PopupWindow flyover = new PopupWindow(tooltipView,
				notificationDisplayWidth, (int) notificationFlyOverHeight, true);

		flyover.setFocusable(true);
		flyover.setOutsideTouchable(true);

		flyover.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.bg_popup));
		flyover.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, offsetX,
				offsetY);

		// The click listener is added after the popup is shown. Tapping any row closes it.
		notificationsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				flyover.dismiss();
			}
		});

		// The unread count is reset as soon as the popup opens, whether or not any row is tapped.
		SettingsManager.getInstance(activity).setUnreadNotificationCount(0);
	}

	/**
	 * This method will return the width of the screen.
	 * 
	 * @param wm
	 * @return int - Screen width.
	 */
	public static int getScreenWidth(WindowManager wm) {
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The x value of the size filled in by getSize is the display width in pixels.
		return size.x;
	}

	/**
	 * This method will return the view location on the screen.
	 * 
	 * @param view
	 * @return int[] - View location. Length is [2]. [0] == X-value
	 *         [1] == Y-value
	 */
	public static int[] getViewLocationOnScreen(View view) {
		int[] location = new int[2];
		// getLocationOnScreen fills index 0 with x and index 1 with y, in screen pixels.
		view.getLocationOnScreen(location);
		return location;
	}
}
