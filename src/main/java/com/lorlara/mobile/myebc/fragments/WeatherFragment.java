/*
 * Shows the current weather and a row of forecast days for the city of the current briefing. Each
 * resume clears the forecast views and starts a background thread that requests weather data from
 * the server. The reply fills the shared weather data singleton, then the header widgets and each
 * child of the forecast layout. Each child is wrapped in a ForecastView, whose click shows that
 * day in the header. The degree switch stores the Fahrenheit or Celsius choice in PreferencesData
 * and rewrites every shown temperature from data already held, without a new request.
 */
package com.lorlara.mobile.myebc.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.PreferencesData;
import com.lorlara.mobile.myebc.utils.SettingsManager;
import com.lorlara.mobile.myebc.utils.YahooWeatherData;
import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.gitlab.tallazo.network.interfaces.WeatherDataListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WeatherFragment extends Fragment {

	private TextView txt_weather_date;
	private TextView txt_weather_time;
	private ImageView img_weather_icon;
	private TextView txt_weather_degrees;
	private TextView txt_weather_description;
	private Switch switch_degree;
	private SettingsManager mSettings;
	/**
	 * Created by the first getWeatherThread call and kept for later resumes; it is null until
	 * then.
	 */
	private ProgressDialog pd;
	/**
	 * Refilled from each reply; onResume clears it so that views from an earlier fetch are not
	 * kept beside the new ones.
	 */
	private final List<ForecastView> forecastViews = new ArrayList<>();

	/**
	 * Returns a new instance of the Weather page fragment
	 * 
	 * @return {@link WeatherFragment}
	 */
	public static WeatherFragment newInstance() {
		return new WeatherFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSettings = SettingsManager.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before the new request starts, because the reply adds one ForecastView for each
		// forecast row.
		forecastViews.clear();
		// The fetch runs on every resume, so coming back to this screen always asks for fresh
		// data.
		getWeatherThread();

	}

	/**
	 * Requests the weather data that we need
	 */
	private Runnable weatherRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the worker thread started by getWeatherThread; the briefing's city, turned
			// into a string with + "", is sent as the location.
			RequestServerNetworkCalls
					.getInstance(getActivity())
					.getWeatherData(
							Helper.getCurrentBriefing(getActivity()).city + "",
							new WeatherDataListener() {

								@Override
								public void weatherDataReceived(
										final JSONObject responseJSON) {

									// The singleton is updated before the activity check, so the
									// data is kept even when the view is gone, and a later switch
									// toggle can redraw from it.
									YahooWeatherData.getInstance().setData(
											responseJSON);
									// The fragment may be detached by the time the response
									// arrives. Without an activity nothing below can be filled,
									// so it stops here.
									if (getActivity() == null) {
										return;
									}
									// Date and time are shown in the briefing's time zone; the
									// date is built from the device's current moment, while the
									// time is read through the singleton instance.
									txt_weather_date
											.setText(YahooWeatherData
													.getDateString(
															new Date(),
															Helper.getCurrentBriefing(
																	getActivity()).timeZone));
									txt_weather_time
											.setText(YahooWeatherData
													.getInstance()
													.getTimeString(
															Helper.getCurrentBriefing(
																	getActivity()).timeZone));
									img_weather_icon
											.setImageResource(YahooWeatherData
													.getWeatherIcon(YahooWeatherData
															.getInstance().conditionCode));

									// A true preference means Fahrenheit, the same rule the degree
									// switch uses; the value prints as a whole number with a
									// degree sign, e.g. 72 becomes "72°".
									if (PreferencesData
											.getPreferedTypeForWeather(getActivity()))
										txt_weather_degrees.setText(Integer
												.toString(YahooWeatherData
														.getInstance().degreeFahrenheit)
												+ "°");
									else
										txt_weather_degrees.setText(Integer
												.toString(YahooWeatherData
														.getInstance().degreeCelsius)
												+ "°");

									txt_weather_description
											.setText(YahooWeatherData
													.getInstance().description);

									// Without the forecast layout, the forecast rows cannot be
									// filled, so it stops here.
									LinearLayout layout_forecast = (LinearLayout) getActivity()
											.findViewById(R.id.layout_forecast);
									
									if (layout_forecast == null) {
										return;
									}

									// Row i of the layout is paired with forecastData[i], so the
									// layout's child order has to follow the forecast order.
									int childCount = layout_forecast
											.getChildCount();

									for (int i = 0; i < childCount; i++) {
										View child = layout_forecast
												.getChildAt(i);
										TextView txtDayOfWeek = (TextView) child
												.findViewById(R.id.txtDayOfWeek);
										txtDayOfWeek
												.setText(YahooWeatherData
														.getInstance().forecastData[i].dayOfWeek);
										TextView txtDegree = (TextView) child
												.findViewById(R.id.txtDegree);

										if (PreferencesData
												.getPreferedTypeForWeather(getActivity()))
											txtDegree
													.setText(Integer
															.toString(YahooWeatherData
																	.getInstance().forecastData[i].degreeFahrenheit)
															+ "°");
										else
											txtDegree
													.setText(Integer
															.toString(YahooWeatherData
																	.getInstance().forecastData[i].degreeCelsius)
															+ "°");

										// Wrapping the row sets its click listener, and the
										// wrapper is kept in forecastViews.
										forecastViews
												.add(new ForecastView(child,
														YahooWeatherData
																.getInstance().forecastData[i]));
										// The dialog closes once the first row has been filled,
										// and the isShowing check stops later rows from dismissing
										// it again; if the layout has no children, success alone
										// leaves it open.
										if (pd != null && pd.isShowing()) {
											pd.dismiss();
										}
									}

								}

								@Override
								public void weatherDataFailedWithError(Error error) {
									// Without a network this comes on the request's own thread,
									// so the dialog and the message go to the main thread.
									final Activity activity = getActivity();
									if (activity == null) {
										return;
									}
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											pd.dismiss();
											Toast.makeText(activity, "An error occurred while fetching the weather", Toast.LENGTH_SHORT).show();
										}
									});
								}

							});

		}
	};

	/**
	 * Shows a ProgressDialog and starts fetching the weather data
	 */
	public void getWeatherThread() {
		// A dialog is shown only when none exists yet; later calls start a new fetch without
		// showing one again.
		if (pd == null) {
			String loadingMessage = WeatherFragment.this
					.getString(R.string.fetching_weather);
			// Empty title, with the loading text taken from the fetching_weather string resource.
			pd = ProgressDialog.show(getActivity(), "", loadingMessage);
		}
		// Each call starts its own thread, which runs the same shared runnable.
		new Thread(weatherRunnable).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog belongs to the activity's window, which goes with the activity.
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The location text and the switch position come from the current briefing and the stored
		// preference, before any weather data arrives.
		View view = inflater.inflate(R.layout.fragment_weather, container,
				false);
		switch_degree = (Switch) view.findViewById(R.id.switch_degree);
		TextView txt_weather_location = (TextView) view
				.findViewById(R.id.txt_weather_location);
		txt_weather_location.setText(Helper.getCurrentBriefing(getActivity()).city
				+ "");

		txt_weather_date = (TextView) view.findViewById(R.id.txt_weather_date);
		txt_weather_time = (TextView) view.findViewById(R.id.txt_weather_time);
		img_weather_icon = (ImageView) view
				.findViewById(R.id.img_weather_icon);
		txt_weather_degrees = (TextView) view
				.findViewById(R.id.txt_weather_degrees);
		txt_weather_description = (TextView) view
				.findViewById(R.id.txt_weather_description);

		// Set before the listener is attached, so restoring the saved choice does not fire
		// onCheckedChanged.
		switch_degree.setChecked(PreferencesData
				.getPreferedTypeForWeather(getActivity()));
		switch_degree
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The choice is saved first, so the reply handler and later ForecastView
						// clicks both read the new unit.
						PreferencesData.setPreferedTypeForWeather(getActivity(), isChecked);
						// Checked means Fahrenheit; both branches redraw the header and every
						// forecast row from the singleton, e.g. turning the switch off with 72 and
						// 22 stored shows "22°".
						if (isChecked) {

							txt_weather_degrees.setText(Integer
									.toString(YahooWeatherData.getInstance().degreeFahrenheit)
									+ "°");

							LinearLayout layout_forecast = (LinearLayout) getActivity()
									.findViewById(R.id.layout_forecast);

							int childCount = layout_forecast.getChildCount();

							for (int i = 0; i < childCount; i++) {
								View child = layout_forecast.getChildAt(i);
								TextView txtDayOfWeek = (TextView) child
										.findViewById(R.id.txtDayOfWeek);
								TextView txtDegree = (TextView) child
										.findViewById(R.id.txtDegree);
								// Rows are rewritten only once forecast data exists; before the
								// first reply the header still changes, but the rows keep their
								// layout text.
								if(YahooWeatherData.getInstance().forecastData != null) {
									txtDayOfWeek
											.setText(YahooWeatherData
													.getInstance().forecastData[i].dayOfWeek);
									txtDegree.setText(Integer
											.toString(YahooWeatherData
													.getInstance().forecastData[i].degreeFahrenheit)
											+ "°");
								}

							}
						} else {
							txt_weather_degrees.setText(Integer
									.toString(YahooWeatherData.getInstance().degreeCelsius)
									+ "°");

							LinearLayout layout_forecast = (LinearLayout) getActivity()
									.findViewById(R.id.layout_forecast);

							int childCount = layout_forecast.getChildCount();

							for (int i = 0; i < childCount; i++) {
								View child = layout_forecast.getChildAt(i);
								TextView txtDayOfWeek = (TextView) child
										.findViewById(R.id.txtDayOfWeek);
								TextView txtDegree = (TextView) child
										.findViewById(R.id.txtDegree);
								// Same guard as the Fahrenheit branch, so toggling before any
								// reply changes only the header.
								if(YahooWeatherData.getInstance().forecastData != null) {
									txtDayOfWeek
											.setText(YahooWeatherData
													.getInstance().forecastData[i].dayOfWeek);
									txtDegree.setText(Integer
											.toString(YahooWeatherData
													.getInstance().forecastData[i].degreeCelsius)
											+ "°");
								}
							}
						}

					}
				});
		return view;
	}

	/**
	 * Changing the overview based on which day they select
	 *
	 */
	private class ForecastView {
		private final View view;
		private final YahooWeatherData.Forecast forecast;

		/**
		 * Keeps a row and its forecast day; a click puts that day's icon, temperature and
		 * description in the header, while the date and time still show the current moment, not
		 * the forecast day.
		 */
		public ForecastView(View view, YahooWeatherData.Forecast forecast) {
			this.view = view;
			this.forecast = forecast;

			this.view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					txt_weather_date.setText(YahooWeatherData
							.getDateString(new Date(),
									Helper.getCurrentBriefing(getActivity()).timeZone));
					txt_weather_time.setText(YahooWeatherData.getInstance()
							.getTimeString(Helper.getCurrentBriefing(getActivity()).timeZone));
					img_weather_icon
							.setImageResource(YahooWeatherData
									.getWeatherIcon(ForecastView.this.forecast.conditionCode));

					// The unit is read at click time, so a switch toggle made after the reply
					// applies to the next click.
					if (PreferencesData
							.getPreferedTypeForWeather(getActivity()))
						txt_weather_degrees
								.setText(Integer
										.toString(ForecastView.this.forecast.degreeFahrenheit)
										+ "°");
					else
						txt_weather_degrees
								.setText(Integer
										.toString(ForecastView.this.forecast.degreeCelsius)
										+ "°");

					txt_weather_description
							.setText(ForecastView.this.forecast.description);

				}

			});

		}
	}

}
