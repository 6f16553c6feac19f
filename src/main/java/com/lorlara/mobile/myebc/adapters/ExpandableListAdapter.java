package com.lorlara.mobile.myebc.adapters;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * The FAQ's expandable list: group and child rows bound from maps, with separate layouts for an
 * expanded and a collapsed group.
 */
public class ExpandableListAdapter extends SimpleExpandableListAdapter {

	public ExpandableListAdapter(Context context, List<? extends Map<String, ?>> groupData,
			int expandedGroupLayout, int collapsedGroupLayout, String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData, int childLayout,
			String[] childFrom, int[] childTo) {
		super(context, groupData, expandedGroupLayout, collapsedGroupLayout, groupFrom, groupTo,
				childData, childLayout, childFrom, childTo);
	}
}
