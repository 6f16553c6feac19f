/*
 * Home screen for the signed-in attendee: it shows their name, the days until the next briefing, a
 * menu list and a weather panel for the current briefing's city. With an auth token stored,
 * onViewCreated posts a request for the consolidated data. A successful reply is saved and then
 * split on a worker thread by storeConsolidatedData into local info, briefings, sessions,
 * attendees and about data, after which the weather is requested. Weather replies fill in the
 * time, icon, location and temperature in the unit chosen in preferences. Menu clicks open a
 * section in MainNavigationActivity, send an email, or show a toast.
 */
package com.lorlara.mobile.myebc.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.adapters.DashboardAdapter;
import com.lorlara.mobile.myebc.models.Briefings;
import com.lorlara.mobile.myebc.utils.AttendeeData;
import com.lorlara.mobile.myebc.utils.ConferenceData;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.NotificationsRetriever;
import com.lorlara.mobile.myebc.utils.PreferencesData;
import com.lorlara.mobile.myebc.utils.SettingsManager;
import com.lorlara.mobile.myebc.utils.Utilities;
import com.lorlara.mobile.myebc.utils.YahooWeatherData;
import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.gitlab.tallazo.network.interfaces.ConsolidatedDataListener;
import com.gitlab.tallazo.network.interfaces.WeatherDataListener;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment implements AdapterView.OnItemClickListener {

	private DashboardAdapter mAdapter;
	private ListView mList;
	private View mView;
	private TextView mHeaderTextView;

	private RequestServerNetworkCalls mRequestService;
	private SettingsManager mSettings;

	private Briefings mCurrentBriefing;
	/**
	 * The Handler is built with the fragment, so it is bound to the looper of the thread that
	 * constructs it, and dataRunnable runs there.
	 */
	private Handler dataHandler = new Handler();

	private TextView mTxtComingIn;

	/**
	 * getActivity must be non-null when this runs, because the application context is read from
	 * it.
	 */
	private Runnable dataRunnable = new Runnable() {
		@Override
		public void run() {
			loadConsolidatedData();
			NotificationsRetriever.start(getActivity().getApplicationContext());
		}
	};
	
	private Runnable dataSuccessRunnable = new Runnable() {
		@Override
		public void run() {

		}
	};

	public static DashboardFragment newInstance() {
		return new DashboardFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both singletons are looked up once and kept for the fragment's lifetime.
		mRequestService = RequestServerNetworkCalls.getInstance(getActivity());
		mSettings = SettingsManager.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The mView field is assigned in onViewCreated, not here.
		View view = inflater.inflate(R.layout.fragment_dashboard, container,
				false); // We don't want to attach it now, it will be passed on
						// in the activity.
		mHeaderTextView = (TextView) view.findViewById(R.id.attendee_name);
		// Holds the line set in onResume, for example "BRIEFING IN 3 DAYS".
		mTxtComingIn = (TextView) view.findViewById(R.id.txt_comingIn);
		mHeaderTextView.setShadowLayer(2, 1, 1, Color.BLACK);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// mList must be assigned before the adapter and click listener are attached below.
		saveUIReferences(view);
		mAdapter = new DashboardAdapter(getActivity());
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		view.findViewById(R.id.weatherButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainNavigationActivity) getActivity()).showWeatherFragment();
			}
		});
		// Kept so that onResume and handleSuccess can pass the root view to updateWeather.
		mView = view;
		// With a token, the weather is updated once the data has loaded in handleSuccess. Without
		// one, it is updated right away from the stored briefing, if there is one.
		if(mSettings.getAuthToken() != null){
			// Posting instead of calling directly starts the load after onViewCreated returns.
			dataHandler.post(dataRunnable);	
		} else if (Helper.getCurrentBriefing(getActivity()) != null) {
			updateWeather("" +Helper.getCurrentBriefing(getActivity()).city, view);
		}
		
	}

	private void saveUIReferences(View view) {
		mList = (ListView) view.findViewById(R.id.dashboard_list);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The city must be non-null here, since equalsIgnoreCase is called on it. An empty city
		// skips the weather request.
		if(Helper.getCurrentBriefing(getActivity()) != null && !Helper.getCurrentBriefing(getActivity()).city.equalsIgnoreCase("")){
			updateWeather("" +Helper.getCurrentBriefing(getActivity()).city, mView);	
		}
		
		// Posted each time the fragment resumes, not only when it is first created.
		EventBus.getDefault().post(MenuItem.DASHBOARD);
		mHeaderTextView.setText(AttendeeData.getInstance().name);

		// Reloads the last saved response into ConferenceData before asking for the day count, so
		// the count matches the stored data.
		ConferenceData.getInstance().setData(SettingsManager.getInstance(getActivity()).getConsolidatedData());
		mTxtComingIn.setText("BRIEFING IN " + ConferenceData.getInstance().getDayUntilNextBriefing() + " DAYS");	
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Four items navigate and CONTACT_US starts an email. Any other item shows "<title> is not
		// implemented".
		MenuItem item = mAdapter.getItem(position);
		MainNavigationActivity activity = (MainNavigationActivity) getActivity();
		if (item.equals(MenuItem.ABOUT_BMC) || item.equals(MenuItem.MY_VISIT)
				|| item.equals(MenuItem.TRAVEL_INFO) || item.equals(MenuItem.ABOUT_HOUSTON)) {
			activity.redirectToFragment(item);
		} else if (item.equals(MenuItem.CONTACT_US)){
			Utilities.sendEmail(getActivity());	
		}
		else {
			Toast.makeText(
					activity,
					activity.getString(item.getTitle())
							+ " is not implemented", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
/**
 * Requests weather for the address, treating null as an empty string. view is the dashboard root
 * whose weather widgets are filled in when the reply arrives.
 */
private void updateWeather(String address, final	 View view){
	final String finalAddress = address==null ? "" : address;
	RequestServerNetworkCalls.getInstance(getActivity()).getWeatherData(finalAddress, new WeatherDataListener() {
		
		@Override
		public void weatherDataReceived(JSONObject weather) {
			// Stored before the activity check, so the data is kept even when the dashboard has
			// gone.
			YahooWeatherData.getInstance().setData(weather);
			// A dashboard left meanwhile has no activity to read the briefing and unit with.
			if (getActivity() == null) {
				return;
			}
			TextView time = (TextView) view.findViewById(R.id.time);
			ImageView icon = (ImageView) view.findViewById(R.id.weatherButton);

			TextView degrees = (TextView) view.findViewById(R.id.txt_degrees);
			TextView location = (TextView) view.findViewById(R.id.txt_location);
			
			location.setText(finalAddress);
			icon.setImageResource(YahooWeatherData.getWeatherIcon(YahooWeatherData.getInstance().conditionCode));

			// A briefing must be stored at this point, since its timeZone is read without a null
			// check.
			time.setText(YahooWeatherData.getInstance().getTimeString(Helper.getCurrentBriefing(getActivity()).timeZone));

			
			// true selects Fahrenheit and false selects Celsius; a reading of 72 is shown as
			// "72°".
			if(PreferencesData.getPreferedTypeForWeather(getActivity())){
				degrees.setText(Integer.toString(YahooWeatherData.getInstance().degreeFahrenheit) + "°");
			} else {
				degrees.setText(Integer.toString(YahooWeatherData.getInstance().degreeCelsius) + "°");
			}
		}
		
		// An error leaves the weather panel as it was.
		@Override
		public void weatherDataFailedWithError(Error error) {
			
		}
	});
	
}	
	
		/**
		 * Uses the stored auth token. The listener runs only once the server replies.
		 */
		private void loadConsolidatedData() {
			final SettingsManager manager = SettingsManager.getInstance(getActivity());
			mRequestService.getConsolidatedData(
					mSettings.getAuthToken(),
					new ConsolidatedDataListener() {
						
						@Override
						public void consolidatedDataReceived(final JSONObject json) {
							// The raw response is saved before parsing, so onResume can read it
							// even if parsing stops early.
							manager.setConsolidatedData(json);
							// Parsing runs on a new thread, and handleSuccess, including its
							// updateWeather call, runs from that thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									handleSuccess(json);
								}
							}).start();
						}
						
						@Override
						public void consolidatedDataFailedWithError(Error e) {
							manager.getConsolidatedData();
						}
					});
					
		}

	/**
	 * Splits the response into sections and stores each one. Every array starts empty, and parsing
	 * runs in a fixed order: LocalInfo, Briefings, sessions, attendees, aboutData. A missing key
	 * stops parsing there, keeps the sections already parsed and stores empty arrays for the rest.
	 * Sign-in stores the data it loads the same way. A null context stores the sections only.
	 */
	public static void storeConsolidatedData(SettingsManager settings, Context context, JSONObject json) {
		JSONArray localInfo = new JSONArray();
		JSONArray briefings = new JSONArray();
		JSONArray sessions = new JSONArray();
		JSONArray attendees = new JSONArray();
		JSONArray aboutData = new JSONArray();
		try {
			
			localInfo = json.getJSONArray("LocalInfo");
			briefings = json.getJSONArray("Briefings");
			
			// Sessions and attendees are drawn from each briefing's Sub_Objects, so they depend on
			// Briefings having parsed. If Sessions fails, attendees and aboutData stay empty.
			sessions = fetchSessions(briefings);
			
			attendees = fetchAttendees(briefings);
			
			aboutData = json.getJSONArray("aboutData");
			
			
		} catch (JSONException e) {
			// store whatever was parsed before the failure
		}
		finally {
			settings.setLocalInfo(localInfo);
			settings.setBriefings(briefings);
			settings.setSessions(sessions);
			settings.setAttendees(attendees);
			settings.setAboutData(aboutData);
			// Item lists are rebuilt from the stored sections even after a parse failure.
			Helper.buildItems(context);
		}
		
	}

	/**
	 * Runs on the worker thread started when the consolidated data arrives.
	 */
	private void handleSuccess(JSONObject json) {
		// By the time this thread runs, the fragment may no longer have an activity.
		storeConsolidatedData(mSettings, getActivity() == null ? null : getActivity().getApplicationContext(), json);
		// getActivity is checked again, since the activity can go away between the two calls.
		Briefings briefing = getActivity() == null ? null : Helper.getCurrentBriefing(getActivity());
		if (briefing != null) {
			updateWeather(briefing.city, mView);
		}
	}

	/*
	 * 
	 * Fetch Objects from Briefings
	 * 
	 */

	private static JSONArray fetchSessions(JSONArray briefings)
			throws JSONException {

		// Flattens every briefing's Sessions into one array in briefing order: briefings with 3
		// and 2 sessions give 5. A briefing without Sub_Objects or Sessions throws JSONException.
		JSONArray sessions = new JSONArray();
		for (int i = 0; i < briefings.length(); i++) {
			JSONObject subObj = briefings.getJSONObject(i).getJSONObject(
					"Sub_Objects");

			JSONArray sessionsInBriefing = subObj.getJSONArray("Sessions");

			for (int j = 0; j < sessionsInBriefing.length(); j++) {
				sessions.put(sessionsInBriefing.getJSONObject(j));
			}

		}

		return sessions;
	}

	private static JSONArray fetchAttendees(
			JSONArray briefings) throws JSONException {

		// Flattens every briefing's Attendees the same way. A failure here keeps the sessions
		// already parsed but stores no attendees.
		JSONArray attendees = new JSONArray();
		for (int i = 0; i < briefings.length(); i++) {
			JSONObject subObj = briefings.getJSONObject(i).getJSONObject(
					"Sub_Objects");

			JSONArray attendeesInBriefing = subObj.getJSONArray("Attendees");

			for (int j = 0; j < attendeesInBriefing.length(); j++) {
				attendees.put(attendeesInBriefing.getJSONObject(j));
			}

		}

	
		return attendees;
	}

	

}
