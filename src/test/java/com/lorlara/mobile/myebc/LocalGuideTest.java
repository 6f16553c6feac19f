/*
 * Exercises the About Houston screens end to end. This covers the three place tabs and their
 * detail activities, the restaurant filter activity, the restaurant map with its pins and info
 * window, and the detail activity's call, link and map actions. Tests steer the phone's geocoder
 * through ShadowBlockingGeocoder.KNOWN and its position through a simulated location, then read
 * the resulting lists and map state. The GoogleMap, its listeners and the marker lists are reached
 * by field name through ReflectionHelpers, so those private names must stay in step with the app's
 * classes.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ListView;
import android.widget.TabHost;

import com.android.volley.RequestQueue;
import com.lorlara.mobile.myebc.activities.AboutHoustonEventActivity;
import com.lorlara.mobile.myebc.activities.AboutHoustonFilterActivity;
import com.lorlara.mobile.myebc.activities.AboutHoustonRestaurantActivity;
import com.lorlara.mobile.myebc.activities.AboutHoustonTodoActivity;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.abouthouston.AboutHoustonMapFragment;
import com.lorlara.mobile.myebc.fragments.abouthouston.AboutHoustonRestaurantFragment;
import com.lorlara.mobile.myebc.models.Base;
import com.lorlara.mobile.myebc.models.Restaurants;
import com.lorlara.mobile.myebc.models.Todo;
import com.lorlara.mobile.myebc.utils.Helper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class LocalGuideTest extends AppTestCase {

    @Test
    public void threeTabsOfPlacesEachRowOpeningItsDetail() throws Exception {
        MainNavigationActivity main = open(MenuItem.ABOUT_HOUSTON);
        assertEquals("About Houston", text(main, R.id.ab_title));
        // Each row holds a tab tag, the tab's expected row count, the detail activity its first
        // row opens, and that row's place name.
        String[][] tabs = {
                {"restaurants", "2", AboutHoustonRestaurantActivity.class.getName(), "Bayou Smokehouse"},
                {"todo", "1", AboutHoustonTodoActivity.class.getName(), "Space Center Houston"},
                {"events", "1", AboutHoustonEventActivity.class.getName(), "Symphony Night at Jones Hall"}};
        for (String[] expected : tabs) {
            ListFragment list = tab(main, expected[0]);
            ListView rows = list.getListView();
            assertEquals(Integer.parseInt(expected[1]), rows.getAdapter().getCount());
            // Clicking the first row must start the detail activity with the tapped place attached
            // as the item parcelable.
            rows.performItemClick(null, 0, 0);
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(expected[2], detail.getComponent().getClassName());
            // The extra is read back as Base, so every place type must be both Parcelable and a
            // Base.
            assertEquals(expected[3], ((Base) detail.getParcelableExtra("item")).getName());
        }
        // The main screen remembers the tab when the screen is built again.
        tapMenu(main, MenuItem.DASHBOARD);
        tapMenu(main, MenuItem.ABOUT_HOUSTON);
        // The loop above selected the events tab last, so events is the tab expected after the
        // rebuild.
        assertEquals("events", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void filterNarrowsByCuisineAndDistanceAndCancelKeepsTheList() throws Exception {
        // The phone's geocoder knows the smokehouse, 3.1 miles from the phone downtown.
        ShadowBlockingGeocoder.KNOWN.put("2410 Westheimer Rd, Houston, TX 77098", address(29.74206, -95.41295));
        // Location permission is granted before the screen opens, so the filter can use the
        // phone's position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainNavigationActivity main = open(MenuItem.ABOUT_HOUSTON);
        ListFragment restaurants = tab(main, "restaurants");
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(29.76072);
        phone.setLongitude(-95.36500);
        // The simulated fix places the phone downtown. Together with the geocoded smokehouse, this
        // gives the 3.1-mile distance the later steps rely on.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);

        AboutHoustonFilterActivity filter = openFilter(main, restaurants);
        assertEquals(Arrays.asList("All", "BBQ", "Cajun", "Indian"), labels(filter));
        // Tapping a cuisine turns its label black, while a cuisine that was not picked keeps the
        // dark_text color.
        toggle(filter, "Cajun").performClick();
        assertEquals(Color.BLACK, toggle(filter, "Cajun").getCurrentTextColor());
        assertEquals(filter.getResources().getColor(R.color.dark_text), toggle(filter, "BBQ").getCurrentTextColor());
        // Cancel after a change must leave the list as it was, with both restaurants still shown.
        filter.findViewById(R.id.ab_filter_cancel).performClick();
        returnToMain();
        // The count is read from the list fragment's adapter, which holds only the rows that
        // passed the filter.
        assertEquals(2, restaurants.getListAdapter().getCount());

        filter = openFilter(main, restaurants);
        // Picking two cuisines unchecks All. Both restaurants match one of the picks, because the
        // count stays at 2.
        toggle(filter, "Cajun").performClick();
        toggle(filter, "Indian").performClick();
        assertTrue(!toggle(filter, "All").isChecked());
        ((SeekBar) filter.findViewById(R.id.ah_filter_distance_seekbar)).setProgress(50);
        // At progress 50 the limit reaches past the smokehouse's 3.1 miles, so no row is dropped
        // yet.
        filter.findViewById(R.id.ab_filter_apply).performClick();
        returnToMain();
        assertEquals(2, restaurants.getListAdapter().getCount());

        filter = openFilter(main, restaurants);
        ((SeekBar) filter.findViewById(R.id.ah_filter_distance_seekbar)).setProgress(20);
        // Only the distance changes on this pass, to the tighter progress 20.
        filter.findViewById(R.id.ab_filter_apply).performClick();
        returnToMain();
        // The smokehouse is farther than 2 miles; the restaurant with no known place stays.
        assertEquals(1, restaurants.getListAdapter().getCount());
        // The row that remains is the restaurant the geocoder could not place, kept because Filter
        // keeps places that have no location.
        assertEquals("Saffron Table", ((Base) restaurants.getListAdapter().getItem(0)).getName());
        // The other tabs have no filter.
        assertTrue(!AppTestCase.<ListFragment>tab(main, "todo").getView().findViewById(R.id.btn_filter).isEnabled());
    }

    @Test
    public void mapPinsEveryPlaceAndItsInfoWindowOpensTheDetail() throws Exception {
        // The smokehouse has a place from the phone's geocoder; the other is looked up on the map.
        ShadowBlockingGeocoder.KNOWN.put("2410 Westheimer Rd, Houston, TX 77098", address(29.74206, -95.41295));
        final MainNavigationActivity main = open(MenuItem.ABOUT_HOUSTON);
        // restaurantPins blocks until exactly two markers exist, and they come in restaurant list
        // order.
        List<Marker> pins = restaurantPins(main, 2);
        AboutHoustonMapFragment map = (AboutHoustonMapFragment) main.getFragmentManager().findFragmentByTag("restaurants");
        assertEquals("Bayou Smokehouse", pins.get(0).getTitle());
        assertEquals("Saffron Table", pins.get(1).getTitle());
        // This latitude could not come from the phone's geocoder, which knows only the smokehouse,
        // so it shows the map-side lookup placed the second restaurant.
        assertEquals(29.73251, pins.get(1).getPosition().latitude, 1e-6);

        // The map and its listeners are private and are read by field name, so renaming them in
        // the app breaks these lines.
        GoogleMap googleMap = ReflectionHelpers.getField(map, "mMap");
        GoogleMap.OnMarkerClickListener tapPin = ReflectionHelpers.getField(googleMap, "mOnMarkerClickListener");
        // Returning true means the marker tap was consumed. The custom info window then shows the
        // tapped place's title.
        assertTrue(tapPin.onMarkerClick(pins.get(1)));
        assertEquals("Saffron Table", ((TextView) map.getView().findViewById(R.id.info_window_title)).getText().toString());
        GoogleMap.OnInfoWindowClickListener tapWindow = ReflectionHelpers.getField(googleMap, "mOnInfoWindowClickListener");
        // Tapping the info window opens the same detail activity that a list row opens, carrying
        // that pin's place.
        tapWindow.onInfoWindowClick(pins.get(1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutHoustonRestaurantActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Saffron Table", ((Base) detail.getParcelableExtra("item")).getName());

        // This toggle returns to the list, so the fragment under the restaurants tag is replaced
        // by the list fragment.
        map.getView().findViewById(R.id.btn_toogle_view).performClick();
        idle();
        assertTrue(main.getFragmentManager().findFragmentByTag("restaurants") instanceof AboutHoustonRestaurantFragment);
    }

    @Test
    public void anAddressTheMapCannotFindIsSkippedAndTheNextPlaceIsPinned() throws Exception {
        MainNavigationActivity main = open(MenuItem.ABOUT_HOUSTON);
        // The first restaurant gets an address that cannot be resolved. Waiting for a single pin
        // titled with the second place proves the lookup moved past the failure instead of
        // stopping.
        ReflectionHelpers.setField(Helper.getRestaurantItems().get(0), "mAddress", "1 Nowhere Ln, Houston, TX 77000");
        assertEquals("Saffron Table", restaurantPins(main, 1).get(0).getTitle());
    }

    @Test
    public void theMapGoingAwayWhilePlacesAreLookedUpCrashesNothing() throws Exception {
        MainNavigationActivity main = open(MenuItem.ABOUT_HOUSTON);
        // Network answers are held back, so the lookups are still pending when the map goes away.
        RequestQueue network = holdAnswers();
        AppTestCase.<ListFragment>tab(main, "restaurants").getView().findViewById(R.id.btn_toogle_view).performClick();
        idle();
        // Rotating destroys the map fragment, and only then are the answers released. The test
        // passes if their callbacks throw nothing.
        rotate();
        network.start();
        waitForAnswers();
    }

    /** Switches the restaurants tab to its map and waits until the map holds this many pins. */
    private static List<Marker> restaurantPins(MainNavigationActivity main, final int count) throws Exception {
        AppTestCase.<ListFragment>tab(main, "restaurants").getView().findViewById(R.id.btn_toogle_view).performClick();
        idle();
        // The live marker list is fetched once and then polled, so it must be the same list object
        // that the fragment keeps adding to.
        final List<Marker> pins = ReflectionHelpers.getField(main.getFragmentManager().findFragmentByTag("restaurants"), "mMarks");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pins.size() == count;
            }
        });
        return pins;
    }

    @Test
    public void detailShowsThePlaceCallsLinksAndMapsIt() throws Exception {
        signIn();
        // After sign-in, the first restaurant is the smokehouse, and the rest of this test checks
        // that place.
        Restaurants bayou = Helper.getRestaurantItems().get(0);
        ActivityController<AboutHoustonRestaurantActivity> controller = Robolectric.buildActivity(AboutHoustonRestaurantActivity.class,
                new Intent().putExtra("item", bayou)).setup();
        final AboutHoustonRestaurantActivity detail = controller.get();
        assertEquals("Restaurants", text(detail, R.id.ab_title));
        assertEquals("Bayou Smokehouse", text(detail, R.id.about_detail_title));
        assertEquals("BBQ,  Cajun", text(detail, R.id.about_detail_cuisine));
        assertEquals("2410 Westheimer Rd, Houston, TX 77098", text(detail, R.id.about_detail_address));
        // The call asks for the phone permission first and is placed once it is granted.
        detail.findViewById(R.id.btn_make_call).performClick();
        // The call is placed only after grantAsked answers the permission request, so the call
        // intent is read afterwards.
        grantAsked(detail);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:(713) 555-0142", call.getDataString());
        detail.findViewById(R.id.about_houston_detail_reviews).performClick();
        assertEquals("https://reviews.example/bayou-smokehouse-houston", shadowOf(detail).getNextStartedActivity().getDataString());

        idle();
        detail.findViewById(R.id.btn_show_map).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.about_houston_detail_map_layout).getVisibility());
        // The detail activity keeps its own marker list, which is polled until its single pin
        // appears.
        final List<Marker> pins = ReflectionHelpers.getField(detail, "mMarks");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pins.size() == 1;
            }
        });
        assertEquals(29.74206, pins.get(0).getPosition().latitude, 1e-6);
        assertEquals("Bayou Smokehouse", ((TextView) detail.findViewById(R.id.info_window_title)).getText().toString());
        // This button swaps back from the map to the text, and back_icon then finishes the
        // activity.
        detail.findViewById(R.id.btn_show_detail).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.about_houston_detail_main_layout).getVisibility());
        detail.findViewById(R.id.back_icon).performClick();
        assertTrue(detail.isFinishing());
        // Driving the rest of the lifecycle lets the map view receive the destroy, and the check
        // below reads its children afterwards.
        controller.pause().stop().destroy();
        // The map view hears the activity's destroy and lets go of its info window.
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.about_houston_detail_mapView)).getChildCount());

        // A thing to do with no number, address or links: nothing to call, no links, text moved up.
        AboutHoustonTodoActivity todo = Robolectric.buildActivity(AboutHoustonTodoActivity.class,
                new Intent().putExtra("item", new Todo("Walk", "Downtown tunnels", "", "", "", ""))).setup().get();
        // Setup may start activities of its own. Draining them makes the next null check depend on
        // the call button alone.
        while (shadowOf(todo).getNextStartedActivity() != null) {
            // drops the activities started before
        }
        // With an empty phone number, the call button starts nothing.
        todo.findViewById(R.id.btn_make_call).performClick();
        assertEquals(null, shadowOf(todo).getNextStartedActivity());
        assertEquals(View.GONE, todo.findViewById(R.id.about_detail_address).getVisibility());
        assertEquals(View.GONE, todo.findViewById(R.id.about_houston_detail_reviews).getVisibility());
        // With the address row gone, the detail text is laid out directly below the title.
        assertEquals(R.id.about_detail_title, ((RelativeLayout.LayoutParams) todo.findViewById(R.id.about_detail_detail)
                .getLayoutParams()).getRules()[RelativeLayout.BELOW]);
    }

    private static AboutHoustonFilterActivity openFilter(MainNavigationActivity main, ListFragment list) {
        // The filter button only records a started intent under Robolectric. That intent is then
        // used to build the filter activity for real.
        list.getView().findViewById(R.id.btn_filter).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The filter key tells the filter activity which place type it filters, and restaurants
        // use RESTAURANT.
        assertEquals("RESTAURANT", intent.getStringExtra("filterKey"));
        return Robolectric.buildActivity(AboutHoustonFilterActivity.class, intent).setup().get();
    }

    private static List<ToggleButton> toggles(AboutHoustonFilterActivity filter) {
        List<ToggleButton> toggles = new ArrayList<ToggleButton>();
        // Toggles sit in rows inside the cuisine layout. Children that are not ViewGroups are
        // skipped, and every child of a row is cast to ToggleButton.
        ViewGroup rows = (ViewGroup) filter.findViewById(R.id.ah_filter_cuisine_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    toggles.add((ToggleButton) row.getChildAt(j));
                }
            }
        }
        return toggles;
    }

    private static List<String> labels(AboutHoustonFilterActivity filter) {
        List<String> labels = new ArrayList<String>();
        for (ToggleButton toggle : toggles(filter)) {
            labels.add(toggle.getText().toString());
        }
        return labels;
    }

    private static ToggleButton toggle(AboutHoustonFilterActivity filter, String label) {
        // Finds the label's index in the same walk order. An unknown label gives -1, and get then
        // throws.
        return toggles(filter).get(labels(filter).indexOf(label));
    }

    /**
     * Builds a US-locale Address that holds only coordinates. LocalGuideRulesTest also uses it to
     * place items, and tests here use it to seed the geocoder.
     */
    static Address address(double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
