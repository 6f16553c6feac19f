/*
 * Shows agenda sessions as rows with the start hour, name, description and an icon chosen by
 * session type. Clicking a row posts a SessionDetailEvent for its session on the default EventBus.
 * The hour is formatted in the zone given to setTimeZone, or else in the zone of the current
 * briefing. With neither, the hour text is not set. Every row reports itself as enabled.
 */
package com.lorlara.mobile.myebc.adapters.myvisit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.Briefings;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.SessionDetailEvent;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MyVisitSessionAdapter extends ArrayAdapter<Briefings.Session> {

    /**
     * Maps a session type to its icon drawable. Keys must match the type exactly, dashes included:
     * "Departure – Car" uses a different dash from "Departure - Air". Any type not listed gets the
     * air-departure icon. The map is unmodifiable once the class is loaded.
     */
    private static final Map<String, Integer> iconMap =
            Collections.unmodifiableMap(new HashMap<String, Integer>() {
                {
                    put("Departure – Car", R.drawable.session_icon_departure_car);
                    put("Food", R.drawable.session_icon_food);
                    put("Break", R.drawable.session_icon_break);
                    put("Customer objectives session", R.drawable.session_icon_customer);
                    put("Summary/wrap up", R.drawable.session_icon_sum);
                    put("Adaptive Automation", R.drawable.session_icon_automation);
                    put("BMC General", R.drawable.session_icon_bmc);
                    put("Intuitive Experience", R.drawable.session_icon_intuitive);
                    put("Roundtable", R.drawable.session_icon_roundtable);
                    put("Actionable Intelligence", R.drawable.session_icon_intelligence);
                    put("Optimized Infrastructure & Cost", R.drawable.session_icon_optimized);
                    put("Agile Applications", R.drawable.session_icon_agile_application);
                    put("Compliance & Risk Management", R.drawable.session_icon_compilience_risk);
                    put("Welcome", R.drawable.session_icon_handshake);
                    put("Departure - Air", R.drawable.session_icon_departure_air);
                }});

    /**
     * Null until setTimeZone is called. While null, getView falls back on the current briefing's
     * zone.
     */
    private TimeZone timeZone = null;

    public MyVisitSessionAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    public MyVisitSessionAdapter(Context context, int resourceId, List<Briefings.Session> sessions) {
        super(context, resourceId, sessions);
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates only when the list offers no recycled row. Otherwise the passed view is
        // refilled.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.my_visit_agenda_item, null);
        }

        // Every row is painted white, whether it is new or recycled.
        view.setBackgroundColor(Color.WHITE);

        final Briefings.Session session = getItem(position);

        // With a null item, a recycled row keeps the texts, icon and click listener from its last
        // binding.
        if (session != null) {
            TextView txtRoomAndDate = (TextView) view.findViewById(R.id.txtRoomAndDate);
            if (timeZone != null) {
                txtRoomAndDate.setText(Helper.getHourStr(session.startDate, session.startTime, timeZone));
            } else {
                // With no briefing stored either, the hour is not set, so a recycled row keeps its
                // previous hour.
                if (Helper.getCurrentBriefing(getContext()) != null)
                    txtRoomAndDate.setText(Helper.getHourStr(session.startDate, session.startTime,
                            TimeZone.getTimeZone(Helper.getCurrentBriefing(getContext()).timeZone)));
            }
            ((TextView) view.findViewById(R.id.txtSessionName)).setText(session.name);
            ((TextView) view.findViewById(R.id.txtDescription)).setText(session.description);

            // Integer rather than int, so a type missing from the map gives null and not an
            // unboxing error. For example, a type of "Lunch" yields null, which selects the
            // air-departure icon.
            Integer iconRes = iconMap.get(session.type);
            ((ImageView) view.findViewById(R.id.myvisit_agenda_item_icon)).setImageResource((iconRes != null) ? iconRes : R.drawable.session_icon_departure_air);

            // A new listener is set on each binding, capturing this row's session. A recycled row
            // therefore posts the session it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new SessionDetailEvent(session));
                }
            });
        }

        return view;
    }

    /**
     * Reporting every item as enabled lets the list treat each row as clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
