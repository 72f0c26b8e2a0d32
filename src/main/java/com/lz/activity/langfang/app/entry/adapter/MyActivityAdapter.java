/*
 * Shows a list of NewsActivitys, each row with the activity name and a picture loaded through
 * AsyncAdsImageLoader, falling back to the default_advertisement.jpg asset when nothing is cached
 * or loading fails. The list grows in two ways: addMore appends a page at the end, and addFresh
 * puts new items at the top after removing older entries with the same id. Both create the list
 * when it is null and then notify the view.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsActivitys;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.util.AsyncAdsImageLoader;
import com.lz.activity.langfang.core.util.Helpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的活动列表适配器
 */
public class MyActivityAdapter extends MyBaseAdapter {

	/**
	 * May be null until addMore or addFresh runs; getCount treats null as empty.
	 */
	ArrayList<NewsActivitys> newsLifesArrayList = null;
	Context context;
	AsyncAdsImageLoader imageLoader;

	public MyActivityAdapter(Context context,
			ArrayList<NewsActivitys> newsLifesArrayList) {
		this.context = context;
		this.newsLifesArrayList = newsLifesArrayList;
		this.imageLoader = AsyncAdsImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return newsLifesArrayList == null ? 0 : newsLifesArrayList.size();
	}

	@Override
	public NewsActivitys getItem(int position) {
		return newsLifesArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.myactivity_item, null);
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tv= (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsActivitys news = newsLifesArrayList.get(position);
		holder.tvTitle.setText(news.name);
		// The URL is the picture server prefix plus activityimg and is also the view's tag, so the
		// callback only updates a row still showing that URL.
		String url = ServerURLProvider.PICTURE + news.activityimg;
		holder.ivPicture.setTag(url);
		Drawable cacheImage = imageLoader.loadDrawable(url,
				new AsyncAdsImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) parent
								.findViewWithTag(imageUrl);
						if (imageDrawable != null && imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						} else if (imageDrawable == null
								&& imageViewByTag != null) {
							// A failed load shows the bundled default picture instead.
							Drawable picture = Helpers.getImageFromAssetFile(
									context, "default_advertisement.jpg");
							imageViewByTag.setImageDrawable(picture);
						}
					}
				});

		// Null means not cached yet, so the default picture shows until the callback supplies the
		// real one.
		if (null == cacheImage) {
			Drawable picture = Helpers.getImageFromAssetFile(context,
			"default_advertisement.jpg");

			holder.ivPicture.setImageDrawable(picture);
		} else {
			holder.ivPicture.setImageDrawable(cacheImage);
		}

		return convertView;
	}

	/**
	 * c must be a List of NewsActivitys; items are copied into a new list and appended at the
	 * current end, with no duplicate check, unlike addFresh.
	 */
	public void addMore(Object c) {
		if (newsLifesArrayList == null) {
			newsLifesArrayList = new ArrayList<NewsActivitys>();
		}
		List<NewsActivitys> dataMore = (List<NewsActivitys>) c;
		List<NewsActivitys> dataMoreTemp = new ArrayList<NewsActivitys>();
		for (int i = 0; i < dataMore.size(); i++) {
			NewsActivitys bean = dataMore.get(i);
			dataMoreTemp.add(bean);
		}
		newsLifesArrayList.addAll((newsLifesArrayList.size()), dataMoreTemp);// 添加到尾部
		this.notifyDataSetChanged();
	}

	/**
	 * Existing [A, B, C] with refresh [B, D] first loses the old B, giving [A, C], and then
	 * becomes [B, D, A, C] after the prepend.
	 */
	public void addFresh(Object c) {
		if (newsLifesArrayList == null) {
			newsLifesArrayList = new ArrayList<NewsActivitys>();
		}
		List<NewsActivitys> dataRefresh = (List<NewsActivitys>) c;
		for (int i = 0; i < dataRefresh.size(); i++) {
			isConpareToContent(newsLifesArrayList, dataRefresh.get(i));
		}
		newsLifesArrayList.addAll(0, dataRefresh);// 添加到头部
		// 与原有的比较，存在则删除
		this.notifyDataSetChanged();
	}

	/**
	 * Removes the first entry whose id equals statuse's id and reports whether one was found;
	 * breaking right after the removal matters, since advancing the iterator after a direct list
	 * removal throws ConcurrentModificationException.
	 */
	private boolean isConpareToContent(ArrayList<NewsActivitys> orderPicturesList,
			NewsActivitys statuse) {
		boolean isContent = false;
		for (Iterator<NewsActivitys> iterator2 = orderPicturesList.iterator(); iterator2
				.hasNext();) {
			NewsActivitys statuse2 = iterator2.next();
			if (statuse2.id.equals(statuse.id)) {
				orderPicturesList.remove(statuse2);
				isContent = true;
				break;
			}
		}
		return isContent;
	}

	class ViewHolder {
		ImageView ivPicture;
		TextView tvTitle;
		TextView tv;

	}
}
