/*
 * Lists leaders sorted by Leader.BY_NAME, showing a name, title and round photo on each row. Items
 * come from Helper when the adapter is built and again on each refreshItems call. refreshItems
 * clears first, so rows are replaced and never appended twice. getView reuses recycled rows
 * through a ViewHolder stored as the row's tag.
 */
package com.lorlara.mobile.myebc.adapters.myvisit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.models.Leader;
import com.lorlara.mobile.myebc.utils.Helper;
import com.makeramen.RoundedImageView;

import java.util.Collections;
import java.util.List;

public class MyVisitLeaderAdapter extends ArrayAdapter<Leader> {
    public MyVisitLeaderAdapter(Context context) {
        super(context, 0);
        refreshItems();
    }

    public void refreshItems() {
        this.clear();
        List<Leader> list = Helper.getLeaderItems();
        // Sorts Helper's list in place, in the order defined by the comparator that Leader
        // supplies.
        Collections.sort(list, Leader.BY_NAME);
        this.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up only when a row is first inflated. Recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.myvisit_leader_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.myvisit_leader_name);
            holder.title = (TextView) convertView.findViewById(R.id.myvisit_leader_detail);
            holder.icon = (RoundedImageView) convertView.findViewById(R.id.myvisit_leader_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Leader leader = this.getItem(position);
        holder.name.setText(leader.getName());
        holder.title.setText(leader.getTitle());
        // The icon view of a recycled row is handed over as it is, so what it shows is left to
        // populatePhoto.
        leader.populatePhoto(holder.icon);
        return convertView;
    }

    private static class ViewHolder {
        private TextView name;
        private TextView title;
        private RoundedImageView icon;
    }
}
