/*
 * Runs the app's main screen: a side drawer menu plus one content area whose fragment is swapped
 * by showFragment. Drawer clicks, header icons, EventBus events and list-fragment callbacks all
 * end in redirectToFragment, showFragment or a detail activity. EventBus events are handled only
 * between onResume and onPause, when the activity registers and unregisters. A handler asks
 * NotificationsRetriever for new notifications every hour, and a settings listener keeps the
 * unread badge in the header current. Signing out clears stored data and the back stack, then
 * hands over to LoginActivity and finishes this activity.
 */
package com.lorlara.mobile.myebc.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.NavigationAction;
import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.adapters.MenuAdapter;
import com.lorlara.mobile.myebc.adapters.NotificationsAdapter;
import com.lorlara.mobile.myebc.fragments.AboutBMCFragment;
import com.lorlara.mobile.myebc.fragments.DashboardFragment;
import com.lorlara.mobile.myebc.fragments.EmptyFragment;
import com.lorlara.mobile.myebc.fragments.FaqFragment;
import com.lorlara.mobile.myebc.fragments.NotificationsFragment;
import com.lorlara.mobile.myebc.fragments.SettingsFragment;
import com.lorlara.mobile.myebc.fragments.WeatherFragment;
import com.lorlara.mobile.myebc.fragments.abouthouston.AboutHoustonEventsFragment;
import com.lorlara.mobile.myebc.fragments.abouthouston.AboutHoustonFragment;
import com.lorlara.mobile.myebc.fragments.abouthouston.AboutHoustonMapFragment;
import com.lorlara.mobile.myebc.fragments.abouthouston.AboutHoustonRestaurantFragment;
import com.lorlara.mobile.myebc.fragments.abouthouston.AboutHoustonTodoFragment;
import com.lorlara.mobile.myebc.fragments.myvisit.FloorPlanFragment;
import com.lorlara.mobile.myebc.fragments.myvisit.MyVisitFragment;
import com.lorlara.mobile.myebc.fragments.myvisit.MyVisitLeaderDetailFragment;
import com.lorlara.mobile.myebc.fragments.myvisit.MyVisitLeaderFragment;
import com.lorlara.mobile.myebc.fragments.myvisit.SessionDetailFragment;
import com.lorlara.mobile.myebc.fragments.travelinfo.TravelInfoFragment;
import com.lorlara.mobile.myebc.libraries.ListFragmentItemClickListener;
import com.lorlara.mobile.myebc.models.NotificationInfo;
import com.lorlara.mobile.myebc.models.Restaurants;
import com.lorlara.mobile.myebc.models.Todo;
import com.lorlara.mobile.myebc.utils.Filter;
import com.lorlara.mobile.myebc.utils.FloorPlanEvent;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.ISettingsChangedListener;
import com.lorlara.mobile.myebc.utils.NotificationsRetriever;
import com.lorlara.mobile.myebc.utils.PreferencesData;
import com.lorlara.mobile.myebc.utils.SessionDetailEvent;
import com.lorlara.mobile.myebc.utils.SettingsManager;
import com.lorlara.mobile.myebc.utils.Utilities;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ua.pl.mik.perspectivedrawer.DrawerLayout;

public class MainNavigationActivity extends Activity implements ListFragmentItemClickListener {
	/**
	 * Set by onToggleMapBtnClick from the toggle button's label before AboutHoustonFragment is
	 * rebuilt, and read back through getShowMap.
	 */
	private boolean mShowMap;
	private DrawerLayout mDrawer;
	private MenuAdapter mAdapter;
	private TextView mScreenName;
	
	private FragmentTabHost mTabHost;
	private final ArrayList<TabHost.TabSpec> mTabSpecs = new ArrayList<TabHost.TabSpec>();
	
	private ImageView mMenuIcon;
	private View mSettingsIcon;
	private View mNotificationIcon;
	private TextView mUnreadNotificationsTextView;
	private SettingsManager mSettings;
	private ISettingsChangedListener mSettingsListener;
		
	/**
	 * Set right after commit(), which runs later, so for a moment it can name a fragment that is
	 * not yet attached.
	 */
	private Fragment mCurrentFragment;
	
	/**
	 * Created while the activity is constructed on the main thread, so the hourly runnable also
	 * runs on the main thread.
	 */
	private Handler notificationsHandler = new Handler();
	
	/**
	 * Only the value "restaurants" makes a map click open a restaurant. While this field is empty,
	 * clicks on the map fragment do nothing.
	 */
	private String mCurrentTabTag ="";
	
	private Runnable notificationsRunnable = new Runnable() {
		@Override
		public void run() {
			NotificationsRetriever.start(getApplicationContext());
			// Re-posts itself on every run, so the single post in onCreate keeps the refresh going
			// hourly (60 * 60 * 1000 = 3,600,000 ms) until onDestroy removes it.
			notificationsHandler.postDelayed(notificationsRunnable, 60 * 60 * 1000);
		}
	}; // do it every hour
	
	private AdapterView.OnItemClickListener mMenuClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter turns the clicked row into its MenuItem, and that item picks the screen
			// in redirectToFragment.
			MenuItem item = mAdapter.getItem(position);
			
			redirectToFragment(item);
			mDrawer.close();
		}
	};
	
	public void redirectToFragment(MenuItem item) {
		// Each content item builds a new fragment and puts it on the back stack, so picking the
		// same item twice stacks two copies.
		switch (item) {
			case DASHBOARD:
				showFragment(DashboardFragment.newInstance(), true);
				break;
			case NOTIFICATION:
				showFragment(NotificationsFragment.newInstance(), true);
				break;
			case SETTING:
				showFragment(SettingsFragment.newInstance(), true);
				break;
			case FAQ:
				showFragment(FaqFragment.newInstance(), true);
				break;
			case ABOUT_HOUSTON:
				showFragment(AboutHoustonFragment.newInstance(), true);
				break;
			case ABOUT_BMC:
				showFragment(AboutBMCFragment.newInstance(), true);
				break;
			case TRAVEL_INFO:
				showFragment(TravelInfoFragment.newInstance(), true);
				break;
			case MY_VISIT:
				showFragment(MyVisitFragment.newInstance(), true);
				break;
			case SIGN_OUT:
				// Sign-out order: clear preferences, then pop every back-stack entry. A null name
				// with INCLUSIVE pops them all, and executePendingTransactions runs the pops now
				// rather than after finish().
				PreferencesData.clearAllPreferencesData(this);
				getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				getFragmentManager().executePendingTransactions();
				
				SettingsManager.getInstance(this).removeAuthToken();
				NotificationsRetriever.stop();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case CONTACT_US:
			    Utilities.sendEmail(this);
			    break;
			// Any item without its own case shows a toast with its title and an EmptyFragment in
			// the content area.
			default:
				Toast.makeText(this, getResources().getString(item.getTitle()) + " not implemented", Toast.LENGTH_SHORT).show();
				showFragment(EmptyFragment.newInstance(), true);
		}
	}
	
	private void showFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction t = getFragmentManager().beginTransaction();
		// The class name is both the back-stack entry name and the fragment tag. The menu icon's
		// findFragmentByTag(SettingsFragment.class.getName()) depends on this tag. For example,
		// the settings screen is tagged with SettingsFragment's fully qualified class name.
		String fragmentTag = fragment.getClass().getName();
		// The first screen is shown without a back-stack entry, so pressing Back on it leaves the
		// activity instead of showing an empty container.
		if (addToBackStack) {
			t.addToBackStack(fragmentTag);
		} else {
			t.disallowAddToBackStack();
		}
		
		// replace removes whatever fragment currently fills R.id.container.
		t.replace(R.id.container, fragment, fragment.getClass().getName()).commit();
		mCurrentFragment = fragment;
	}
	
	@Override
	public void onBackPressed() {
		// With the drawer open, Back only closes it.
		if (mDrawer.isOpened()) mDrawer.close();
		else super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_navigation);
		
		ListView menuList = (ListView) findViewById(R.id.menu_list);
		mAdapter = new MenuAdapter(this);
		mDrawer = (DrawerLayout) findViewById(R.id.drawer);
		menuList.setAdapter(mAdapter);
		menuList.setOnItemClickListener(mMenuClickListener);
		mScreenName = (TextView) findViewById(R.id.ab_title);
		
		// When the activity is recreated, the fragment manager restores the container itself, so
		// adding Settings again would stack a second copy. On a fresh start, Settings is the first
		// screen and its menu row is highlighted.
		if (savedInstanceState == null) {
			showFragment(SettingsFragment.newInstance(), false);
			mAdapter.setSelectedItem(mAdapter.getPosition(MenuItem.SETTING));
		}
		
		mSettings = SettingsManager.getInstance(this);
		// The local guide's filters ask for the location through this activity.
		Helper.createFilters(getApplicationContext(), this);
		setListeners();
		// The first refresh runs an hour after creation; after that the runnable posts itself
		// again.
		notificationsHandler.postDelayed(notificationsRunnable, 60 * 60 * 1000);
	}
	
	private void setListeners() {
		mMenuIcon = (ImageView)findViewById(R.id.menu_icon);
		mMenuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SettingsFragment settingsFragment = (SettingsFragment) getFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
				// If the settings screen is showing with unsaved changes, the user must choose
				// before the drawer opens. Save stores the changes and goes to the Dashboard
				// without opening the drawer. Cancel restores the saved values on screen and then
				// opens the drawer.
				if (settingsFragment.isVisible() && settingsFragment.hasChangedPreferences()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainNavigationActivity.this);
					builder.setTitle("Save your Settings!");
					builder.setMessage("Do you want to save your settings?");
					builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
								settingsFragment.savePreferences();
								redirectToFragment(MenuItem.DASHBOARD);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_NEGATIVE == which) {
								settingsFragment.updateUIwithSavedData();
								mDrawer.open();
							}
						}
					});
					builder.create().show();
					
				} else {
					mDrawer.open();
				}
			}
		});
		
		mSettingsIcon = findViewById(R.id.setting_icon);
		mSettingsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToFragment(MenuItem.SETTING);
			}
		});
		
		mNotificationIcon = findViewById(R.id.notification_icon);
		mNotificationIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anchor point for the popup: horizontal centre and bottom edge of the icon. For
				// example, an icon at (900, 40) that is 80 by 60 gives x = 940 and y = 100.
				int[] xy = Utilities.getViewLocationOnScreen(mNotificationIcon);
				int y = xy[1] + mNotificationIcon.getHeight();
				int x = xy[0] + (mNotificationIcon.getWidth()/2);

				launchNotificationsFlyover((View)mNotificationIcon.getParent(), x, y);
			}
		});
		mUnreadNotificationsTextView = (TextView) findViewById(R.id.unread_notification);
		updateUnreadNotifications();
		// The listener is kept in a field so onDestroy can remove the same instance. The badge is
		// drawn once now, and again on each UnreadNotifications change.
		mSettings.addListener(mSettingsListener = new ISettingsChangedListener() {
			@Override
			public void onSettingsChanged(SettingsManager.Setting setting) {
				if (setting == SettingsManager.Setting.UnreadNotifications) {
					updateUnreadNotifications();
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main_navigation, menu);
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only these four event types are delivered. Unregistering in onPause means events posted
		// while the activity is in the background are not handled here.
		EventBus.getDefault().register(this, NavigationAction.class, MenuItem.class, SessionDetailEvent.class, FloorPlanEvent.class);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the hourly loop and detaches the settings listener, so neither calls into this
		// activity after it is destroyed.
		notificationsHandler.removeCallbacks(notificationsRunnable);
		mSettings.removeListener(mSettingsListener);
		super.onDestroy();
	}
	
	/**
	 * The filters asked for the location permission through this activity, so they get its answer.
	 * An answer can come while they are still being created, before the later ones exist.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each of the three filter types gets the same request code and results.
		for (String type : new String[] {Helper.RESTAURANT, Helper.TODO, Helper.ENTERTAINMENT}) {
			Filter filter = Helper.getFilter(type);
			if (filter != null) {
				filter.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
	
	public void onEvent(NavigationAction event) {
		if (event == NavigationAction.SHOW_MENU) {
			mDrawer.open();
		}
	}
	
	/**
	 * Syncs only the header and the menu highlight to the shown screen; it does not navigate. The
	 * settings icon shows only on the Dashboard, and the notification icon is hidden only on the
	 * Notifications screen.
	 */
	public void onEvent(MenuItem item) {
		mScreenName.setText(item.getScreenTitle());
		mAdapter.setSelectedItem(mAdapter.getPosition(item));
		
		if (mSettingsIcon != null) mSettingsIcon.setVisibility(item == MenuItem.DASHBOARD ? View.VISIBLE : View.GONE);
		if (mNotificationIcon != null) mNotificationIcon.setVisibility(item == MenuItem.NOTIFICATION ? View.GONE : View.VISIBLE);
	}
	
	public void onEvent(SessionDetailEvent event) {
		// Shown on the back stack, so Back returns to the list it was opened from.
		showFragment(new SessionDetailFragment(event.getSession()), true);
	}
	
	public void onEvent(FloorPlanEvent event) {
		showFragment(new FloorPlanFragment(), true);
	}
	
	@Override
	public void onListFragmentItemClick(Fragment fragment, int position) {
		Intent aIntent = null;


		// For the three list fragments, the clicked object is read from that fragment's own
		// adapter at the given position. It is passed under the "item" extra to a matching detail
		// activity.
		if (fragment instanceof AboutHoustonRestaurantFragment) {
			AboutHoustonRestaurantFragment fa = (AboutHoustonRestaurantFragment) fragment;
			aIntent = new Intent(this, AboutHoustonRestaurantActivity.class);
			Restaurants it = (Restaurants)fa.getListAdapter().getItem(position);
			aIntent.putExtra("item", it);
			startActivity(aIntent);
			
		}else if (fragment instanceof AboutHoustonTodoFragment) {
			AboutHoustonTodoFragment fa = (AboutHoustonTodoFragment) fragment;
			aIntent = new Intent(this, AboutHoustonTodoActivity.class);
			Todo it = (Todo)fa.getListAdapter().getItem(position);
			aIntent.putExtra("item", it);
			startActivity(aIntent);
			
		} else if (fragment instanceof AboutHoustonEventsFragment) {
			AboutHoustonEventsFragment fa = (AboutHoustonEventsFragment) fragment;
			aIntent = new Intent(this, AboutHoustonEventActivity.class);
			com.lorlara.mobile.myebc.models.Events it = (com.lorlara.mobile.myebc.models.Events)fa.getListAdapter().getItem(position);
			aIntent.putExtra("item", it);
			startActivity(aIntent);
		} else if (fragment instanceof AboutHoustonMapFragment) {
			// On the map, the position indexes Helper.getRestaurantItems(), so it is used only
			// while the restaurants tab is current.
			if (mCurrentTabTag.equals("restaurants")) {
				aIntent = new Intent(this, AboutHoustonRestaurantActivity.class);
				aIntent.putExtra("item", Helper.getRestaurantItems().get(position));
				startActivity(aIntent);
			}			
		}
		else if (fragment instanceof MyVisitLeaderFragment) {
			// The leader is passed as a Parcelable argument through Fragment.instantiate and shown
			// inside this activity on the back stack.
			Bundle args = new Bundle();
			args.putParcelable("item", Helper.getLeaderItems().get(position));
			showFragment(Fragment.instantiate(this, MyVisitLeaderDetailFragment.class.getName(), args), true);
		}
		
	}
	
	@Override
	public void onToggleMapBtnClick(Fragment fragment, View v) {
		String strBtnText = "";
		// The label comes from a child view with id btn_toogle_button_view when v contains one;
		// otherwise v itself is treated as the Button.
		TextView btn = (TextView)v.findViewById(R.id.btn_toogle_button_view);
		if (btn != null) {
			strBtnText = btn.getText().toString()	;		
		}else
		{
			Button btnObj = (Button)v;
			strBtnText = btnObj.getText().toString();	

			mShowMap = (strBtnText.equals(getResources().getString(R.string.btn_goto_mapview)));

		}	
		
		// mShowMap is true only when the label equals R.string.btn_goto_mapview. A new
		// AboutHoustonFragment is then shown so it is built in the chosen mode.
		mShowMap = (strBtnText.equals(getResources().getString(R.string.btn_goto_mapview)));
		showFragment(AboutHoustonFragment.newInstance(), true);
	}
	
	public boolean getShowMap()
	{
		return mShowMap;
	}
	
	public String getCurrentTabTag()
	{
		return mCurrentTabTag;
	}
	
	public void setCurrentTabTag(String tabTag)
	{
		mCurrentTabTag = tabTag;
	}
	
	public void sendEmail()
	{
	    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    // The message/rfc822 type limits the chooser to apps that handle email. If no app can take
	    // the intent, startActivity throws ActivityNotFoundException and a toast is shown instead.
	    emailIntent.setType("message/rfc822");
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {getString(R.string.contact_us_email)});
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contact Us");
	    try {
	    	startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	    } catch (ActivityNotFoundException ex) {
	    	Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	    }

	}
	
	/**
	 * Sets the title and header icons here rather than through a MenuItem event: the settings icon
	 * is hidden and the notification icon shown.
	 */
	public void showWeatherFragment()
	{
		showFragment(WeatherFragment.newInstance(), true);
		mScreenName.setText("Weather");
		mSettingsIcon.setVisibility(View.GONE);
		mNotificationIcon.setVisibility(View.VISIBLE);
	}
	
	private void launchNotificationsFlyover(View container, int x, int y) {
		float maxWidth = getResources().getDimension(R.dimen.notification_flyover_max_width);
		float widthAdjust = getResources().getDimension(R.dimen.notification_flyover_width_screen_diff);
		float height = getResources().getDimension(R.dimen.notification_flyover_height);
		float beakYAdjust = getResources().getDimension(R.dimen.notification_flyover_beak_y_adjustment);
		float beakXAdjust = getResources().getDimension(R.dimen.notification_flyover_x_adjustment);
		
		// Popup width is the screen width minus an adjustment, capped at a maximum. For example, a
		// 1080 screen with a 40 adjustment gives 1040, capped to 800 if the maximum is 800.
		int width = Utilities.getScreenWidth(this.getWindowManager()) - (int)widthAdjust;
		if (width > maxWidth) {
			width = (int)maxWidth;
		}
		// With RIGHT gravity, the x offset counts from the screen's right edge. For example, a
		// 1080 screen, anchor x 940 and an adjustment of 20 give 160. A negative result is clamped
		// to 0.
		int beakXLocation = Utilities.getScreenWidth(this.getWindowManager()) - x + (int)beakXAdjust;
		
		if (beakXLocation < 0 ) {
			beakXLocation = 0;
		}
		// The vertical offset becomes the icon's bottom edge plus the beak adjustment.
		beakYAdjust += y;
		
		LayoutInflater inflater = (LayoutInflater) 
		getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.layout_notifications_popup, null,false);
		List<NotificationInfo> notifications = SettingsManager.getInstance(this).getNotifications();
		List<NotificationInfo> notificationsToDisplay = new ArrayList<NotificationInfo>();
		List<String> notificationsTextToDisplay = new ArrayList<String>();
		// At most the first three stored notifications are shown. For example, 5 stored gives 3
		// rows, 2 stored gives 2, and none gives an empty list.
		int notificationsToDisplayCount = 3;
		if (notifications.size() <= 3) {
			notificationsToDisplayCount = notifications.size();
		}
		for (int i = 0; i < notificationsToDisplayCount; i++) {
			notificationsToDisplay.add(notifications.get(i));
			notificationsTextToDisplay.add(notifications.get(i).getText());
		}
		String[] notificationsTextToDisplayArray = new String[notificationsTextToDisplay.size()];
		notificationsTextToDisplayArray = notificationsTextToDisplay.toArray(notificationsTextToDisplayArray);
		NotificationsAdapter adapter = new NotificationsAdapter(this, notificationsTextToDisplayArray, notificationsToDisplay);
		
		ListView notificationsList = (ListView)popupView.findViewById(R.id.notifications_list);
		notificationsList.setAdapter(adapter);
		// The popup is created focusable and outside-touchable with a background drawable, so a
		// touch outside it closes it.
		final PopupWindow flyover = new PopupWindow(popupView, width, (int) height, true);
		flyover.setFocusable(true);
		flyover.setOutsideTouchable(true);
		flyover.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup));
		flyover.showAtLocation(container, Gravity.TOP | Gravity.RIGHT, beakXLocation,(int)beakYAdjust);
		
		// A tap on any row closes the popup and opens the full Notifications screen, whichever row
		// it was.
		notificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flyover.dismiss();
				redirectToFragment(MenuItem.NOTIFICATION);
				
			}
		});
		// Opening the flyover counts as reading them, so the stored unread count is reset to 0. If
		// the settings manager reports this as an UnreadNotifications change, the listener hides
		// the badge.
		mSettings.setUnreadNotificationCount(0);
	}
	
	private void updateUnreadNotifications() {
		int unreadNotifications = mSettings.getUnreadNotificationCount();
		// Zero hides the badge; any other count is shown as plain text, for example 4 as "4".
		if (unreadNotifications == 0) {
			mUnreadNotificationsTextView.setVisibility(View.GONE);
		} else {
			mUnreadNotificationsTextView.setVisibility(View.VISIBLE);
			mUnreadNotificationsTextView.setText(unreadNotifications + "");
		}
	}
}
