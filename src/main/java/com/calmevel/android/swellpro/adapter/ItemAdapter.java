/*
 * Adapts a list of DeviceItem routes to a ListView as one plain text row per route, showing
 * getName(). The row position doubles as the row id.
 */
package com.calmevel.android.swellpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevel.android.swellpro.model.DeviceItem;

import java.util.List;

/**
 * Rows of the saved routes list: each shows the route's name.
 */
public class ItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<DeviceItem> items;

    public ItemAdapter(Context context, List<DeviceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing, and getItem
        // and getView are not asked for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the id is the position, ids shift when items are added or removed before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always a TextView inflated below, so this cast holds while only this
        // adapter fills the list.
        TextView nameView = (TextView) convertView;
        if (nameView == null) {
            nameView = (TextView) LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        nameView.setText(items.get(position).getName());
        return nameView;
    }
}
