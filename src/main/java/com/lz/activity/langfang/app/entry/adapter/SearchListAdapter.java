/*
 * Binds NewsChannelNews items to list rows with a title, an optional date and a thumbnail shown
 * through Universal Image Loader. addMore appends a page and addFresh prepends a refresh, both
 * merging by id into the same dataSource list and then notifying the view. judge decides whether
 * the date line is filled.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Resolution;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchListAdapter extends ListViewHasHeadAdapter {

	private List<NewsChannelNews> dataSource;
	private Context context;

	private AsyncImageLoader imageLoader;

	/**
	 * Placeholder while loading and for an empty URI; memory and disc caching; RGB_565 uses 2
	 * bytes per pixel instead of 4.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.lf_news_default)
			.showImageForEmptyUri(R.drawable.lf_news_default).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Only "0" fills the date; any other value leaves that TextView untouched.
	 */
	public String judge = "0";

	public SearchListAdapter(List<NewsChannelNews> dataSource, Context context) {
		this.dataSource = dataSource;
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
	}

	public SearchListAdapter(List<NewsChannelNews> dataSource, Context context,
			String judge) {
		this.dataSource = dataSource;
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
		this.judge = judge;
	}

	public int getCount() {

		// A null list gives zero rows, but getItem and the merge methods do not check for null.
		return dataSource != null ? dataSource.size() : 0;
	}

	public Object getItem(int position) {

		return dataSource.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		HoldView mHoldView;

		if (v == null) {
			mHoldView = new HoldView();
			v = LayoutInflater.from(context).inflate(
					R.layout.searchlistadapter, null);
			mHoldView.itemImg = (ImageView) v.findViewById(R.id.item_img);
			// Sizes scale with screen width, e.g. 720 px gives a 168 x 129 image (720*0.2343 and
			// 720*0.18, truncated) with a 21 px left margin.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (Resolution.getInstance().getScreenWidth() * 0.165 * 1.42),
					(int) (Resolution.getInstance().getScreenWidth() * 0.18));
			lp.leftMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.03);
			mHoldView.itemImg.setLayoutParams(lp);
			mHoldView.itemTitle = (TextView) v.findViewById(R.id.item_title);
			mHoldView.content = (TextView) v.findViewById(R.id.item_time);

			v.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) v.getTag();
		}

		NewsChannelNews p = dataSource.get(position);

		if (p != null) {
			mHoldView.itemTitle.setText(p.title);
			mHoldView.itemImg.setTag(ServerURLProvider.CHANNELNEWS_SERVER
					+ p.thumbnail);

			if (judge.equals("0")) {
				// Keeps the first ten characters; createTime must be non-null and at least that
				// long or substring throws.
				mHoldView.content.setText(p.createTime.substring(0, 10));
			}
			mHoldView.itemImg.setVisibility(View.VISIBLE);
			// A blank thumbnail passes a null URI so the empty-URI placeholder replaces any image
			// left on a recycled row.
			if (p.thumbnail != null && p.thumbnail.trim().length() > 0) {
				ImageLoader.getInstance()
						.displayImage(
								ServerURLProvider.CHANNELNEWS_FILE_SERVER
										+ p.thumbnail, mHoldView.itemImg,
								options);

			} else {
				ImageLoader.getInstance().displayImage(null, mHoldView.itemImg,
						options);
			}


		}
		return v;
	}

	@Override
	public void addMore(Object c) {
		// Appends only items whose id is not yet in dataSource, e.g. ids [1,2] plus [2,3] gives
		// [1,2,3]; duplicates within the page itself are not filtered, and dataSource must be an
		// ArrayList for the cast.
		List<NewsChannelNews> dataMore = (List<NewsChannelNews>) c;
		List<NewsChannelNews> dataMoreTemp = new ArrayList<NewsChannelNews>();
		for (int i = 0; i < dataMore.size(); i++) {
			if (!isConpareToContentMore((ArrayList<NewsChannelNews>) dataSource,
					dataMore.get(i))) {
				dataMoreTemp.add(dataMore.get(i));
			}
		}
		Log.i("dataMore.size=", "" + dataMore.size());
		Log.i("dataMoreTemp.size=", "" + dataMoreTemp.size());
		dataSource.addAll(dataMoreTemp);
		this.notifyDataSetChanged();
		Log.i("dataSource.size=", "" + dataSource.size());
	}

	@Override
	public void addFresh(Object c) {
		// Drops the first existing entry matching each fresh id, then inserts the whole batch at
		// the front, e.g. [1,2,3] refreshed with [3,4] becomes [3,4,1,2].
		List<NewsChannelNews> dataRefresh = (List<NewsChannelNews>) c;
		for (int i = 0; i < dataRefresh.size(); i++) {
			isConpareToContent((ArrayList<NewsChannelNews>) dataSource,
					dataRefresh.get(i));
		}
		dataSource.addAll(0, dataRefresh);
		this.notifyDataSetChanged();
	}

	// Removes the first entry with the same id from the list, if present
	private boolean isConpareToContent(ArrayList<NewsChannelNews> orderPicturesList,
			NewsChannelNews statuse) {
		boolean isContent = false;
		for (Iterator iterator = orderPicturesList.iterator(); iterator
				.hasNext();) {
			NewsChannelNews store = (NewsChannelNews) iterator.next();
			if (store.id.equals(statuse.id)) {
				// Removal goes through the list rather than the iterator; the immediate break
				// keeps the iterator from being used again, which would throw
				// ConcurrentModificationException.
				orderPicturesList.remove(store);
				isContent = true;
				break;
			}
		}
		return isContent;
	}

	// Checks whether an entry with the same id is already in the list
	private synchronized boolean isConpareToContentMore(
			ArrayList<NewsChannelNews> orderPicturesList, NewsChannelNews statuse) {
		boolean isContent = false;
		for (Iterator iterator = orderPicturesList.iterator(); iterator
				.hasNext();) {
			NewsChannelNews store = (NewsChannelNews) iterator.next();
			if (store.id.equals(statuse.id)) {
				isContent = true;
				Log.i("statuse2.title", store.title + "---" + statuse.title);
				break;
			}
		}
		return isContent;
	}

	private class HoldView {
		ImageView itemImg;
		TextView itemTitle;
		TextView content;
		ImageButton flash_icon_go;
		TextView abstart;
	}
}
