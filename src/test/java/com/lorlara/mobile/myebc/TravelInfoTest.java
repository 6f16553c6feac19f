/*
 * Robolectric tests of the travel info screen: its flights, hotel and logistics tabs, the texts
 * each page shows, the map pin, and the calendar event each calendar button writes. They also
 * cover how Helper turns stored attendee JSON into FlightInfo, LogisticsInfo and HotelInfo models.
 * The three page tests open a tab through travelInfo, check views with texts and pin, then click a
 * calendar button and read the last inserted event with calendarEvent. Other tests store their own
 * JSON and read the models straight from Helper, or read a page's model back from its fragment's
 * arguments.
 */
package com.lorlara.mobile.myebc;

import static com.lorlara.mobile.myebc.MyVisitTest.day;
import static com.lorlara.mobile.myebc.MyVisitTest.lastCalendarEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.fragments.travelinfo.LogisticsInfoFragment;
import com.lorlara.mobile.myebc.models.FlightInfo;
import com.lorlara.mobile.myebc.models.HotelInfo;
import com.lorlara.mobile.myebc.models.LogisticsInfo;
import com.lorlara.mobile.myebc.utils.Helper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class TravelInfoTest extends AppTestCase {

    @Test
    public void flightsArePagedByDateWithTheIndicatorAndTheShownOneGoesToTheCalendar() throws Exception {
        // The first page, day 4's GC 1182, is checked before any paging. Its "03:35" runs from
        // 2:15 PM in New York to 4:50 PM in Houston: 2h35 by the clocks plus the one hour between
        // the two zones.
        MainNavigationActivity main = travelInfo("flights");
        // The return flight comes first in the data; the pages go by date.
        texts(main, new int[] {R.id.flight_name_txt, R.id.flight_number_txt, R.id.flight_src_code, R.id.flight_src_name,
                        R.id.flight_src_time, R.id.flight_dest_code, R.id.flight_dest_name, R.id.flight_dest_time,
                        R.id.flight_info_seat_txt, R.id.flight_info_confirmation_txt, R.id.flight_info_flight_time_txt,
                        R.id.flight_time_txt},
                "Gulf Coast Air", "GC 1182", "LGA", "New York", "2:15 PM", "IAH", "Houston", "4:50 PM", "14C", "QX7R2M",
                "03:35", day(4, "EEEE, MMMM d, yyyy"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Two flights, so two pages.
        assertEquals(2, pager.getAdapter().getCount());
        View indicator = main.findViewById(R.id.indicator);
        // The indicator keeps its pager in a private field, so reading that field by reflection
        // proves the indicator is bound to this pager and is not just laid out beside it.
        assertEquals(pager, ReflectionHelpers.getField(indicator, "mViewPager"));
        pager.setCurrentItem(1);
        idle();
        // The indicator's page is read only after idle, so the page change has been processed
        // first.
        assertEquals(1, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));

        // The click happens on page 1, so the event must describe the return flight GC 1187, not
        // the page shown first.
        main.findViewById(R.id.flights_calendar).performClick();
        grantAsked(main);
        // Departure and arrival are wall-clock times in each airport's own zone, 16:40 in Chicago
        // and 21:05 in New York on day 5. The event's zone is the destination's.
        calendarEvent(main, "Flight# GC 1187 from IAH to LGA", "Houston", "America/New_York",
                local(5, "16:40", "America/Chicago"), local(5, "21:05", "America/New_York"));
    }

    @Test
    public void logisticsPageShowsThePickupInItsZoneWithCallMapAndCalendar() throws Exception {
        MainNavigationActivity main = travelInfo("logistics");
        // Epoch millis of day 4 at 23:30 UTC. The page must format it in America/Chicago, not in
        // UTC or the phone's zone.
        long pickup = MyVisitTest.utc(4, "23:30");
        texts(main, new int[] {R.id.logistics_reservation_txt, R.id.logistics_confirmation_txt,
                        R.id.logistics_description_txt, R.id.logistics_notes_txt},
                "RESERVED: " + Instant.ofEpochMilli(pickup).atZone(ZoneId.of("America/Chicago"))
                        .format(DateTimeFormatter.ofPattern("h:mm a, EEEE, MMMM d, yyyy", Locale.ENGLISH)),
                "CONFIRMATION NUMBER: GT-20931", "DESCRIPTION: Black sedan to the Main Street Grand Hotel",
                "NOTES: Driver meets you at baggage claim 12 with a name sign.");
        assertEquals(View.VISIBLE, main.findViewById(R.id.logistics_call_icon).getVisibility());
        // The pin's snippet is the pickup address, and its coordinates must match exactly.
        pin(main, R.id.logistics_mapView, "Reservation Pickup", "2800 N Terminal Rd, Houston, TX 77032", 29.99022, -95.33677);

        main.findViewById(R.id.logistics_calendar).performClick();
        grantAsked(main);
        // Start and end are both the pickup instant, so the event has no length. Its location is
        // the address rather than a place name.
        calendarEvent(main, "Pickup from 2800 N Terminal Rd, Houston, TX 77032", "2800 N Terminal Rd, Houston, TX 77032",
                "America/Chicago", pickup, pickup);
    }

    @Test
    public void hotelPageShowsTheStayWithCallMapAndCalendar() throws Exception {
        // Check-in on day 4 and check-out on day 5 each show as a short date and a weekday.
        MainNavigationActivity main = travelInfo("hotel");
        texts(main, new int[] {R.id.hotel_name_txt, R.id.hotel_address_txt, R.id.hotel_check_in_date_txt,
                        R.id.hotel_check_in_day_txt, R.id.hotel_check_out_date_txt, R.id.hotel_check_out_day_txt,
                        R.id.hotel_confirmation_no, R.id.hotel_notes_txt},
                "Main Street Grand Hotel", "1600 Main St, Houston, TX 77002", day(4, "d MMM"), day(4, "EEEE"),
                day(5, "d MMM"), day(5, "EEEE"), "HX-448120", "Late check-in guaranteed.");
        assertEquals(View.VISIBLE, main.findViewById(R.id.hotel_call_icon).getVisibility());
        pin(main, R.id.hotel_mapView, "Main Street Grand Hotel", "1600 Main St, Houston, TX 77002", 29.75302, -95.36801);

        main.findViewById(R.id.hotels_calendar).performClick();
        grantAsked(main);
        // The stay runs from midnight of day 4 to midnight of day 5 in Chicago, so the event
        // covers whole days rather than clock times.
        calendarEvent(main, "Hotel Reservation at Main Street Grand Hotel", "Main Street Grand Hotel", "America/Chicago",
                local(4, "00:00", "America/Chicago"), local(5, "00:00", "America/Chicago"));
    }

    @Test
    public void hotelMapNeedsOnlyTheApproximateLocation() throws Exception {
        // The screen is opened without travelInfo, so fine location is never granted ahead of
        // time. The map must still place its pin with coarse location alone.
        MainNavigationActivity main = open(MenuItem.TRAVEL_INFO);
        tab(main, "hotel");
        // Only the approximate location is allowed: fine denied, coarse granted.
        grantAsked(main, Manifest.permission.ACCESS_COARSE_LOCATION);
        pin(main, R.id.hotel_mapView, "Main Street Grand Hotel", "1600 Main St, Houston, TX 77002", 29.75302, -95.36801);
    }

    @Test
    public void travelInfoSurvivesTurningThePhone() throws Exception {
        open(MenuItem.TRAVEL_INFO);
        // With no tab chosen, the flights page shows on open. rotate gives the recreated activity,
        // and that page must still show there.
        assertEquals("GC 1182", text(rotate(), R.id.flight_number_txt));
    }

    @Test
    public void travelBuildsReadEachTimeInItsOwnZone() throws Exception {
        // The records go in out of time order and with mixed zone spellings, 'IST' and lowercase
        // 'pst'. This exercises both the sorting and the zone lookup.
        store("{Attendee:{TravelInfo:["
                + flight("2030-03-01", "8:00 PM", "America/Chicago", "2030-03-02", "9:30 PM", "Asia/Kolkata") + ","
                + flight("2030-03-05", "12:30 AM", "America/New_York", "2030-03-05", "3:10 AM", "America/Los_Angeles") + ","
                + "{RecordType:{Name:'Logistics'},Ground_Transport_Pickup_Time__c:'2030-03-02T03:30:00.000+0000',Briefing_Timezone__c:'IST'},"
                + "{RecordType:{Name:'Logistics'},Ground_Transport_Pickup_Time__c:'2030-03-01T18:00:00.000+0000',Briefing_Timezone__c:'pst'},"
                + "{RecordType:{Name:'Logistics'},Ground_Transport_Pickup_Time__c:'2030-03-03T15:00:00.000+0000'},"
                + "{RecordType:{Name:'Hotel'},Hotel_Check_In_Date__c:'2030-03-02',Hotel_Check_Out_Date__c:'2030-03-04'}]}}");

        List<FlightInfo> flights = Helper.getFlightItems();
        // 8:00 PM in Chicago is 02:00 UTC, 9:30 PM in Kolkata is 16:00 UTC.
        assertEquals(Instant.parse("2030-03-02T02:00:00Z").toEpochMilli(), flights.get(0).getCalSrc().getTime());
        assertEquals(Instant.parse("2030-03-02T16:00:00Z").toEpochMilli(), flights.get(0).getCalDest().getTime());
        // 02:00 to 16:00 UTC is 14 hours, so the text uses the real span, not the clock difference
        // from 8:00 PM to 9:30 PM.
        assertEquals("14:00", flights.get(0).mInfoTimeTxt);
        // The date line uses the departure's local date, March 1, even though in UTC the flight
        // leaves on March 2.
        assertEquals("Friday, March 1, 2030", flights.get(0).mTimeTxt);
        // 12:30 AM EST on March 5 is 05:30 UTC, and 3:10 AM PST is 11:10 UTC, which gives 05:40.
        assertEquals("05:40", flights.get(1).mInfoTimeTxt);
        assertEquals("Tuesday, March 5, 2030", flights.get(1).mTimeTxt);

        List<LogisticsInfo> pickups = Helper.getLogisticsItems();
        // Pickups are sorted by time. The 'pst' pickup, 18:00 UTC on March 1, is 10:00 AM at UTC-8
        // and comes first even though it was stored second.
        assertEquals("10:00 AM, Friday, March 1, 2030", pickups.get(0).mReservationTxt);
        // 'IST' reads as UTC+5:30, so 03:30 UTC on March 2 becomes 9:00 AM.
        assertEquals("9:00 AM, Saturday, March 2, 2030", pickups.get(1).mReservationTxt);
        // A pickup with no zone is shown in the phone's, whatever zone the one before it had.
        assertEquals(Instant.parse("2030-03-03T15:00:00Z").atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("h:mm a, EEEE, MMMM d, yyyy", Locale.ENGLISH)), pickups.get(2).mReservationTxt);

        HotelInfo hotel = Helper.getHotelItems().get(0);
        // Each date shows as day of month and short month, followed by the weekday.
        assertEquals("2 Mar Saturday 4 Mar Monday",
                hotel.mCheckInDateTxt + " " + hotel.mCheckInDayTxt + " " + hotel.mCheckOutDateTxt + " " + hotel.mCheckOutDayTxt);
        // Check-in is read as midnight six hours behind UTC, which is 06:00 UTC on March 2.
        assertEquals(Instant.parse("2030-03-02T06:00:00Z").toEpochMilli(), hotel.getCheckInDate().getTime());
    }

    @Test
    public void eachTravelPageReadsItsModelBackFromSavedState() throws Exception {
        MainNavigationActivity main = travelInfo("flights");
        // The explicit type argument is needed because a field is read straight off the result,
        // which leaves T with no target type. A plain assignment, as for the pickup below, gets T
        // from the declared variable.
        assertEquals("GC 1182", TravelInfoTest.<FlightInfo>savedModel(main).mNumberTxt);
        tab(main, "hotel");
        assertEquals("HX-448120", TravelInfoTest.<HotelInfo>savedModel(main).mConfirmation);
        tab(main, "logistics");
        LogisticsInfo pickup = savedModel(main);
        assertEquals("2800 N Terminal Rd, Houston, TX 77032", pickup.mAddressTxt);
        // The pickup time survives the round trip as the same epoch millis.
        assertEquals(MyVisitTest.utc(4, "23:30"), pickup.mPickupFullTimeDate.getTime());
    }

    /** The model of the shown page's fragment, as the fragment reads it from its saved arguments. */
    private static <T> T savedModel(MainNavigationActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // getItem makes a new fragment for the position. The model therefore comes from the
        // arguments the page is created with, not from the fragment on screen.
        return parcelled(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getArguments())
                .getParcelable("model");
    }

    @Test
    public void aPickupWhoseTimeCannotBeReadIsListedLast() throws Exception {
        // The test signs in first and then stores the data, so the screen opened later reads these
        // two records.
        MainNavigationActivity main = signIn();
        store("{Attendee:{TravelInfo:["
                + "{RecordType:{Name:'Logistics'},Ground_Transport_Pickup_Time__c:'',Ground_Transport_Confirmation_Number__c:'GT-1'},"
                + "{RecordType:{Name:'Logistics'},Ground_Transport_Pickup_Time__c:'2030-03-01T18:00:00.000+0000',"
                + "Ground_Transport_Confirmation_Number__c:'GT-2'}]}}");
        List<LogisticsInfo> pickups = Helper.getLogisticsItems();
        // The record with the empty time came first in the data, but it sorts after the one whose
        // time parses.
        assertEquals("GT-2 GT-1", pickups.get(0).mConfirmationTxt + " " + pickups.get(1).mConfirmationTxt);
        // Its page's saved arguments read back without a time.
        LogisticsInfo saved = parcelled(LogisticsInfoFragment.newInstance(pickups.get(1)).getArguments()).getParcelable("model");
        assertEquals("GT-1", saved.mConfirmationTxt);
        // A missing time stays null through the arguments instead of turning into a default date.
        assertNull(saved.mPickupFullTimeDate);
        // Its page has no time to put in the calendar.
        tapMenu(main, MenuItem.TRAVEL_INFO);
        tab(main, "logistics");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        main.findViewById(R.id.logistics_calendar).performClick();
        grantAsked(main);
        // Nothing was inserted into the content resolver, so no event was written.
        assertEquals(0, shadowOf(main.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void aFieldSentAsNullReadsAsNoValue() throws Exception {
        store("{Attendee:{TravelInfo:[{RecordType:{Name:'Hotel'},Hotel_Name__c:'Inn',Phone__c:null,Hotel_Notes__c:null,"
                + "Hotel_Check_In_Date__c:'2030-03-02',Hotel_Check_Out_Date__c:'2030-03-04'}]}}");
        HotelInfo hotel = Helper.getHotelItems().get(0);
        // String concatenation would print "null" for a null field, so "Inn||" proves that both
        // phone and notes read as empty strings.
        assertEquals("Inn||", hotel.mNameTxt + "|" + hotel.mPhoneNumber + "|" + hotel.mNotesTxt);
    }

    static MainNavigationActivity travelInfo(String tag) throws Exception {
        // Fine location is granted before the screen opens.
        // hotelMapNeedsOnlyTheApproximateLocation opens without it instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainNavigationActivity main = open(MenuItem.TRAVEL_INFO);
        tab(main, tag);
        return main;
    }

    /**
     * Ids and expected texts pair by index. Extra expected values go unchecked, and too few throw
     * ArrayIndexOutOfBoundsException.
     */
    static void texts(MainNavigationActivity main, int[] ids, String... expected) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(main, ids[i]));
        }
    }

    /** Waits for the map stand-in's one pin and checks it. */
    static void pin(MainNavigationActivity main, int mapView, String title, String snippet, double lat, double lng)
            throws Exception {
        // Both the map and its marker list are private fields read by reflection. The same list
        // object is kept, so waitUntil sees markers added to it later.
        final Object map = ReflectionHelpers.getField(main.findViewById(mapView), "mMap");
        final List<Marker> markers = ReflectionHelpers.getField(map, "mMarkers");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !markers.isEmpty();
            }
        });
        // There must be exactly one marker, so a duplicated pin fails here.
        assertEquals(1, markers.size());
        assertEquals(title, markers.get(0).getTitle());
        assertEquals(snippet, markers.get(0).getSnippet());
        // LatLng equality compares both coordinates exactly, so the pin must use these values
        // unrounded.
        assertEquals(new LatLng(lat, lng), markers.get(0).getPosition());
    }

    static void calendarEvent(MainNavigationActivity main, String title, String location, String zone, long start, long end) {
        // lastCalendarEvent from MyVisitTest supplies the values of the latest insert.
        ContentValues event = lastCalendarEvent(main);
        assertEquals(title, event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(location, event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(zone, event.getAsString(CalendarContract.Events.EVENT_TIMEZONE));
        // getAsLong gives null for a missing column, and the cast then throws NullPointerException
        // instead of failing the assertion.
        assertEquals(start, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(end, (long) event.getAsLong(CalendarContract.Events.DTEND));
    }

    /** The stand-in's day {day+n} at a wall-clock time of the zone. */
    static long local(int n, String time, String zone) {
        // The date is today in the system default zone plus n days, and only the time is read in
        // the given zone. For example, local(5, "16:40", "America/Chicago") is 16:40 Chicago time
        // five days from today.
        return LocalDate.now().plusDays(n).atTime(LocalTime.parse(time)).atZone(ZoneId.of(zone)).toInstant().toEpochMilli();
    }

    private static String flight(String date, String time, String zone, String arrivalDate, String arrival, String arrivalZone) {
        // Values are placed between single quotes without escaping, so a quote inside an argument
        // would break the JSON.
        return "{RecordType:{Name:'Flight'},Flight_Departure_Date__c:'" + date + "',Flight_Depart_Time_local__c:'" + time
                + "',Flight_Departure_Timezone__c:'" + zone + "',Flight_Arrival_Date__c:'" + arrivalDate
                + "',Flight_Arrival_Time_local__c:'" + arrival + "',Flight_Arrival_Timezone__c:'" + arrivalZone + "'}";
    }
}
