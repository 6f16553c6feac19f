/*
 * Shows a single flight. newInstance stores the FlightInfo in the argument bundle under "model",
 * and onCreateView reads it back and looks up each field view once into a ViewHolder. setViewData
 * copies the model's texts into those views. It runs when the view is created and again on every
 * onResume, and it returns at once when the arguments held no model.
 */
package com.lorlara.mobile.myebc.fragments.travelinfo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.FlightInfo;

/**
 * A single fragment that holds and displays one flight
 */
public class FlightInfoFragment extends Fragment {

    /**
     * Read from the arguments in each onCreateView; stays null when the bundle has no "model"
     * entry.
     */
    private FlightInfo mModel;

    /**
     * Holds each view after a single lookup, so the repeated setViewData calls do not search the
     * layout again.
     */
    private static class ViewHolder {
        public ImageView mIconImage;
        public TextView mNameTxt, mTimeTxt;
        public TextView mSrcCodeTxt, mSrcNameTxt, mSrcTimeTxt;
        public TextView mNumberTxt;
        public TextView mDestCodeTxt, mDestNameTxt, mDestTimeTxt;
        public TextView mInfoSeatTxt, mInfoConfirmationTxt, mInfoTimeTxt;
        public TextView mDetailsTxt;
    }
    private ViewHolder mViewHolder;


    public FlightInfoFragment() {}

    /**
     * Passing the model through arguments, together with the public empty constructor, lets the
     * framework recreate this fragment with its model when it restores state.
     */
    public static FlightInfoFragment newInstance(FlightInfo model) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("model", model);
        FlightInfoFragment fragment = new FlightInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Requires creation through newInstance: without an arguments bundle, getArguments returns
        // null.
        mModel = getArguments().getParcelable("model");

        View rootView = inflater.inflate(R.layout.fragment_flight_info, container, false);

        // Look up view elements
        mViewHolder = new ViewHolder();
        mViewHolder.mIconImage = (ImageView) rootView.findViewById(R.id.flight_icon);
        mViewHolder.mNameTxt = (TextView) rootView.findViewById(R.id.flight_name_txt);
        mViewHolder.mTimeTxt = (TextView) rootView.findViewById(R.id.flight_time_txt);

        mViewHolder.mSrcCodeTxt = (TextView) rootView.findViewById(R.id.flight_src_code);
        mViewHolder.mSrcNameTxt = (TextView) rootView.findViewById(R.id.flight_src_name);
        mViewHolder.mSrcTimeTxt = (TextView) rootView.findViewById(R.id.flight_src_time);
        mViewHolder.mNumberTxt = (TextView) rootView.findViewById(R.id.flight_number_txt);
        mViewHolder.mDestCodeTxt = (TextView) rootView.findViewById(R.id.flight_dest_code);
        mViewHolder.mDestNameTxt = (TextView) rootView.findViewById(R.id.flight_dest_name);
        mViewHolder.mDestTimeTxt = (TextView) rootView.findViewById(R.id.flight_dest_time);

        mViewHolder.mInfoSeatTxt = (TextView) rootView.findViewById(R.id.flight_info_seat_txt);
        mViewHolder.mInfoConfirmationTxt = (TextView) rootView.findViewById(R.id.flight_info_confirmation_txt);
        mViewHolder.mInfoTimeTxt = (TextView) rootView.findViewById(R.id.flight_info_flight_time_txt);

        mViewHolder.mDetailsTxt = (TextView) rootView.findViewById(R.id.flight_details_txt);

        // Fills the views immediately, so the page has content before its first resume.
        setViewData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes the same texts again on every return to the foreground.
        setViewData();
    }

    private void setViewData() {

        // With no model the views keep their layout defaults.
        if (mModel == null) return;

        // Every flight page shows the same icon.
        mViewHolder.mIconImage.setImageResource(R.drawable.ic_flight_orange);
        mViewHolder.mNameTxt.setText(mModel.mNameTxt);
        mViewHolder.mTimeTxt.setText(mModel.mTimeTxt);

        mViewHolder.mSrcCodeTxt.setText(mModel.mSrcCodeTxt);
        mViewHolder.mSrcNameTxt.setText(mModel.mSrcNameTxt);
        mViewHolder.mSrcTimeTxt.setText(mModel.mSrcTimeTxt);
        mViewHolder.mNumberTxt.setText(mModel.mNumberTxt);
        mViewHolder.mDestCodeTxt.setText(mModel.mDestCodeTxt);
        mViewHolder.mDestNameTxt.setText(mModel.mDestNameTxt);
        mViewHolder.mDestTimeTxt.setText(mModel.mDestTimeTxt);

        mViewHolder.mInfoSeatTxt.setText(mModel.mInfoSeatTxt);
        mViewHolder.mInfoConfirmationTxt.setText(mModel.mInfoConfirmationTxt);
        mViewHolder.mInfoTimeTxt.setText(mModel.mInfoTimeTxt);

        mViewHolder.mDetailsTxt.setText(mModel.mDetailsTxt);
    }

}
