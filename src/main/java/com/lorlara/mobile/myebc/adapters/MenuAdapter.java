package com.lorlara.mobile.myebc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.R;

/**
 * A row per side-menu entry with its icon and title; the selected row is highlighted.
 */
public class MenuAdapter extends ArrayAdapter<MenuItem> {

	private int mSelectedPosition = -1;

	public MenuAdapter(Context context) {
		this(context, MenuItem.values());
	}

	protected MenuAdapter(Context context, MenuItem[] items) {
		super(context, 0, items);
	}

	/**
	 * Marks the row at the position; -1 (an item that is not listed) marks none.
	 */
	public void setSelectedItem(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.menu_list_item, null);
		}
		MenuItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.menu_item_icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.menu_item_title)).setText(item.getTitle());
		convertView.setBackgroundColor(position == mSelectedPosition
				? getContext().getResources().getColor(R.color.orange) : Color.TRANSPARENT);
		return convertView;
	}
}
