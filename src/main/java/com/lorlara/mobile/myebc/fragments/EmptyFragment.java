package com.lorlara.mobile.myebc.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An empty screen, for menu entries without one of their own.
 */
public class EmptyFragment extends Fragment {

	public static EmptyFragment newInstance() {
		return new EmptyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
