/*
 * Lets the attendee view their profile and change their dietary preference and whether their
 * contact details are shared. Once the view exists, it takes the widget references and sets the
 * save listener. It also asks the server for the attendee's preferences with the saved auth token,
 * stores the reply in the shared attendee data object and fills the widgets from it. Saving sends
 * the two editable values back; on success it shows a message and moves to the dashboard.
 * hasChangedPreferences compares the widgets with the shared attendee data, so it reflects the
 * last reply that was stored.
 */
package com.lorlara.mobile.myebc.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.utils.AttendeeData;
import com.lorlara.mobile.myebc.utils.SettingsManager;
import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.gitlab.tallazo.network.interfaces.AttendeePreferencesListener;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Fragment that controls the App Settings page
 */
public class SettingsFragment extends Fragment {

	/**
	 * Set in saveUIReferences and valid only while this fragment's view exists.
	 */
	private Button mSaveBtn;
	/**
	 * Name and company are shown as plain text views and are never sent on save; only the diet
	 * field and the share switch are.
	 */
	private TextView setting_name;
	private TextView setting_company_name;
	private EditText setting_diet_restrictions;
	private Switch settings_share_info;

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// References must be taken first, since the reply callback and setOnClickListeners both
		// use these fields.
		saveUIReferences(view);
		String token = SettingsManager.getInstance(getActivity())
				.getAuthToken();

		// The request runs before the save listener is set, but the widgets are filled only when
		// the reply arrives, so the user can press save before the stored values are shown.
		RequestServerNetworkCalls.getInstance(getActivity())
				.getAttendeePreferences(token, new AttendeePreferencesListener() {
			@Override
			public void attendeePreferencesReceived(JSONObject responseJSON) {
				// Store the data for future use
				AttendeeData.getInstance().setData(responseJSON);
				// The data is stored in the attendee singleton before the UI update, so
				// hasChangedPreferences later compares against the same values the screen shows.
				updateUIwithSavedData();
			}

			// A failed fetch leaves the widgets as the layout inflated them, with no message to
			// the user.
			@Override
			public void attendeePreferencesFailedWithError(Error error) {

			}

			@Override
			public void attendeePreferencesUpdated(JSONObject responseJSON) {

			}
		});
		setOnClickListeners();
	}

	/**
	 * Updates the UI with the user's saved profile data
	 */
	public void updateUIwithSavedData() {


		// Reads all four values from the singleton, so it is meaningful only after setData; the
		// switch mirrors shareContact.
		setting_name.setText(AttendeeData.getInstance().name);
		setting_company_name.setText(AttendeeData.getInstance().company_name);
		setting_diet_restrictions.setText(AttendeeData.getInstance().dietaryPreferences);
		settings_share_info.setChecked(AttendeeData.getInstance().shareContact);
	}

	/**
	 * Saves references to all the needed UI elements
	 */
	private void saveUIReferences(View view) {

		mSaveBtn = (Button) view.findViewById(R.id.btn_save);

		setting_name = (TextView) view.findViewById(R.id.setting_name);
		setting_company_name = (TextView) view
				.findViewById(R.id.setting_company_name);
		setting_diet_restrictions = (EditText) view
				.findViewById(R.id.setting_diet_restrictions);

		settings_share_info = (Switch) view
				.findViewById(R.id.settings_share_info);

	}

	/**
	 * Applies onClickListeners to all the needed elements
	 */
	private void setOnClickListeners() {

		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePreferences();
			}
		});
	}

	/**
	 * Sends only the two editable values, the switch state going as the text "true" or "false"
	 * under shareContactInfo. The auth token is read again at save time rather than reused from
	 * onViewCreated.
	 */
	public void savePreferences() {
		Hashtable<String, String> preferences = new Hashtable<>();
		preferences.put("dietaryPreference", setting_diet_restrictions.getText().toString());
		preferences.put("shareContactInfo", Boolean.toString(settings_share_info.isChecked()));


		String token = SettingsManager.getInstance(getActivity())
				.getAuthToken();

		RequestServerNetworkCalls.getInstance(getActivity())
				.updateAttendeePreferences(token, preferences, new AttendeePreferencesListener() {
			@Override
			public void attendeePreferencesUpdated(JSONObject responseJSON) {
				// The screen may have left its activity before the answer came.
				if (getActivity() == null) {
					return;
				}
				// On success the user leaves this screen: a short toast, then the host activity,
				// cast to MainNavigationActivity, switches to the dashboard.
				Toast.makeText(getActivity(), "Preferences successfully updated", Toast.LENGTH_SHORT).show();
				((MainNavigationActivity)getActivity()).redirectToFragment(MenuItem.DASHBOARD);
			}

			@Override
			public void attendeePreferencesFailedWithError(Error error) {
				// Same guard as on success; a failure only shows a toast and leaves the edited
				// values on screen so the user can try again.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "An error occurred while updating preferences", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void attendeePreferencesReceived(JSONObject responseJSON) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posted on every resume so that subscribers to MenuItem events learn the settings screen
		// is in front.
		EventBus.getDefault().post(MenuItem.SETTING);
	}

	/**
	 * True when the switch differs from the stored shareContact or the diet text differs from
	 * dietaryPreferences by exact, case-sensitive comparison; e.g. stored "Vegan" against typed
	 * "vegan" counts as changed. Name and company are not compared.
	 */
	public boolean hasChangedPreferences(){
		return (AttendeeData.getInstance().shareContact != settings_share_info.isChecked()) ||
				(!AttendeeData.getInstance().dietaryPreferences.equals(setting_diet_restrictions.getText().toString()));
	}
}
