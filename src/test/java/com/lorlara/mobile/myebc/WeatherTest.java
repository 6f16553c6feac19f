/*
 * Robolectric tests of the weather screen opened from the dashboard. They check the current
 * conditions and forecast rows it shows, the Fahrenheit/Celsius switch and its stored preference,
 * and tapping a forecast day. They also check the loading dialog when there is no network or the
 * activity is recreated, and how YahooWeatherData parses a JSON answer into degrees and icon ids.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.WeatherFragment;
import com.lorlara.mobile.myebc.utils.PreferencesData;
import com.lorlara.mobile.myebc.utils.YahooWeatherData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class WeatherTest extends AppTestCase {

    @Test
    public void showsTheForecastSwitchesUnitsAndShowsATappedDay() throws Exception {
        final MainNavigationActivity main = DashboardTest.dashboard();
        main.findViewById(R.id.weatherButton).performClick();
        assertTrue(shown(main) instanceof WeatherFragment);
        assertEquals("Weather", text(main, R.id.ab_title));
        final LinearLayout forecast = (LinearLayout) main.findViewById(R.id.layout_forecast);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The forecast fills in after the screen opens, so the test waits until the fifth
                // row has a degree text before reading anything.
                return degree(forecast.getChildAt(4)).length() > 0;
            }
        });
        assertEquals("Houston", text(main, R.id.txt_weather_location));
        assertEquals("Partly Cloudy", text(main, R.id.txt_weather_description));
        // 78°F is the current temperature, shown while the switch is checked.
        assertEquals("78°", text(main, R.id.txt_weather_degrees));
        assertEquals(R.drawable.weather_23, icon(main));
        // A forecast day shows the mean of its high and low: (84 + 67) / 2.
        assertEquals("75°", degree(forecast.getChildAt(1)));

        ((Switch) main.findViewById(R.id.switch_degree)).setChecked(false);
        // Unchecking the switch stores false as the preferred weather type and redraws the screen
        // in Celsius.
        assertFalse(PreferencesData.getPreferedTypeForWeather(main));
        // (78 - 32) * 5 / 9 is 25.6, shown as 25, so the fraction is dropped.
        assertEquals("25°", text(main, R.id.txt_weather_degrees));
        // The forecast mean of 75°F gives 23.9, shown as 23.
        assertEquals("23°", degree(forecast.getChildAt(1)));

        forecast.getChildAt(1).performClick();
        // Tapping a forecast day moves its degree, icon and description into the main area, still
        // in Celsius.
        assertEquals("23°", text(main, R.id.txt_weather_degrees));
        assertEquals(R.drawable.weather_16, icon(main));
        assertEquals("Sunny", text(main, R.id.txt_weather_description));
    }

    @Test
    public void withoutANetworkTheDialogGoesAndAMessageShows() throws Exception {
        MainNavigationActivity main = DashboardTest.dashboard();
        // Robolectric now reports no active network before the weather button is pressed.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.weatherButton).performClick();
        assertEquals("An error occurred while fetching the weather", waitForToast());
        // The loading dialog must be dismissed once the error toast has shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void turningThePhoneWhileItLoadsTakesTheDialogAlong() throws Exception {
        MainNavigationActivity main = DashboardTest.dashboard();
        // The request stays pending in the held queue while the activity is recreated, and start
        // releases it afterwards.
        RequestQueue network = holdAnswers();
        main.findViewById(R.id.weatherButton).performClick();
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        rotate();
        // The old activity's dialog must not stay showing after rotation.
        assertFalse(loading.isShowing());
        network.start();
        waitForAnswers();
    }

    @Test
    public void parseConvertsAveragesAndKnowsNoIconForAnUnknownCode() throws Exception {
        YahooWeatherData data = YahooWeatherData.getInstance();
        data.setData(new JSONObject("{query:{results:{channel:{lastBuildDate:'Thu, 17 Dec 2026 09:00 AM CST',"
                + "location:{city:'Houston'},item:{condition:{code:'3200',temp:'0',text:'Unknown'},"
                + "forecast:[{day:'Thu',date:'17 Dec 2026',code:'4',high:'81',low:'70',text:'Thunderstorms'}]}}}}}"));
        // The condition temp '0' gives 0°F, and (0 - 32) * 5 / 9 = -17.8, which int arithmetic
        // truncates toward zero to -17.
        assertEquals(0, data.degreeFahrenheit);
        assertEquals(-17, data.degreeCelsius);
        // (81 + 70) / 2 = 75 after truncation, and 75°F gives 23°C.
        assertEquals(75, data.forecastData[0].degreeFahrenheit);
        assertEquals(23, data.forecastData[0].degreeCelsius);
        // Code 3200 has no icon, so the lookup gives 0 rather than a drawable id.
        assertEquals(0, YahooWeatherData.getWeatherIcon(data.conditionCode));
        assertEquals(R.drawable.weather_3, YahooWeatherData.getWeatherIcon(data.forecastData[0].conditionCode));
    }

    private static String degree(View row) {
        return ((TextView) row.findViewById(R.id.txtDegree)).getText().toString();
    }

    private static int icon(MainNavigationActivity main) {
        // Robolectric's drawable shadow records the resource id the drawable was loaded from, so
        // icons compare as R.drawable ids.
        return shadowOf(((ImageView) main.findViewById(R.id.img_weather_icon)).getDrawable()).getCreatedFromResId();
    }
}
