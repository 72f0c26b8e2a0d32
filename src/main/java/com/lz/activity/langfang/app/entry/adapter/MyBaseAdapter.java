package com.lz.activity.langfang.app.entry.adapter;

import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list and grid adapters: the items a subclass shows (datas) and the size of an
 * item's picture (itemWeight by itemHeight, wrapping its content until set otherwise). Each
 * subclass says how its items are counted, fetched and drawn.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	/**
	 * datas starts empty, not null; subclasses may keep their items elsewhere.
	 */
	protected List<Object> datas = new ArrayList<Object>();
	protected int itemWeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	protected int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when items move.
		return position;
	}
}
