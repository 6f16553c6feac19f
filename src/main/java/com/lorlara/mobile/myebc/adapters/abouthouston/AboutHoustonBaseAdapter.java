/*
 * Shared adapter for the local guide lists. Subclasses supply the items and the text for the
 * detail line; this class loads the items at construction and fills each row through a cached
 * holder of its three text views. refreshItems reloads the whole list, so callers use it after the
 * items change.
 */
package com.lorlara.mobile.myebc.adapters.abouthouston;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.Base;

import java.util.List;

/**
 * Rows of a local guide list: name, a detail line and address. The rows come already filtered
 * from Helper.
 */
public abstract class AboutHoustonBaseAdapter<T extends Base> extends ArrayAdapter<T> {

	public AboutHoustonBaseAdapter(Context context) {
		super(context, 0);
		// Runs the subclass's getItems before the subclass constructor body, so getItems must not
		// rely on subclass fields.
		refreshItems();
	}

	/**
	 * Replaces the rows with the current, filtered items.
	 */
	public void refreshItems() {
		clear();
		addAll(getItems());
	}

	protected abstract List<T> getItems();

	protected abstract String getDetail(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row has its views looked up once and stored as its tag; a recycled row reuses that
		// holder.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.about_houston_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.about_houston_item_name);
			holder.detail = (TextView) convertView.findViewById(R.id.about_houston_item_detail);
			holder.address = (TextView) convertView.findViewById(R.id.about_houston_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		T item = getItem(position);
		holder.name.setText(item.getName());
		holder.detail.setText(getDetail(item));
		holder.address.setText(item.getAddress());
		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
		private TextView detail;
		private TextView address;
	}
}
