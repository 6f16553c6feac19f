/*
 * Checks local guide rules that sit below the screens. These are the Filter's pending and
 * committed edits and its cuisine and distance matching, the cuisine list that Helper builds at
 * sign-in, the item lists when geocoding fails, and Parcel round trips of the three place types.
 * Filter is driven directly against a bare Robolectric activity. The Helper checks read the data
 * loaded by signIn or by buildItems.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorlara.mobile.myebc.models.Base;
import com.lorlara.mobile.myebc.models.Events;
import com.lorlara.mobile.myebc.models.Restaurants;
import com.lorlara.mobile.myebc.models.Todo;
import com.lorlara.mobile.myebc.utils.Filter;
import com.lorlara.mobile.myebc.utils.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class LocalGuideRulesTest extends AppTestCase {

    @Test
    public void filterCommitsOrCancelsPendingEditsAndMatchesCuisineAndDistance() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Filter filter = new Filter(activity, activity);
        Restaurants thai = new Restaurants("Thai Place", "Thai Fusion; Noodles", "", "1 Main St", "", "", "");
        Restaurants bbq = new Restaurants("BBQ Place", "BBQ", "", "2 Main St", "", "", "");

        filter.addFilter(Filter.CUISINE_KEY, "Thai");
        filter.addFilter(Filter.DISTANCE_KEY, 1.0f);
        // Pending edits apply only once committed.
        assertTrue(filter.applyFilter(bbq));
        // Cancel throws away both pending edits instead of committing them.
        filter.cancel();
        assertTrue(filter.getCuisineFilter().isEmpty());
        filter.addFilter(Filter.CUISINE_KEY, "Thai");
        filter.commit();
        // Once committed, the place whose cuisine text includes Thai passes and the BBQ place is
        // dropped.
        assertTrue(filter.applyFilter(thai));
        assertFalse(filter.applyFilter(bbq));

        // A distance limit of 1.0 is committed on top of the Thai cuisine, so the thai place must
        // now satisfy both rules.
        filter.addFilter(Filter.DISTANCE_KEY, 1.0f);
        filter.commit();
        // Without a location of the phone, or of the place, the place is kept.
        thai.setLocation(LocalGuideTest.address(29.7000, -95.4000));
        assertTrue(filter.applyFilter(thai));
        Location phone = new Location("gps");
        phone.setLatitude(29.7100);
        phone.setLongitude(-95.4000);
        filter.onLocationChanged(phone);
        // 0.01 degree of latitude is 0.69 miles.
        assertTrue(filter.applyFilter(thai));
        // At 29.6800 the place is 0.03 degrees south of the phone. At the rate stated above that
        // is about 2.07 miles, so the 1-mile limit drops it.
        thai.setLocation(LocalGuideTest.address(29.6800, -95.4000));
        assertFalse(filter.applyFilter(thai));
        // An event passes even though the Thai cuisine filter is set, so the cuisine rule does not
        // reject events.
        assertTrue(filter.applyFilter(new Events("Show", "", "", "3 Main St", "", "")));
    }

    @Test
    public void cuisinesAreSplitAndListedOnce() throws Exception {
        signIn();
        // After sign-in loads the places, each cuisine is listed once and in this order.
        assertEquals(Arrays.asList("BBQ", "Cajun", "Indian"), Helper.getCuisineList());
    }

    @Test
    public void everyPlaceIsListedWhenThePhoneCannotGeocode() throws Exception {
        // Two failure modes are tried in turn: first the geocoder reports offline, then there is
        // no geocoding service at all. The items are rebuilt for the second case.
        ShadowBlockingGeocoder.offline = true;
        signIn();
        assertEveryPlaceListed();
        ShadowBlockingGeocoder.offline = false;
        ShadowBlockingGeocoder.noService = true;
        Helper.buildItems(RuntimeEnvironment.getApplication());
        assertEveryPlaceListed();
    }

    private static void assertEveryPlaceListed() {
        assertEquals(Arrays.asList("BBQ", "Cajun", "Indian"), Helper.getCuisineList());
        // Two restaurants, one thing to do and one event must all be listed, whichever way
        // geocoding failed.
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(Helper.getRestaurantItems().size(),
                Helper.getTodoItems().size(), Helper.getEventsItems().size()));
    }

    @Test
    public void placesSurviveParcelling() {
        // Seven distinct values let the check below catch any two fields swapped between
        // writeToParcel and CREATOR.
        Restaurants restaurant = parcelled(new Restaurants("R", "C", "D", "A", "P", "B", "V"), Restaurants.CREATOR);
        assertEquals(Arrays.asList("R", "C", "D", "A", "P", "B", "V"), Arrays.asList(restaurant.getName(),
                restaurant.getCuisine(), restaurant.getDetail(), restaurant.getAddress(), restaurant.getPhone(),
                restaurant.getBusiness(), restaurant.getReviews()));
        Todo todo = new Todo("N", "D", "A", "P", "B", "V");
        todo.setLocation(LocalGuideTest.address(29.7, -95.4));
        todo = parcelled(todo, Todo.CREATOR);
        assertEquals(Arrays.asList("N", "D", "A", "P", "B", "V"), Arrays.asList(todo.getName(), todo.getDetail1(),
                todo.getAddress(), todo.getPhone(), todo.getBusiness(), todo.getReviews()));
        assertEquals(29.7, todo.getLocation().getLatitude(), 1e-9);
        Events event = parcelled(new Events("N", "D", "T", "A", "B", "V"), Events.CREATOR);
        // Events is built without a phone, so getPhone returns the empty string after the round
        // trip.
        assertEquals(Arrays.asList("N", "D", "T", "A", "", "B", "V"), Arrays.asList(event.getName(), event.getDetail1(),
                event.getDate(), event.getAddress(), event.getPhone(), event.getBusiness(), event.getReviews()));
    }

    private static <T extends Base & Parcelable> T parcelled(T place, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        place.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data. Without rewinding to 0,
        // createFromParcel would find nothing to read.
        parcel.setDataPosition(0);
        // The cast is unchecked, so the caller must pass the CREATOR of the same type it
        // parcelled.
        return (T) creator.createFromParcel(parcel);
    }
}
