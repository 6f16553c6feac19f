/*
 * Shows one speaker's photo, name, bio, phone and email, read from the "item" Parcelable argument
 * on each resume. The phone line places a call and the email line opens a mail chooser. A call
 * needs CALL_PHONE. A tap without that permission only requests it, and onRequestPermissionsResult
 * replays the tap through performClick once it is granted, which runs the same listener again.
 * onPause clears the image view the Leader was given by populatePhoto in onResume, so the two
 * calls form a pair.
 */
package com.lorlara.mobile.myebc.fragments.myvisit;

import android.Manifest;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.Leader;
import com.lorlara.mobile.myebc.utils.Helper;
import com.makeramen.RoundedImageView;

import de.greenrobot.event.EventBus;

public class MyVisitLeaderDetailFragment extends Fragment {

	/**
	 * This code is matched only in onRequestPermissionsResult to tell the call-permission answer
	 * apart.
	 */
	private static final int REQUEST_CODE_CALL_PHONE = 5;

	private Leader mItem;

	public MyVisitLeaderDetailFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(
				R.layout.fragment_myvisit_leader_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.myvisit_leader_detail_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();

		EventBus.getDefault().post(MenuItem.MY_VISIT);
		// The fragment must be created with arguments that hold an "item" Leader. The value is
		// read again on each resume, so mItem is always set when the click listeners run.
		mItem = getArguments().getParcelable("item");
		View view = getView();

		RoundedImageView icon = (RoundedImageView) view
				.findViewById(R.id.myvisit_leader_detail_icon);
		// The Leader keeps this image view until onPause hands it null.
		mItem.populatePhoto(icon);
		((TextView) view.findViewById(R.id.myvisit_leader_detail_name))
				.setText(mItem.getName());
		((TextView) view.findViewById(R.id.myvisit_leader_detail_about))
				.setText(mItem.getBio());

		TextView phone = (TextView) view
				.findViewById(R.id.myvisit_leader_detail_phone_contact);
		phone.setText(mItem.getPhone());
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNumber = mItem.getPhone();
				// An empty or rejected number makes the tap do nothing.
				if (Helper.checkString(phoneNumber)) {
					// ACTION_CALL needs CALL_PHONE; without it the permission is asked for and
					// onRequestPermissionsResult calls once it is granted.
					if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						// Returning here means no call happens on this tap. If the user grants the
						// permission, the callback below performs the tap again.
						requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
						return;
					}
					Intent phoneCallIntent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phoneNumber));
					startActivity(phoneCallIntent);
				}
			}
		});

		TextView emailContact = (TextView) view
				.findViewById(R.id.myvisit_leader_detail_contact);
		emailContact.setText(mItem.getEmail());
		emailContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to mail apps. EXTRA_EMAIL takes an
				// array, here with one address.
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { mItem.getEmail() });
				// If no app can handle the intent, the tap ends quietly with nothing opened.
				try {
					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
				} catch (ActivityNotFoundException ex) {
					// swallow error
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked, because a single permission was requested. A denial
		// does nothing, and the next tap asks again.
		if (requestCode == REQUEST_CODE_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// The replayed click now passes the permission check and starts the call.
			getView().findViewById(R.id.myvisit_leader_detail_phone_contact).performClick();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// This undoes the link made by populatePhoto in onResume.
		mItem.setPhotoImageView(null);
	}

}
