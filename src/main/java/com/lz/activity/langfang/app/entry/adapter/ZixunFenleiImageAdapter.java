/*
 * Shows Classification icons in a grid, each cell a square a quarter of the parent's width. Icons
 * come from AsyncAdsImageLoader, either at once from its return value or later through a callback
 * that first checks the view's tag. Holders cached in row tags avoid repeated lookups.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.bean.Classification;
import com.lz.activity.langfang.core.util.AsyncAdsImageLoader;

import java.util.ArrayList;

public class ZixunFenleiImageAdapter extends BaseAdapter {

	private ArrayList<Classification> papers;

	public ZixunFenleiImageAdapter(ArrayList<Classification> papers,
			Context context) {
		mContext = context;
		this.papers = papers;
	}

	public ZixunFenleiImageAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return papers.size();
	}

	public Object getItem(int position) {
		return papers.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder holder = null;
		if (v == null) {
			holder = new Holder();
			v = LayoutInflater.from(mContext).inflate(R.layout.view_imageview, null);
			// The holder is cached in the row's tag so recycled rows skip findViewById.
			holder.iView = (ImageView) v.findViewById(R.id.imagepic);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		// four square cells per row
		int gridlength = parent.getWidth() / 4;
		Classification itemClass = papers.get(position);
		// The callback reads this tag to check the view still shows this item.
		holder.iView.setTag(itemClass.icon);
		final Holder holder1 = holder;
		final String iconUrl = itemClass.icon;
		// A non-null return is shown at once; otherwise the callback supplies the image later.
		Drawable image = AsyncAdsImageLoader.getInstance().loadDrawable(
				itemClass.icon, new AsyncAdsImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable != null && iconUrl.equals(holder1.iView.getTag())) {
							// Writes to the captured holder only while it still shows
							// this item.
							holder1.iView.setImageDrawable(imageDrawable);
						}
					}
				});
		// When nothing is cached the view keeps whatever it showed before until the callback
		// arrives.
		if (image != null) {
			holder.iView.setImageDrawable(image);
		}
		// E.g. a 722 px parent gives 180 x 180 cells; integer division drops the 2 px remainder.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				gridlength, gridlength);
		v.setLayoutParams(params);
		return v;
	}

	class Holder {
		ImageView iView;

	}

	private Context mContext;

}
