/*
 * Builds each grid cell in code, a vertical layout with a logo over a one-line name, and reuses
 * cells through a Holder kept in the cell's tag. The logo's square size is worked out from the
 * parent's width on every bind.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.core.db.bean.MicroPaper;

import java.util.ArrayList;

/**
 * Grid of the convenience services: each cell shows a service's logo with its name below, four
 * cells to a row.
 */
public class ZixunImageAdapter extends MyBaseAdapter {

	private ArrayList<MicroPaper> papers;
	private Context context;

	public ZixunImageAdapter(ArrayList<MicroPaper> papers, Context context) {
		this.papers = papers;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing.
		return papers == null ? 0 : papers.size();
	}

	@Override
	public Object getItem(int position) {
		return papers.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			holder = new Holder();
			holder.logo = new ImageView(context);
			holder.logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.name = new TextView(context);
			holder.name.setGravity(Gravity.CENTER);
			holder.name.setTextColor(Color.BLACK);
			holder.name.setSingleLine(true);
			cell.addView(holder.logo);
			cell.addView(holder.name);
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (Holder) convertView.getTag();
		}
		// four cells a row; the logo takes two thirds of the cell's width once the grid is laid out
		int side = parent.getWidth() / 4 * 2 / 3;
		// Integer arithmetic runs left to right: a 720-pixel grid gives 720/4=180, 180*2=360,
		// 360/3=120, so the logo is 120 by 120. Before layout the width is 0, side is 0 and the
		// logo keeps its wrap-content size.
		if (side > 0) {
			holder.logo.setLayoutParams(new LinearLayout.LayoutParams(side, side));
		}
		MicroPaper paper = papers.get(position);
		holder.logo.setImageDrawable(paper.logo);
		holder.name.setText(paper.name);
		// Each bind sets grid-cell layout params, so the cell fills its column's width.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return convertView;
	}

	class Holder {
		ImageView logo;
		TextView name;
	}
}
