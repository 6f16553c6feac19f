/*
 * Turns the app's stored JSON (local places, attendees, sessions, briefings and travel records
 * fetched through SettingsManager) into model lists kept in static fields, and provides date,
 * time, permission and pixel helpers. buildItems fills every list, and the getters return null
 * until it has run. getRestaurantItems and getTodoItems also need createFilters to have run first.
 * Leaders are built before sessions because each session looks up its leader in leaderItems.
 * getCurrentBriefing re-reads the briefings on its own and remembers its pick in
 * curBriefingObject. Dates joined as "yyyy-MM-dd HH:mm" are read as GMT unless a zone is passed.
 */
package com.lorlara.mobile.myebc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.lorlara.mobile.myebc.models.Attendee;
import com.lorlara.mobile.myebc.models.Attributes;
import com.lorlara.mobile.myebc.models.Briefings;
import com.lorlara.mobile.myebc.models.Events;
import com.lorlara.mobile.myebc.models.FlightInfo;
import com.lorlara.mobile.myebc.models.HotelInfo;
import com.lorlara.mobile.myebc.models.Leader;
import com.lorlara.mobile.myebc.models.LogisticsInfo;
import com.lorlara.mobile.myebc.models.RecordType;
import com.lorlara.mobile.myebc.models.Restaurants;
import com.lorlara.mobile.myebc.models.Todo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

	/**
	 * Fixed zone used by getHourStr(date, time) to show times, independent of the device's zone.
	 */
	public static final TimeZone TIME_ZONE = TimeZone.getTimeZone("America/Chicago");
	private static final String MOCK_BUSINESS="http://google.com";
	private static final String MOCK_REVIEWS="http://cnn.com";

	/**
	 * Category keys: they are compared with the upper-cased Type__c of each local item and also
	 * serve as keys in the filters map.
	 */
	public static final String RESTAURANT="RESTAURANT";
	public static final String TODO="THINGS TO DO";
	public static final String ENTERTAINMENT="ENTERTAINMENT";

	/**
	 * Each list is replaced by its build method and stays null until buildItems has run.
	 */
	private static List<Restaurants> restaurantsItems;
	private static List<Todo> todoItems;
	private static List<Events> eventsItems;
	private static List<Attendee> attendeeItems;
	private static List<Briefings> briefingItems;
	private static List<Leader> leaderItems;
	private static List<HotelInfo> hotelItems;
	private static List<FlightInfo> flightItems;
	private static List<LogisticsInfo> logisticsItems;

    /**
     * One Filter per category key; calling createFilters again replaces all three.
     */
    private static Map<String, Filter> filters = new HashMap<String, Filter>();
	/**
	 * Distinct trimmed cuisine names in order of first appearance, rebuilt with the restaurant
	 * list.
	 */
	private static List<String> cuisineList;

	/**
	 * Result of the last getCurrentBriefing call; a call that throws returns this earlier value
	 * unchanged, which may be null.
	 */
	private static Briefings curBriefingObject = null;

    private Helper(){}

	// create filter objects for each category
	public static void createFilters(Context context, Activity main) {
		// restaurant category
		String type = RESTAURANT;
		// Each category key gets its own Filter instance.
		Filter f = new Filter(context, main);
		filters.put(type, f);
		// todo category
		type = TODO;
		f = new Filter(context, main);
		filters.put(type, f);
        // events category
        type = ENTERTAINMENT;
        f = new Filter(context, main);
        filters.put(type, f);
	}

    /**
     * A null context returns at once and leaves every list as it was.
     */
    public static void buildItems(Context context) {
        if(context==null)
            return;
        buildRestaurantsItems(context);
        buildTodoItems(context);
        buildEventsItems(context);
        buildAttendeeItems(context);
        // Must precede buildSessionItems, whose fetchLeader searches leaderItems.
        buildLeaderItems(context);
        buildSessionItems(context);

        buildHotelItems(context);
        buildLogisticsItems(context);
        buildFlightItems(context);
    }
	public static Filter getRestaurantsFilter() {
		return(filters.get(RESTAURANT));
	}

	public static Filter getTodoFilter() {
		return(filters.get(TODO));
	}

    public static Filter getEventsFilter() {
        return(filters.get(ENTERTAINMENT));
    }

    /**
     * Returns null for any key other than the three category constants.
     */
    public static Filter getFilter(String type) {
        return(filters.get(type));
    }

	public static List<Attendee> getAttendeeItems() {
		return attendeeItems;
	}

	public static List<Leader> getLeaderItems() {
		return leaderItems;
	}

	public static List<Briefings> getBriefingItems() {
		return briefingItems;
	}

	/**
	 * A missing key, a JSON null or a value that cannot be read as a string returns deflt.
	 */
	public static String getString(JSONObject obj, String key, String deflt) {

		// JSONObject.getString turns numbers into text and can return a JSON null as text, so the
		// isNull check is what maps null to deflt.
		try {
			String res = obj.getString(key);
			if (res==null || obj.isNull(key))
				res = deflt;
			return(res);
		} catch (JSONException e) {
			return (deflt);
		}
	}

	// returns a list of restaurants items, pruned according to the selected filters
	public static List<Restaurants> getRestaurantItems() {
		// Builds a new list on each call; restaurantsItems itself is never pruned. Throws if
		// buildItems or createFilters has not run.
		List<Restaurants> prunedList = new ArrayList<Restaurants>();
		for (Restaurants r : restaurantsItems) {
			Filter f = getRestaurantsFilter();
			if (f.applyFilter(r)) {
				prunedList.add(r);
			}
		}
		return (prunedList);
	}

	public static List<Todo> getTodoItems() {
		List<Todo> prunedList = new ArrayList<Todo>();
		for (Todo t : todoItems) {
			Filter f = getTodoFilter();
			if (f.applyFilter(t)) {
				prunedList.add(t);
			}
		}
		return (prunedList);
	}

    public static List<Events> getEventsItems() {
        List<Events> prunedList = new ArrayList<Events>();
        // An unbuilt event list gives an empty result here rather than an exception.
        if (eventsItems!=null) {
            for (Events e : eventsItems) {
                Filter f = getEventsFilter();
                if (f.applyFilter(e)) {
                    prunedList.add(e);
                }
            }
        }
        return (prunedList);
    }

	/* Builds the list of restaurants for display, based on contents of SF response */
	private static void buildRestaurantsItems(Context context) {
		// Built from the application context so that no Activity is held.
		Geocoder geo = new Geocoder(context.getApplicationContext());
		restaurantsItems = new ArrayList<Restaurants>();
		cuisineList = new ArrayList<String>();
		// One array holds every category, so each build method scans all of it and keeps only
		// matching Type__c values.
		JSONArray sessions = SettingsManager.getInstance(context.getApplicationContext()).getLocalInfo();
		for (int i=0; i<sessions.length(); ++i) {
			try {
				JSONObject item = sessions.getJSONObject(i);


                // A missing Type__c throws and skips the item. Upper-casing lets "Restaurant"
                // match RESTAURANT.
                if (item.getString("Type__c").toUpperCase().equals(RESTAURANT)) {
					String restName = getString(item, "Name", "");
					String restCuis = getString(item, "Cuisine_Type__c", "");
					String restDesc = getString(item, "Description__c", "");
					String restPhone = getString(item, "Phone__c", "");
					// The default address comes from the item's index: item i = 3 gets "103
					// Example Ave, Springfield, ZZ 00000".
					String restAddr = getString(item, "Address__c", (100+i)+" Example Ave, Springfield, ZZ 00000");
					String restBusiness = getString(item, "Business_URL__c", "");
					String restReviews = getString(item, "Reviews_URL__c", "'");
					Restaurants restaurants = new Restaurants(restName, restCuis, restDesc, restAddr, restPhone, restBusiness, restReviews);
					// Geocoding can throw IOException or answer null; the item is then added without
					// a location. Only the first of up to two matches is used.
					List<android.location.Address> addresses = null;
					try {
						// Geocoder lookups are synchronous, so building the list blocks the
						// calling thread once per restaurant.
						addresses = geo.getFromLocationName(restAddr, 2);
					} catch (IOException e) {
					}
					if (restAddr!=null && !restAddr.isEmpty() && addresses != null && !addresses.isEmpty())
						restaurants.setLocation(addresses.get(0));

					restaurantsItems.add(restaurants);

                    // Cuisines are ";"-separated: "Thai; Indian;Thai" adds "Thai" and "Indian"
                    // once each. An empty cuisine adds "" to the list once.
                    String[] cuisineListTmp = restCuis.split(";");
                    for (String c : cuisineListTmp) {
                        if (!cuisineList.contains(c.trim())) {
                            cuisineList.add(c.trim());
                        }
                    }
				}
			}  catch (JSONException e) {
			}
		}
	}

	private static void buildTodoItems(Context context) {
		// Same scan as the restaurant build, selecting THINGS TO DO items and collecting no
		// cuisines.
		todoItems = new ArrayList<Todo>();
		Geocoder geo = new Geocoder(context.getApplicationContext());
		JSONArray sessions = SettingsManager.getInstance(context.getApplicationContext()).getLocalInfo();
		for (int i=0; i<sessions.length(); ++i) {
			try {
				JSONObject item = sessions.getJSONObject(i);
				if (item.getString("Type__c").toUpperCase().equals(TODO)) {
					String todoName = getString(item, "Name", "");
					String todoDesc = getString(item, "Description__c","");
					String todoPhone = getString(item, "Phone__c", "");
					String todoAddr = getString(item, "Address__c",(100+i)+ " Example Ave, Springfield, ZZ 00000");
					String todoBusiness = getString(item, "Business_URL__c","");
					String todoReviews = getString(item, "Reviews_URL__c", "'");
					Todo todo = new Todo(todoName, todoDesc, todoAddr, todoPhone, todoBusiness, todoReviews);
					List<android.location.Address> addresses = null;
					try {
						addresses = geo.getFromLocationName(todoAddr, 2);
					} catch (IOException e) {
					}
					if (todoAddr!=null && !todoAddr.isEmpty() && addresses != null && !addresses.isEmpty())
						todo.setLocation(addresses.get(0));

					todoItems.add(todo);
				}
			}  catch (JSONException e) {
			}
		}
	}

    private static void buildEventsItems(Context context) {
        eventsItems = new ArrayList<Events>();
        Geocoder geo = new Geocoder(context.getApplicationContext());
        JSONArray sessions = SettingsManager.getInstance(context.getApplicationContext()).getLocalInfo();
        for (int i=0; i<sessions.length(); ++i) {
            try {
                JSONObject item = sessions.getJSONObject(i);
                // Date__c is stored as raw text; it is not parsed here.
                if (item.getString("Type__c").toUpperCase().equals(ENTERTAINMENT)) {
                    String eventName = getString(item, "Name", "");
                    String eventDesc = getString(item, "Description__c","");
                    String eventTime = getString(item, "Date__c", "");
                    String eventAddr = getString(item, "Address__c",(100+i)+ " Example Ave, Springfield, ZZ 00000");
                    String eventBusiness = getString(item, "Business_URL__c","");
                    String eventReviews = getString(item, "Reviews_URL__c", "");
                    Events event = new Events(eventName, eventDesc, eventTime, eventAddr, eventBusiness, eventReviews);
                    List<android.location.Address> addresses = null;
                    try {
                        addresses = geo.getFromLocationName(eventAddr, 2);
                    } catch (IOException e) {
                    }
                    if (eventAddr!=null && !eventAddr.isEmpty() && addresses != null && !addresses.isEmpty())
                        event.setLocation(addresses.get(0));

                    eventsItems.add(event);
                }
            }  catch (JSONException e) {
            }
        }
    }

	/**
	 * Attendees are de-duplicated by Name, so the first entry with a given Name wins. The name is
	 * recorded before the other fields are read, so when a later field throws, other entries with
	 * the same Name are skipped too.
	 */
	private static void buildAttendeeItems(Context context) {
		attendeeItems = new ArrayList<Attendee>();
		JSONArray attendees = SettingsManager.getInstance(context.getApplicationContext()).getAttendees();
		List<String> recordedNames = new ArrayList<String>();
		for (int i=0; i<attendees.length(); i++) {
			try {
				JSONObject attendee = attendees.getJSONObject(i);
				String name = attendee.getString("Name");

				if (!recordedNames.contains(name)) {
					recordedNames.add(name);

					JSONObject recordTypeObj = attendee.getJSONObject("RecordType");
					// The record type comes from the nested RecordType object's DeveloperName, its
					// Id and its own attributes block.
					RecordType recTyp = new RecordType(recordTypeObj.getString("DeveloperName"), recordTypeObj.getString("Id"), populateAttributes(recordTypeObj));

					String conName = attendee.getString("Contact_Name__c");
					String acctName = attendee.getString("Account_Name__c");
					String accId = attendee.getString("RecordTypeId");
					String email = attendee.getString("Email__c");
					String email2 = attendee.getString("Email2__c");

					attendeeItems.add(new Attendee(conName, acctName, accId, email, email2, recTyp,
							populateAttributes(attendee)));
				}
			}
			catch (JSONException e) {
			}
		}
	}

	/**
	 * Leaders come from the sessions array, not from the briefings, and a session without a leader
	 * is passed over.
	 */
	private static void buildLeaderItems(Context context) {
		leaderItems = new ArrayList<Leader>();
		JSONArray sess = SettingsManager.getInstance(context.getApplicationContext()).getSessions();
		List<String> recordedNames = new ArrayList<String>();
		for (int i=0; i<sess.length(); i++) {
			try {
				JSONObject session = sess.getJSONObject(i);

				// isNull is true both for a missing key and for a JSON null.
				if (!session.isNull("Discussion_Leader__r")) {
					JSONObject leaderObj = session.getJSONObject("Discussion_Leader__r");
					String name = leaderObj.getString("Name");
					// Repeated names are skipped, and so is the name "Representative".
					if (recordedNames.contains(name) || name.equals("Representative"))
						continue;
					String phone = getString(leaderObj, "Phone", "");
					String email = getString(leaderObj, "Email", "");
					String desc = getString(leaderObj, "Bio__c","");
					String title = getString(leaderObj, "Title", "");
					// The photo is read from the session object, not from the leader object.
					String disc = getString(session, "Discussion_Leader_Photo__c", "");
					leaderItems.add(new Leader(name, phone, email, desc, title, disc, context));
					recordedNames.add(name);
				}
			}
			catch (JSONException e) {
			}
		}
	}

	public static void buildSessionItems(Context context) {
		ArrayList<Briefings> briefings = new ArrayList<>();
		JSONArray brf =
				SettingsManager.getInstance(context.getApplicationContext()).getBriefings();
		// Any exception drops just the briefing that throws; the others are kept and sorted.
		for (int i = 0; i < brf.length(); i++) {
			try {
				// A non-object entry fails the cast; the catch below drops it like any other
				// failure.
				JSONObject item = (JSONObject) brf.get(i);
				JSONObject b = item.getJSONObject("Briefing");
				Briefings briefing = new Briefings(b);

				// A draft takes its first attachment. An empty Attachments array throws and drops
				// the whole briefing.
				if(briefing.isDraft){
					JSONArray attachments = item.getJSONObject("Sub_Objects").getJSONArray("Attachments");
					JSONObject attachmentJson = (JSONObject) attachments.get(0);
					briefing.setAttachmentFromJSON(attachmentJson);
				}

				JSONArray sess = item.getJSONObject("Sub_Objects").getJSONArray("Sessions");
				List<Briefings.Session> session = new ArrayList<>();
				for (int j = 0; j < sess.length(); j++) {
					JSONObject sessObj = sess.getJSONObject(j);
					Briefings.Session se = new Briefings.Session();
					// Each session copies the briefing's title, name and room so it can be shown
					// without its parent.
					se.briefingTitle = briefing.briefing_title;
					se.briefingName = briefing.name;
					se.name = sessObj.getString("Name");
					se.room = briefing.room;
					se.description = getString(sessObj, "Subtopics__c", "");
					se.type = getString(sessObj, "Session_Type__c", "");
					// Characters 11–15 of a "yyyy-MM-ddTHH:mm..." timestamp are HH:mm, and 0–9 are
					// the date. A value shorter than 16 characters throws and drops the briefing.
					se.startTime = sessObj.getString("Start_Time__c").substring(11, 16);
					se.endTime = sessObj.getString("EndTime__c").substring(11, 16);
					se.startDate = sessObj.getString("Start_Time__c").substring
							(0, 10); // ignoring end date
					se.startTimeString = sessObj.getString("Start_Time_STRING__c");
                    se.endTimeString = sessObj.getString("End_Time_STRING__c");
					if (!sessObj.isNull("Discussion_Leader__r")) {
						JSONObject leaderObj = sessObj.getJSONObject("Discussion_Leader__r");
						String lead = leaderObj.getString("Name");
						// Finds the leader among those built by buildLeaderItems; if that list is
						// still null, the lookup throws and drops the briefing.
						se.leader = fetchLeader(lead);
					}
					session.add(se);
				}
				// Orders sessions by start date and time read as GMT. A start that fails to parse
				// gives -1 and sorts first.
				Collections.sort(session, new Comparator<Briefings.Session>() {
					@Override
					public int compare(Briefings.Session lhs, Briefings.Session rhs) {
						long lhsTime = getDate(lhs.startDate, lhs.startTime);
						long rhsTime = getDate(rhs.startDate, rhs.startTime);
						if (lhsTime > rhsTime)
							return 1;
						else if (lhsTime < rhsTime)
							return -1;
						return 0;
					}
				});

				// we assume that the rows are already sorted
				// briefing start is the start time of the first session
				briefing.startTime = new Date(getDate(briefing.startDate, session.get(0).startTime));
				// briefing end is the end time of the last session
				briefing.endTime = new Date(getDate(briefing.startDate, session.get(session.size()-1).endTime));

				briefing.setSessions(session);
				briefings.add(briefing);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// Briefings are ordered by the natural order of startDate; a null startDate throws out of
		// this method.
		Collections.sort(briefings, new Comparator<Briefings>() {
			@Override
			public int compare(Briefings lhs, Briefings rhs) {
				return lhs.startDate.compareTo(rhs.startDate);
			}
		});
		// The field is set only once the list is complete, so callers see the old list until then.
		briefingItems = briefings;
	}

	/**
	 * Parses the stored briefings again without their sessions. It returns the earliest briefing
	 * whose startTime is not before now, otherwise the one with the latest startTime, and an empty
	 * Briefings when there are none.
	 */
	public static Briefings getCurrentBriefing(Context context) {
		ArrayList<Briefings> briefings = new ArrayList<>();
		JSONArray brf = SettingsManager.getInstance(context.getApplicationContext()).getBriefings();

		if(brf.length() > 0) {
			try {
				for (int i = 0; i < brf.length(); i++) {
					JSONObject item = (JSONObject) brf.get(i);
					JSONObject b = item.getJSONObject("Briefing");
					briefings.add(new Briefings(b));
				}


				Collections.sort(briefings, new Comparator<Briefings>() {
					@Override
					public int compare(Briefings lhs, Briefings rhs) {
						long lhsTime = lhs.startTime.getTime();
						long rhsTime = rhs.startTime.getTime();
						if (lhsTime > rhsTime)
							return 1;
						else if (lhsTime < rhsTime)
							return -1;
						return 0;
					}
				});


				Calendar cal = Calendar.getInstance();
				// Calendar.getTime returns the current instant whatever its zone, so GMT here does
				// not change the comparison.
				cal.setTimeZone(TimeZone.getTimeZone("GMT"));
				ArrayList<Briefings> alFutureBriefings = new ArrayList<>();

				Iterator brIt = briefings.iterator();

				while (brIt.hasNext()) {
					Briefings briefing = (Briefings) brIt.next();
					// A briefing starting exactly now counts as upcoming.
					if (!briefing.startTime.before(cal.getTime())) {
						alFutureBriefings.add(briefing);
					}
				}
				Collections.sort(alFutureBriefings, new Comparator<Briefings>() {
					@Override
					public int compare(Briefings lhs, Briefings rhs) {
						long lhsTime = lhs.startTime.getTime();
						long rhsTime = rhs.startTime.getTime();
						if (lhsTime > rhsTime)
							return 1;
						else if (lhsTime < rhsTime)
							return -1;
						return 0;
					}
				});

				if (alFutureBriefings.size() > 0) {
					curBriefingObject = (alFutureBriefings.get(0));
				} else {
					// All briefings are past, so the one with the latest start is chosen.
					curBriefingObject = (briefings.get(briefings.size() - 1));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}else{
			// No briefings yields a blank object rather than null.
			curBriefingObject = new Briefings();
		}

		return curBriefingObject;
	}

	/**
	 * Parses and re-formats with the same "hh:mm a" pattern and zone, so the clock time is kept
	 * and only normalised: "9:05 PM" becomes "09:05 PM". Text that does not parse returns "".
	 */
	public static String getHourStr(String time, TimeZone zone) {
		SimpleDateFormat sdfTo = new SimpleDateFormat("hh:mm a");
		sdfTo.setTimeZone(zone);
		try {
			time = sdfTo.format(sdfTo.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
			time = "";
		}
		return time;
	}

	/**
	 * The date and time are read as GMT and shown in zone: "14:30" displays as "08:30 AM" in
	 * America/Chicago during standard time. An unparsable pair formats the instant -1 ms instead
	 * of failing.
	 */
	public static String getHourStr(String date, String time, TimeZone zone) {
		SimpleDateFormat sdfTo = new SimpleDateFormat("hh:mm a");
		sdfTo.setTimeZone(zone);
		return sdfTo.format(getDate(date, time));
	}

	/**
	 * Formats in the device's default zone.
	 */
	public static String getHourStrWithoutTimeZone(String date, String time) {
		SimpleDateFormat sdfTo = new SimpleDateFormat("hh:mm a");
		long d = getDate(date, time);
		return sdfTo.format(new Date(d));

	}

	/**
	 * Same as the zone variant, always using TIME_ZONE.
	 */
	public static String getHourStr(String date, String time) {
		SimpleDateFormat sdfTo = new SimpleDateFormat("hh:mm a");
		sdfTo.setTimeZone(TIME_ZONE);
		long d = getDate(date, time);
		return sdfTo.format(new Date(d));

	}

	/**
	 * Joins the date and time with a space and reads them as GMT. parse accepts trailing text, so
	 * "09:30:00" reads as 09:30. Failure returns -1.
	 */
	public static long getDate(String date, String time) {
		try {
			SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			sdfTo.setTimeZone(TimeZone.getTimeZone("GMT"));
			return sdfTo.parse(date+" "+time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * As above, but reads the text in the given zone.
	 */
	public static long getDate(String date, String time, TimeZone zone) {
		try {
			SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			sdfTo.setTimeZone(zone);
			return sdfTo.parse(date+" "+time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * Returns the first leader whose name matches exactly, and null for a null name or no match.
	 */
	private static Leader fetchLeader(String name){
		if(name != null) {
			for (Leader l : leaderItems) {
				if (l.getName().equals(name)) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Reads type and url from the record's "attributes" object; if either is missing the exception
	 * propagates and the caller skips that record.
	 */
	private static Attributes populateAttributes(JSONObject obj) throws JSONException{

		JSONObject attributesObj = obj.getJSONObject("attributes");

		return new Attributes(attributesObj.getString("type"), attributesObj.getString("url"));
	}

	public static List<String> getCuisineList() {
		return cuisineList;
	}

	/**
	 * True only for non-null text with at least one non-space character: "  " gives false.
	 */
	public static boolean checkString(String str) {
		if (str != null && str.trim().length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Either fine or coarse location is enough for the map's location layer.
	 */
	public static boolean hasLocationPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Scales by densityDpi / 160: 10 dp on a 480 dpi screen gives 30 px.
	 */
	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}

	/**
	 * Hotels are the TravelInfo entries under Attendee whose RecordType Name is "Hotel". Any
	 * JSONException ends the loop, keeping the hotels built so far.
	 */
	private static void buildHotelItems(Context context) {
		hotelItems = new ArrayList<HotelInfo>();

		try {
			JSONArray arrTravelInfo = SettingsManager.getInstance(context)
					.getConsolidatedData().getJSONObject("Attendee").
							getJSONArray("TravelInfo");


			for (int i = 0; i < arrTravelInfo.length(); i++) {
				JSONObject hotelObj = arrTravelInfo.getJSONObject(i);

				if(hotelObj.getJSONObject("RecordType").
						get("Name").equals("Hotel")) {
					HotelInfo hotelInfo = new HotelInfo();
					try {
						// A date that fails to parse leaves all four date texts unset, while the
						// remaining fields below are still filled. A bad check-in date also means
						// the check-out date is never parsed.
						Date coiDate = AppConstants.formatDateYear.parse(hotelObj.getString("Hotel_Check_In_Date__c"));
						Date cooDate = AppConstants.formatDateYear.parse(hotelObj.getString("Hotel_Check_Out_Date__c"));
						hotelInfo.mCheckInDateTxt = AppConstants.formatDate.format(coiDate);
						hotelInfo.mCheckInDayTxt = AppConstants.formatDay.format(coiDate);
						hotelInfo.mCheckOutDateTxt = AppConstants.formatDate.format(cooDate);
						hotelInfo.mCheckOutDayTxt = AppConstants.formatDay.format(cooDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					hotelInfo.mNameTxt = Helper.getString(hotelObj, "Hotel_Name__c", "");
					hotelInfo.mAddressTxt = Helper.getString(hotelObj, "Hotel_Address__c", "");
					hotelInfo.mNotesTxt = Helper.getString(hotelObj, "Hotel_Notes__c", "");
					hotelInfo.mPhoneNumber = Helper.getString(hotelObj, "Phone__c", "");
					// The raw date strings are kept as well as the formatted ones.
					hotelInfo.mCheckInFullDateTxt = Helper.getString(hotelObj, "Hotel_Check_In_Date__c", "");
					hotelInfo.mCheckOutFullDateTxt = Helper.getString(hotelObj, "Hotel_Check_Out_Date__c", "");
					hotelInfo.mConfirmation = Helper.getString(hotelObj, "Hotel_Confirmation_Number__c", "");

					hotelItems.add(hotelInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logistics records come from the same TravelInfo array, filtered on RecordType Name
	 * "Logistics", and are then sorted by pickup time.
	 */
	private static void buildLogisticsItems(Context context) {
		logisticsItems = new ArrayList<LogisticsInfo>();

		try {
			JSONArray arrTravelInfo = SettingsManager.getInstance(context)
					.getConsolidatedData().getJSONObject("Attendee").
							getJSONArray("TravelInfo");


			for (int i = 0; i < arrTravelInfo.length(); i++) {
				JSONObject logisticsObj = arrTravelInfo.getJSONObject(i);

				if(logisticsObj.getJSONObject("RecordType")
						.get("Name").equals("Logistics")) {
					LogisticsInfo logisticsInfo = new LogisticsInfo();

					// A missing pickup time reads as "", which fails to parse below like any
					// unreadable one.
					logisticsInfo.mPickupFullTime = Helper.getString(logisticsObj,
							"Ground_Transport_Pickup_Time__c", "");

					try {
						Date date = AppConstants.formatFullOffsetDateTime.
								parse(logisticsInfo.mPickupFullTime);
						// A copy of the shared AppConstants formatter, so a record without
						// Briefing_Timezone__c is shown in the formatter's own zone, not the
						// previous record's.
						SimpleDateFormat formatPickupDate = (SimpleDateFormat) AppConstants.formatPickupDate.clone();
						logisticsInfo.mPickupFullTimeDate = date;

                        String timeZone = "";

                        // Four abbreviations are mapped to zone IDs: "PST" becomes
                        // America/Los_Angeles. Any other value is passed to TimeZone.getTimeZone
                        // as it stands, which gives GMT for an ID it does not know.
                        if (logisticsObj.has("Briefing_Timezone__c")) {
                            if (logisticsObj.getString("Briefing_Timezone__c").equalsIgnoreCase("IST")) {
                                timeZone = "Asia/Calcutta";
                            } else if (logisticsObj.getString("Briefing_Timezone__c").equalsIgnoreCase("PST")) {
                                timeZone = "America/Los_Angeles";
                            } else if (logisticsObj.getString("Briefing_Timezone__c").equalsIgnoreCase("CST")) {
                                timeZone = "America/Chicago";
                            } else if (logisticsObj.getString("Briefing_Timezone__c").equalsIgnoreCase("EST")) {
                                timeZone = "America/New_York";
                            } else {
                                timeZone = logisticsObj.getString("Briefing_Timezone__c");
                            }

                        }
                        // An absent Briefing_Timezone__c leaves the formatter's own zone in place.
                        if (!timeZone.equalsIgnoreCase("")) {
                            formatPickupDate.setTimeZone(TimeZone.getTimeZone(timeZone));
                        }
						logisticsInfo.mReservationTxt = formatPickupDate.
								format(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}


					logisticsInfo.mConfirmationTxt = Helper.getString(logisticsObj,
							"Ground_Transport_Confirmation_Number__c", "");
					logisticsInfo.mAddressTxt = Helper.getString(logisticsObj, "Ground_Transport_Pickup_Location__c", "");
					logisticsInfo.mNotesTxt = Helper.getString(logisticsObj, "Ground_Notes__c", "");
					logisticsInfo.mDescriptionTxt = Helper.getString(logisticsObj, "Ground_Transport_Description__c", "");
					logisticsInfo.mPhoneNumber = Helper.getString(logisticsObj, "Phone__c", "");

					logisticsItems.add(logisticsInfo);

				}
			}
		} catch (JSONException e) {
		}

		// An entry whose mPickupFullTimeDate was left null by a ParseException sorts last.
		Collections.sort(logisticsItems, new Comparator<LogisticsInfo>() {
			@Override
			public int compare(LogisticsInfo lhs, LogisticsInfo rhs) {
				// Two null dates compare equal; a single null compares as larger, so it sorts
				// after any dated entry.
				if (lhs.mPickupFullTimeDate == null || rhs.mPickupFullTimeDate == null)
					return (lhs.mPickupFullTimeDate == null ? 1 : 0) - (rhs.mPickupFullTimeDate == null ? 1 : 0);
				return lhs.mPickupFullTimeDate.compareTo(rhs.mPickupFullTimeDate);
			}
		});
	}

	/**
	 * Flight records are read from TravelInfo. The date, time and zone fields use getString
	 * without a default, so a flight missing one throws and ends the loop for all later records.
	 */
	private static void buildFlightItems(Context context) {
		flightItems = new ArrayList<FlightInfo>();

		try {
			JSONArray arrTravelInfo = SettingsManager.getInstance(context)
					.getConsolidatedData().getJSONObject("Attendee").
							getJSONArray("TravelInfo");


			for (int i = 0; i < arrTravelInfo.length(); i++) {
				JSONObject flightObj = arrTravelInfo.getJSONObject(i);

				if(flightObj.getJSONObject("RecordType").
						get("Name").equals("Flight")) {
					FlightInfo flightInfo = new FlightInfo();

					flightInfo.mSrcDateTxt = (flightObj.getString("Flight_Departure_Date__c"));
					flightInfo.mSrcTimeLocalTxt = flightObj.getString("Flight_Depart_Time_local__c");
					flightInfo.mSrcTimezoneTxt = flightObj.getString("Flight_Departure_Timezone__c");
					flightInfo.mSrcTimeTxt = flightInfo.mSrcTimeLocalTxt;

					flightInfo.mDestCodeTxt = Helper.getString(flightObj, "Arriving_Airport__c", "");
					flightInfo.mDestNameTxt = Helper.getString(flightObj, "Arriving_City__c", "");
					flightInfo.mDestDateTxt = (flightObj.getString("Flight_Arrival_Date__c"));
					flightInfo.mDestTimeLocalTxt = flightObj.getString("Flight_Arrival_Time_local__c");
					flightInfo.mDestTimezoneTxt = flightObj.getString("Flight_Arrival_Timezone__c");
					flightInfo.mDestTimeTxt = flightInfo.mDestTimeLocalTxt;

					try {
						// This parse uses the shared formatter's own zone and only feeds mTimeTxt
						// below.
						Date dateSrc = AppConstants.formatFullDateTime.
								parse(flightInfo.mSrcDateTxt+"T"+flightInfo.mSrcTimeLocalTxt);

						// The departure zone text also sets the flight's sort time.
						flightInfo.setSortTime(new Time(flightInfo.mSrcTimezoneTxt));

						// A copy of the shared AppConstants formatter, so setting its zone leaves
						// the raw parse above in the device's zone for every flight.
						SimpleDateFormat formatTmp = (SimpleDateFormat) AppConstants.formatFullDateTime.clone();
						// An unknown zone ID gives GMT, which shifts the duration without any
						// error.
						formatTmp.setTimeZone(TimeZone.getTimeZone(flightInfo.mSrcTimezoneTxt));
						Date dateTmpSrc = formatTmp.parse(flightInfo.mSrcDateTxt + "T" + flightInfo.mSrcTimeLocalTxt);
						flightInfo.setCalSrc(dateTmpSrc);

						formatTmp.setTimeZone(TimeZone.getTimeZone(flightInfo.mDestTimezoneTxt));
						Date dateTmpDest = formatTmp.parse(flightInfo.mDestDateTxt + "T" + flightInfo.mDestTimeLocalTxt);
						flightInfo.setCalDest(dateTmpDest);

						// Each local time is read in its own zone, so the difference is the flight
						// time. Example: departing 10:00 in New York and arriving 13:00 in Los
						// Angeles during daylight time gives 6 h.
						long durationTime = dateTmpDest.getTime() - dateTmpSrc.getTime();
						// Integer division truncates toward zero before abs, so a negative span
						// keeps its size: −90 minutes shows as "01:30". A flight of 23,400,000 ms
						// gives 6 hours and 30 minutes, shown as "06:30".
						long minutes = Math.abs((durationTime / (1000 * 60)) % 60);
						long hours = Math.abs(durationTime / (1000 * 60 * 60));
						flightInfo.mInfoTimeTxt = String.format("%02d:%02d", hours, minutes);

						flightInfo.mTimeTxt = AppConstants.formatFlightDate.format(dateSrc);

					} catch (ParseException e) {
						e.printStackTrace();
					}

					// These optional fields are read after the parse block, so they are set even
					// when parsing failed.
					flightInfo.mNameTxt = Helper.getString(flightObj, "Airline__c", "");
					flightInfo.mNumberTxt = Helper.getString(flightObj, "Flight_Number__c", "");
					flightInfo.mSrcNameTxt = Helper.getString(flightObj, "Departing_City__c", "");
					flightInfo.mSrcCodeTxt = Helper.getString(flightObj, "Departing_Airport__c", "");

					flightInfo.mInfoSeatTxt = Helper.getString(flightObj,
							"Flight_Departure_Seat__c", "");
					flightInfo.mInfoConfirmationTxt = Helper.getString(flightObj,
							"Flight_Confirmation_Number__c", "");
					flightInfo.mSrcFullTimeTxt = Helper.getString(flightObj,
							"Flight_Departure_Time__c", "");
					flightInfo.mDestFullTimeTxt = Helper.getString(flightObj,
							"Flight_Arrival_Time__c", "");

					flightItems.add(flightInfo);

				}
			}
		} catch (JSONException e) {
		}
	}

	public static List<HotelInfo> getHotelItems() {
		return hotelItems;
	}

	public static List<FlightInfo> getFlightItems() {
		return flightItems;
	}

	public static List<LogisticsInfo> getLogisticsItems() {
		return logisticsItems;
	}

}
