/*
 * Sends the typed e-mail and PIN to the server and chains the follow-up work in the listener. The
 * key is stored first, then read back from settings as the token for the consolidated data
 * request. A failure of either request shows the error's message in a short toast and leaves this
 * screen open.
 */
package com.lorlara.mobile.myebc.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.fragments.DashboardFragment;
import com.lorlara.mobile.myebc.utils.SettingsManager;
import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.gitlab.tallazo.network.interfaces.AuthorizationListener;
import com.gitlab.tallazo.network.interfaces.ConsolidatedDataListener;

import org.json.JSONObject;

/**
 * Sign-in with e-mail and PIN. On the server's key the token is stored, the consolidated data is
 * loaded and stored as the dashboard's refresh stores it, and the main screen opens.
 */
public class LoginActivity extends Activity {

	private EditText mEmail;
	private EditText mPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mEmail = (EditText) findViewById(R.id.login_email);
		mPin = (EditText) findViewById(R.id.login_pin);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are sent as typed, with no trimming and no check for empty values
				// here.
				RequestServerNetworkCalls.getInstance(LoginActivity.this).requestAuthorization(
						mEmail.getText().toString(), mPin.getText().toString(), mAuthorizationListener);
			}
		});
	}

	private final AuthorizationListener mAuthorizationListener = new AuthorizationListener() {
		@Override
		public void authorizationPassedWithKey(String key) {
			final SettingsManager settings = SettingsManager.getInstance(LoginActivity.this);
			settings.storeAuthToken(key);
			RequestServerNetworkCalls.getInstance(LoginActivity.this).getConsolidatedData(
					settings.getAuthToken(), new ConsolidatedDataListener() {
				@Override
				public void consolidatedDataReceived(final JSONObject json) {
					// The raw JSON is saved before the parsing thread starts, so it is kept even
					// if parsing fails.
					settings.setConsolidatedData(json);
					// Parsing and the items' geocoding run off the main thread, as in the dashboard.
					new Thread(new Runnable() {
						@Override
						public void run() {
							DashboardFragment.storeConsolidatedData(settings, getApplicationContext(), json);
							// Starting the next screen must happen on the main thread, and only
							// after storing has returned.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									startActivity(new Intent(LoginActivity.this, MainNavigationActivity.class));
									// Finishing removes the sign-in screen, so back does not
									// return to it.
									finish();
								}
							});
						}
					}).start();
				}

				@Override
				public void consolidatedDataFailedWithError(Error error) {
					showError(error);
				}
			});
		}

		@Override
		public void authorizationFailedWithError(Error error) {
			showError(error);
		}
	};

	private void showError(Error error) {
		Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
