/*
 * Feeds a banner of top news pages. Each page shows a picture loaded through Universal Image
 * Loader, preferring the ad picture address and falling back to the thumbnail, with a
 * semi-transparent caption bar over it. reflashData refills the backing list in place and notifies
 * the view. Every page is sized to full width and to a height of 0.579 times the screen width.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.util.AsyncAdsImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class NewsChannelTopNewsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference: reflashData clears and refills this same object, so the caller's list
	 * changes too. Passing this same list to reflashData leaves it empty, because clear runs
	 * before addAll.
	 */
	private ArrayList<NewsChannelNews> orderPicturesList;
	AsyncAdsImageLoader imageLoader;
	private View view;
	protected DisplayImageOptions options;

	public NewsChannelTopNewsAdapter(Context context,
			ArrayList<NewsChannelNews> orderPicturesList, View view) {
		this.context = context;
		this.orderPicturesList = orderPicturesList;
		imageLoader = AsyncAdsImageLoader.getInstance();
		this.view = view;
		// A null or empty URI shows the bundled default advertisement image, and EXIF data is
		// considered so photos keep their orientation.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(Helpers.getImageFromAssetFile(context, "default_advertisement.png"))	//默认图片
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Linear scan that reports whether any item in the list has the same id as the candidate,
	 * without changing the list.
	 */
	private boolean isConpareToContent(
			ArrayList<NewsChannelNews> orderPicturesList,
			NewsChannelNews statuse) {
		boolean isContent = false;
		NewsChannelNews statuse2;
		Iterator<NewsChannelNews> iterator2 = orderPicturesList.iterator();

		while (iterator2.hasNext()) {
			statuse2 = iterator2.next();
			if (statuse2.id.equals(statuse.id)) {
				isContent = true;
				break;
			}
		}
		return isContent;
	}

	/*
	 * 更新数据集
	 * 
	 * @param newPicturesList
	 */
	public void reflashData(ArrayList<NewsChannelNews> newPicturesList) {
		orderPicturesList.clear();
		orderPicturesList.addAll(newPicturesList);
		notifyDataSetChanged();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return orderPicturesList != null ? orderPicturesList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list or an out-of-range index, because the exception is
		// caught, instead of throwing; getView then leaves the page unbound.
		try {
			if (orderPicturesList != null && orderPicturesList.size() > 0) {
				return orderPicturesList.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shouye_guanggao, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.ads_pic);
			viewHolder.text = (TextView) convertView.findViewById(R.id.ads_text);
			viewHolder.text.setBackgroundResource(R.drawable.lz_flash_ads_textbg);
			// An alpha of 200 out of 255 makes the caption background about 78% opaque.
			viewHolder.text.getBackground().setAlpha(200);// 0~255透明度值
			viewHolder.text.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final NewsChannelNews map = (NewsChannelNews) getItem(position);
		if (map != null) {

			// The caption is hidden for items without a title and shown again for items with one,
			// since rows are recycled.
			if (map.title == null || map.title.toString().length() == 0)
				viewHolder.text.setVisibility(View.INVISIBLE);
			else
				viewHolder.text.setVisibility(View.VISIBLE);

			// Binding happens only while the holder's def flag is set; the flag starts out true.
			if (viewHolder.def) {

				String picStr = null;
				
				Logger.debug("thumbnail:" + ServerURLProvider.CHANNELNEWS_FILE_SERVER + picStr);
				// The ad picture wins when it is non-empty. With an ad address of "" and thumbnail
				// "a.jpg", picStr becomes "a.jpg".
				if(map.adsPictureAddress == null || map.adsPictureAddress.length() == 0){
					picStr = map.thumbnail;
				}else{
					picStr = map.adsPictureAddress;
				}

				viewHolder.imageView.setTag(ServerURLProvider.CHANNELNEWS_FILE_SERVER + picStr);
				// A blank path passes a null URI, so the loader shows the default advertisement
				// image from the options.
				if(picStr != null && picStr.trim().length() > 0){
					ImageLoader.getInstance().displayImage(ServerURLProvider.CHANNELNEWS_FILE_SERVER + picStr, viewHolder.imageView, options);
				}else{
					ImageLoader.getInstance().displayImage(null, viewHolder.imageView, options);
				}
				// The leading space pads the caption text, and a null title leaves only that
				// space.
				viewHolder.text.setText(" " + (map.title == null ? "" : map.title.toString()));
				


			}
		}
		// Set on every call, recycled or not; the height is 0.579 of the screen width, so a 1080
		// px screen gives 625 px.
		convertView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT, (int) (Resolution
						.getInstance().getScreenWidth() * 0.579)));
		return convertView;
	}

	public static class ViewHolder {
		ImageView imageView;
		TextView text;
		boolean def = true;
	}

}
