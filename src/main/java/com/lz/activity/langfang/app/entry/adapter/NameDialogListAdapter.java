/*
 * Binds a list of name strings to list rows, paints one chosen row yellow, and shows a marker
 * image on rows whose matching entry in a parallel integer list equals 1. The highlighted index
 * comes from the tag passed to the constructor, and null lists are replaced by empty ones so the
 * row count falls back to zero.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;

import java.util.ArrayList;
import java.util.List;

public class NameDialogListAdapter extends BaseAdapter{
	
	
	/**
	 * Row index painted yellow; it stays 0 when no tag is given, so the first row is highlighted
	 * by default.
	 */
	private int intHightLightPosition = 0;
	
	public NameDialogListAdapter(Context context, List<String> names,List<Integer> magics, Object tag) {
		super();
		this.context = context;
		this.names = names == null? new ArrayList<String>():names;
		this.magics = magics == null? new ArrayList<Integer>() : magics;
		if(tag != null){
			// The tag's string form must parse as an int, so a tag of 3 highlights the fourth row
			// and a non-numeric tag throws NumberFormatException.
			intHightLightPosition = Integer.parseInt(tag.toString());
		}else{
			intHightLightPosition = 0;
		}
	}
	
	/**
	 * A single holder field that each getView call overwrites, either with a new holder or with
	 * the one stored on the recycled view.
	 */
	private ViewHolder viewHolder;
	
	private Context context;
	private List<String> names;
	private List<Integer> magics;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.plate_name_list_item,null );
			viewHolder = new ViewHolder();
			
			viewHolder.name = (TextView) convertView.findViewById(R.id.plateName);
			viewHolder.isMagic = (ImageView) convertView.findViewById(R.id.isMagic);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset first, because a recycled view may still be yellow from the row it showed before.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		if(intHightLightPosition == position){
			convertView.setBackgroundColor(Color.YELLOW);
		}
		
		viewHolder.name.setText(names.get(position));
		// The flag list may be shorter than the names: with 3 names and flags [1, 0], row 0 shows
		// the marker while rows 1 and 2 hide it.
		if(magics.size() > 0 && position<magics.size() && magics.get(position) == 1){
			viewHolder.isMagic.setVisibility(View.VISIBLE);
		}else{
			viewHolder.isMagic.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
class ViewHolder{
	TextView name;
	ImageView isMagic;
}
}
