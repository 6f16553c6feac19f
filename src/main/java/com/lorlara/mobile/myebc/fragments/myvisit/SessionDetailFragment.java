/*
 * Shows one agenda session: briefing title, session name, room and time in the current briefing's
 * time zone, description, and the leader's photo and name when there is one. The session arrives
 * only through the one-argument constructor, hence the ValidFragment suppression, and the instance
 * is retained so the session survives activity rebuilds. A date label pops the back stack to go
 * back. A map button opens a floor-plan PDF through a web document viewer, and the bottom bar is
 * shown only for one city.
 */
package com.lorlara.mobile.myebc.fragments.myvisit;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.Briefings;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.SettingsManager;
import com.makeramen.RoundedImageView;

@SuppressLint("ValidFragment")
public class SessionDetailFragment extends Fragment {

	private SettingsManager mSetting;
	private Briefings.Session mSession;

	/**
	 * The framework needs a no-argument constructor, and an instance made through it has no
	 * session.
	 */
	public SessionDetailFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session comes only through the constructor, so this instance (and the session with
		// it) is kept when the activity is rebuilt, rather than made anew without one.
		setRetainInstance(true);
		// getActivity is available in onCreate because the fragment is already attached at that
		// point.
		mSetting = SettingsManager.getInstance(getActivity());
	}

	public SessionDetailFragment(Briefings.Session session) {
		mSession = session;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_session_detail,
				container, false);

		// Populate session details
		((TextView) view.findViewById(R.id.txtBriefingTitle))
				.setText(mSession.briefingTitle);
		((TextView) view.findViewById(R.id.txtSessionName))
				.setText(mSession.name);
		((TextView) view.findViewById(R.id.txtRoomAndDate)).setText(mSession
				.getRoomAndDateString(Helper.getCurrentBriefing(getActivity())
						.timeZone));
		((TextView) view.findViewById(R.id.txtDescription))
				.setText(mSession.description);

		// The leader is optional. INVISIBLE hides that block but keeps its space in the layout.
		if (mSession.leader != null) {
			RoundedImageView icon = (RoundedImageView) view
					.findViewById(R.id.myvisit_agenda_detail_icon);
			mSession.leader.populatePhoto(icon);
			((TextView) view
					.findViewById(R.id.myvisit_agenda_detail_leader_name))
					.setText(mSession.leader.getName());
		} else {
			view.findViewById(R.id.session_leader).setVisibility(View.INVISIBLE);
		}

		((TextView) view.findViewById(R.id.myvisit_agenda_briefing_date))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// executePendingTransactions makes the pop take effect at once instead of
						// on a later pass of the main loop.
						getFragmentManager().popBackStack();
						getFragmentManager().executePendingTransactions();
					}
				});
		
		((TextView) view.findViewById(R.id.btnShowMap))
        .setOnClickListener(new View.OnClickListener() {             
            @Override
            public void onClick(View v) {
                // The PDF address is passed unencoded as the url parameter of the viewer, and
                // ACTION_VIEW hands it to whatever app handles web links.
                final Intent intent = new Intent(Intent.ACTION_VIEW,                        
                        Uri.parse("http://docs.google.com/gview?embedded=true&url="
                                  + "http://media.corp-cms.example/documents/EBC+floor+plan.pdf"));
                                  startActivity(intent);
            }
        });

        // The match ignores case. For any other city, GONE removes the bar and its space.
        if(Helper.getCurrentBriefing(getActivity()).city.equalsIgnoreCase("Houston")){
 		   view.findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
 		}
 		else{
 			view.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
 		}

		return view;
	}

}
