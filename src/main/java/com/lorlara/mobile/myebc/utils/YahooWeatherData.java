package com.lorlara.mobile.myebc.utils;

import android.util.Log;

import com.lorlara.mobile.myebc.WeatherIcon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides data receiver for Yahoo weather json
 */
public class YahooWeatherData {

	/** Singleton instance of this class */
	private static final YahooWeatherData singleton = new YahooWeatherData();

	/** Weather data */
	public int degreeCelsius;
	public int degreeFahrenheit;
	public int conditionCode;
	public Date timeStamp;
	public String description;
	public String location;
	public Forecast[] forecastData;

	public class Forecast {
		public int degreeCelsius;
		public int degreeFahrenheit;
		public int conditionCode;
		public Date timeStamp;
		public String description;
		public String dayOfWeek;
	}

	public static YahooWeatherData getInstance() {
		return singleton;
	}

	/**
	 * Returns a date from Yahoo Weather json
	 * 
	 * @param date
	 *            date from Yahoo Weather json
	 * @return Date object
	 */
	public static Date parseDate(String date) {
		// Expects a 12-hour time with an AM/PM marker and a zone name.
		return parseDate(date, "EEE, dd MMM yyyy hh:mm a z");
	}

	/**
	 * Returns a date from Yahoo Weather json
	 * 
	 * @param date
	 *            date from Yahoo Weather json
	 * @param format
	 *            parse format
	 * @return Date object
	 */
	public static Date parseDate(String date, String format) {

		// Locale.ENGLISH lets English day and month names parse on any device locale. A new
		// formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,
				Locale.ENGLISH);

		try {
			return simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// Callers get null for text that does not match the pattern.
			return null;
		}
	}

	/**
	 * Returns icon resource id from yahoo weather code
	 * 
	 * @param yahooWeatherCode
	 * @return icon resource id
	 */
	public static int getWeatherIcon(int yahooWeatherCode) {
		// The map is rebuilt on every call; if two WeatherIcon values share a code, the later one
		// wins.
		Map<Integer, Integer> weatherIconMap = new HashMap<Integer, Integer>();

		for (WeatherIcon weatherIcon : WeatherIcon.values()) {
			weatherIconMap.put(weatherIcon.getCode(), weatherIcon.getIcon());
		}

		if (!weatherIconMap.containsKey(yahooWeatherCode)) {
			Log.e("YahooWeather",
					"Cannot find resource for yahoo weather code passed to function getWeatherIcon");
			// 0 is never a valid Android resource id, so callers can test for it.
			return 0;
		}

		return weatherIconMap.get(yahooWeatherCode);
	}

	/**
	 * Converts json object to data
	 * 
	 * @param jsonObj
	 *            weather json
	 */
	public void setData(JSONObject jsonObj) {
		// A JSONException stops parsing midway: fields assigned before the failing key keep their
		// new values, and later ones keep the previous values.
		try {
			JSONObject channel = jsonObj.getJSONObject("query")
					.getJSONObject("results").getJSONObject("channel");

			// May be null when the date does not match the default pattern.
			timeStamp = parseDate(channel.getString("lastBuildDate"));

			location = channel.getJSONObject("location").getString("city");

			JSONObject condition = channel.getJSONObject("item").getJSONObject(
					"condition");
			conditionCode = condition.getInt("code");
			degreeFahrenheit = condition.getInt("temp");
			// Example: 77°F becomes 25°C.
			degreeCelsius = fahrenheitToCelsius(degreeFahrenheit);
			description = condition.getString("text");

			JSONArray forecast = channel.getJSONObject("item").getJSONArray(
					"forecast");

			// Slots after a failing entry stay null.
			forecastData = new Forecast[forecast.length()];
			for (int i = 0; i < forecast.length(); i++) {
				Forecast fc = new Forecast();

				fc.dayOfWeek = forecast.getJSONObject(i).getString("day");
				fc.conditionCode = forecast.getJSONObject(i).getInt("code");
				fc.description = forecast.getJSONObject(i).getString("text");

				// " 00:00" is appended to satisfy the HH:mm part of the pattern, giving midnight
				// in the device's default zone.
				String date = forecast.getJSONObject(i).getString("date")
						+ " 00:00";
				fc.timeStamp = parseDate(date, "d MMM yyyy HH:mm");

				// Integer division truncates. Example: high 81 and low 70 give 75.
				fc.degreeFahrenheit = (forecast.getJSONObject(i).getInt("high") + forecast
						.getJSONObject(i).getInt("low")) / 2;
				fc.degreeCelsius = fahrenheitToCelsius(fc.degreeFahrenheit);
				forecastData[i] = fc;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns date string from date with format EEEE, d MMM yyyy
	 * 
	 * @param date
	 *            date
	 * @return date string
	 */
	public static String getDateString(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"EEEE, d MMM yyyy", Locale.ENGLISH);
		return simpleDateFormat.format(date);
	}

	/**
	 * Gets date string from date with time zone and format of EEEE, d MMM yyyy
	 * 
	 * @param date
	 */
	public static String getDateString(final Date date, final String timezone) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM yyyy",
				Locale.ENGLISH);
		// Set time zone
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		return sdf.format(date);
	}

	/**
	 * @return date string from date with format EEEE, d MMM yyyy
	 */
	public String getDateString() {
		return getDateString(timeStamp);
	}

	/**
	 * Gets time string from date with format hh:mm a
	 */
	public static String getTimeString(final Date date) {

		// Always formats in US/Central, whatever the device zone.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
		// Set central time zone
		sdf.setTimeZone((TimeZone.getTimeZone("US/Central")));
		return sdf.format(date);
	}

	/**
	 * Get time string from date with time zone and format "hh:mm a"
	 */
	public static String getTimeString(final Date date, final String timezone) {
		// No locale is given, so the AM/PM marker follows the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		// Set time zone
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		return sdf.format(date);
	}

	/**
	 * @return time string from date with format hh:mm a
	 */
	public String getTimeString() {
		return getTimeString(new Date());
	}

	/**
	 * @param location
	 * @return place based current time string from date with format hh:mm a
	 */
	public String getTimeString(String location) {
		// "" + location turns null into "null"; unknown zone IDs fall back to GMT. The Calendar's
		// zone does not change the instant, so only the formatter's zone affects the output.
		return getTimeString(Calendar.getInstance(
				TimeZone.getTimeZone("" + location)).getTime(), location);
	}

	/**
	 * Converts temperature from fahrenheit to celsius
	 * 
	 * @param fahrenheit
	 *            degree fahrenheit
	 * @return degree celsius
	 */
	public static int fahrenheitToCelsius(int fahrenheit) {
		// The cast truncates toward zero. Example: 77 gives 25, and 0 gives -17 (not -18).
		return (int) ((fahrenheit - 32.0) / 1.8);
	}
}
