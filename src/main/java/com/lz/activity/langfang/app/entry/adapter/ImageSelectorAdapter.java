/*
 * Builds grid cells that place an icon over a centred white label, taken from parallel arrays of
 * drawable ids and names. getView and getItem both build a new cell on each call and never reuse
 * convertView.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.Resolution;

/**
 * 
 * 主页面图片适配器
 */

public class ImageSelectorAdapter extends BaseAdapter {
	private Context mContext;
	private String[] stringName;
	private int[] resID;

	public ImageSelectorAdapter(Context c, int[] resID, String[] stringName) {
		mContext = c;
		this.stringName = stringName;
		this.resID = resID;

	}

	public int getCount() {
		// The count comes from resID alone, so stringName needs at least as many entries, or
		// makeMenyBody throws for the later positions.
		return resID.length;
	}

	public Object getItem(int position) {
		return makeMenyBody(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 主页面里的item，图片在上，文字在下
	 */
	@SuppressWarnings("deprecation")
	private LinearLayout makeMenyBody(int position) {
		LinearLayout v = new LinearLayout(mContext);

		v.setOrientation(LinearLayout.VERTICAL);
		v.setGravity(Gravity.CENTER);
		v.setPadding(10, 10, 10, 10);

		TextView tv = new TextView(mContext);
		tv.setText(stringName[position]);
		
		// getDimension returns pixels, so the text size is set in pixels.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
				R.dimen.gridviewitem_textSize));
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(5, 5, 5, 5);
		ImageView iv = new ImageView(mContext);
		
		iv.setImageResource(resID[position]);
		// Icon size follows the screen so that all icons are uniform.
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				Resolution.getInstance().getScreenWidth() / 4, (int) (Resolution.getInstance().getScreenHeight() * 0.1)));
		// The icon takes a quarter of the screen width and a tenth of its height, e.g. 270 by 192
		// pixels on a 1080 by 1920 screen.
		v.addView(iv, linParams);
		v.addView(tv);

		return v;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return makeMenyBody(position);
	}
}
