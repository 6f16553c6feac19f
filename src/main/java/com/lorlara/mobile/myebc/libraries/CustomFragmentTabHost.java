package com.lorlara.mobile.myebc.libraries;

import android.content.Context;
import android.support.v13.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The tab host of the tabbed screens (fragment_tabs), a FragmentTabHost over android.app.Fragment.
 */
public class CustomFragmentTabHost extends FragmentTabHost {

	public CustomFragmentTabHost(Context context) {
		super(context);
	}

	public CustomFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
