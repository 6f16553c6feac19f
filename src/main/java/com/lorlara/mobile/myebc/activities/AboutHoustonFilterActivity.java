/*
 * Lets the user edit a Filter looked up by the category in the "filterKey" extra, then either
 * commit or cancel those edits when leaving. A seek bar sets a distance in tenths. For the
 * "RESTAURANT" category only, a grid of cuisine toggle buttons, headed by an exclusive "All"
 * button, adds or removes "cuisine" values. Each control writes into mFilter as it changes; the
 * apply button calls commit, the cancel button calls cancel, and both finish the activity.
 */
package com.lorlara.mobile.myebc.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.ToggleButton;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.utils.Filter;
import com.lorlara.mobile.myebc.utils.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter activity for about houston
 */
public class AboutHoustonFilterActivity extends Activity {
	/**
	 * Set in onCreate before any control is wired, so every listener below can use it.
	 */
	private Filter mFilter;
	
	/**
	 * Holds only the cuisine toggles, not the All button, so the All listener can uncheck them in
	 * one pass.
	 */
	private final List<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	private ToggleButton mAllButton;
	/**
	 * Makes All exclusive. Checking it unchecks every cuisine toggle. Tapping it while it is
	 * checked turns it straight back on, so it cannot be switched off directly. Either way
	 * clearFilter is called.
	 */
	private final OnClickListener onAllClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (mAllButton.isChecked()) {
				for (ToggleButton button : mToggleButtons) {
					button.setChecked(false);
				}
			} else {
				mAllButton.setChecked(true);
			}
			mFilter.clearFilter();
		}
	};

	private final OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			ToggleButton btn = (ToggleButton)v;
			String cuisine = btn.getText().toString().trim();
			// The first cuisine picked while All is on turns All off and clears the filter before
			// this cuisine is added. Unchecking the last cuisine leaves All off.
			if (mAllButton.isChecked()) {
				mAllButton.setChecked(false);
				mFilter.clearFilter();
			}
			
			if (btn.isChecked()) {
				mFilter.addFilter("cuisine", cuisine);
			} else {
				mFilter.removeFilter("cuisine", cuisine);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about_houston_filter);
		
		Bundle extra = this.getIntent().getExtras();
		String category = extra.getString("filterKey");
		mFilter = Helper.getFilter(category);
		
		SeekBar distanceFilter = (SeekBar)findViewById(R.id.ah_filter_distance_seekbar);
		distanceFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is in tenths of the distance: 25 stores 2.5. Progress 0 removes the
				// distance filter instead of storing zero.
				if (progress ==0) {
					mFilter.removeFilter("distance");
				} else {
					mFilter.addFilter("distance", Float.valueOf((float)progress/10));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
		});
		
		// Float.MAX_VALUE means no distance filter, so the bar stays at 0; a stored 2.5 restores
		// as progress 25. The listener is already set, so this call also fires onProgressChanged,
		// which adds the same value again.
		Float distanceFilterValue = mFilter.getDistanceFilter();
		if (distanceFilterValue < Float.MAX_VALUE) {
			distanceFilter.setProgress(Math.round(distanceFilterValue * 10));
		}
		
		View cancel = findViewById(R.id.ab_filter_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFilter.cancel();
				AboutHoustonFilterActivity.this.finish();
			}
		});
		
		View apply = findViewById(R.id.ab_filter_apply);
		apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFilter.commit();
				AboutHoustonFilterActivity.this.finish();
			}
		});
		
		
		LinearLayout cuisineLayout = (LinearLayout)findViewById(R.id.ah_filter_cuisine_layout);
		// Outside restaurants, mAllButton stays null and neither cuisine click listener is ever
		// attached.
		if (!category.equals("RESTAURANT")) {
			cuisineLayout.setVisibility(View.GONE);
		} else {
			cuisineLayout.setVisibility(View.VISIBLE);
			LinearLayout layout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.about_houston_cuisine_filter, cuisineLayout, false);
			mAllButton = createButton("All", onAllClickListener); 
			layout.addView(mAllButton );
			cuisineLayout.addView(layout);
			
			List<String> list = Helper.getCuisineList();
			// A row holds getColumns() buttons, counting All, which takes the first slot. With 3
			// columns, cuisines 1 and 2 join All, and i = 3 and i = 6 each start a new row.
			for (int i=1; i<=list.size(); i++) {
				String cuisineLabel = list.get(i-1);
				if (i % getColumns() == 0) {
					layout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.about_houston_cuisine_filter, cuisineLayout, false);
					cuisineLayout.addView(layout);
				}
				ToggleButton button = createButton(cuisineLabel, onClickListener); 
				layout.addView(button);
				mToggleButtons.add(button);
			}
			
			// Runs after every button has taken its checked state from the filter, and checks All
			// only when no cuisine is stored.
			if (mFilter.getCuisineFilter().isEmpty()) {
				mAllButton.setChecked(true);
			}
		}
	}

	/**
	 * Chooses buttons per row from screen density. Low and medium give 2; high, xhigh and 400 give
	 * 3; any other density, such as xxhigh, gives 4.
	 */
	private int getColumns() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int dpi = metrics.densityDpi;
		switch (dpi) {
		    case (DisplayMetrics.DENSITY_LOW):
		    case (DisplayMetrics.DENSITY_MEDIUM):
		    	return 2;
		    case (DisplayMetrics.DENSITY_HIGH):
		    case (DisplayMetrics.DENSITY_XHIGH):
		    case (DisplayMetrics.DENSITY_400):
		    	return 3;
		    default:
		    	return 4;
		}
	}
	
	/**
	 * Text on and text off both equal the label, so toggling changes only the background and
	 * colour state. Weight 1 shares a row's width among its buttons, with a 2dp margin on each
	 * side and a 60 by 40dp minimum size. The initial checked state is whether the current cuisine
	 * filter contains the label.
	 */
	private ToggleButton createButton(String label, OnClickListener listener) {
		ToggleButton btn = new  ToggleButton(this); 
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		params.weight = 1.0f;
		params.setMargins((int)Helper.convertDpToPixel(2, this), 0, (int)Helper.convertDpToPixel(2, this), 0);
		btn.setLayoutParams(params); 
		btn.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		btn.setBackgroundResource(R.drawable.filter_toggle);
		btn.setMinWidth((int)Helper.convertDpToPixel(60, this));
		btn.setMinHeight((int)Helper.convertDpToPixel(40, this));
		btn.setText(label);
		btn.setTextOn(label);
		btn.setTextOff(label);
		btn.setTextColor(getResources().getColorStateList(R.drawable.filter_btn_color));
		btn.setOnClickListener(listener);
		boolean checked = mFilter.getCuisineFilter().contains(label);
		btn.setChecked(checked);
		return btn;		
	}
}
