/*
 * Feeds NameDialog's ListView one text row per name. Rows are reused through the convertView and
 * tag pattern, so the layout is inflated only for new rows.
 */
package com.lz.activity.langfang.ui.epaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.activity.langfang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of NameDialog's list: one name (plate, article or issue) per row.
 */
public class EpaperDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> names;

    public EpaperDialogAdapter(Context context, List<String> names) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount and getItem need no null checks.
        this.names = names == null ? new ArrayList<String>() : names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's id is its position, as the names have no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no view to reuse, a row is inflated and its TextView is stored in the tag. A
        // recycled view reuses that stored holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_epaper_dialog, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.epaper_dialog_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, so a reused row drops the text of its previous position.
        holder.name.setText(names.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
