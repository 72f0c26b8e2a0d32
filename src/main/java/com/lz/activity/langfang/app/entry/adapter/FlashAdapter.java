/*
 * Binds topic items into rows with a title, an abstract and a thumbnail sized from the screen
 * width, and appends further pages through addMore. Thumbnails come from the shared
 * AsyncImageLoader: a cached drawable is shown at once, otherwise a loading logo, and the callback
 * draws only if the image view's tag still holds the same URL. addFresh is empty, so only
 * appending changes the list.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.bean.Topic;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.List;

public class FlashAdapter extends ListViewHasHeadAdapter{

	List<Topic.Item> dataSource;
	
	private Context context;
	private AsyncImageLoader imageLoader;
	
	
	public FlashAdapter(List<Topic.Item> dataSource, Context context) {
		super();
		this.dataSource = dataSource;
		this.context = context;
		
		imageLoader = AsyncImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		
		return dataSource != null ? dataSource.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// No bounds check; relies on the list asking only for positions below getCount.
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xiangyang_flash_main_item, null);
			mHoldView.itemImg = ((ImageView) convertView
					.findViewById(R.id.item_img));
			/**
			 * 设置Item图片大小，根据屏幕进行设置
			 */
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int) (Resolution.getInstance().getScreenWidth()*0.19*1.42),
					(int) (Resolution.getInstance().getScreenWidth()*0.19));
			// Sizes are set once per inflated view with a 1.42 to 1 ratio: on a 1080-pixel-wide
			// screen the image is 291 by 205 pixels with a 43-pixel left margin.
			lp.leftMargin = (int) (Resolution.getInstance().getScreenWidth()*0.04);
			mHoldView.itemImg.setLayoutParams(lp);
			
			mHoldView.versionId = ((TextView) convertView
					.findViewById(R.id.item_version_id));
			mHoldView.itemTitle = ((TextView) convertView
					.findViewById(R.id.item_title));
			mHoldView.pages = ((TextView) convertView
					.findViewById(R.id.item_pages));
			mHoldView.content = ((TextView) convertView
					.findViewById(R.id.item_headline));
			mHoldView.magic = ((ImageView) convertView
					.findViewById(R.id.item_magic));
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();

		}
		
		final Topic.Item item = dataSource.get(position);

		if (item != null) {
			mHoldView.itemTitle.setText(item.getTitle());
			// The URL tag lets a late callback tell whether this recycled view now shows another
			// item.
			mHoldView.itemImg.setTag(item.getImage());
			mHoldView.content.setText(item.getAbstractContent());
		}
		// item is dereferenced here only when it is not null.
		if (item != null && item.getImage() != null && !item.getImage().equals("")) {
			mHoldView.itemImg.setVisibility(View.VISIBLE);
			final HoldView view = mHoldView;
			Drawable cacheImage = imageLoader.loadDrawable(
					item.getImage(), new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// Both checks compare the tag with this item's URL, so an image
							// finishing after the row was rebound is dropped.
							if (imageDrawable == null
									&& view.itemImg != null
									&& item.getImage().equals(view.itemImg.getTag())) {
								view.itemImg
										.setBackgroundResource(R.drawable.lz_image_loadinglogo);
							}
							if (imageDrawable != null
									&& view.itemImg != null
									&& item.getImage().equals(view.itemImg.getTag())) {
								view.itemImg
										.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			// Null means the image is not cached yet and will come through the callback; the logo
			// also replaces any image left from the recycled row.
			if (cacheImage == null){
				mHoldView.itemImg
						.setBackgroundResource(R.drawable.lz_image_loadinglogo);
			}else{
				mHoldView.itemImg
						.setBackgroundDrawable(cacheImage);
			}
		} else {
			// Covers a null item as well as a missing image, hiding the view so no stale thumbnail
			// remains.
			mHoldView.itemImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class HoldView {
		TextView versionId;
		TextView itemTitle;
		ImageView itemImg;
		TextView content;
		TextView pages;
		ImageView magic;

	}
	
	@Override
	public void addMore(Object data) {
		// data must be a List of Topic.Item; the page is appended with no check for items already
		// present.
		List<Topic.Item> dataMore = (List<Topic.Item>) data;
		dataSource.addAll(dataMore);
		notifyDataSetChanged();
	}

	@Override
	public void addFresh(Object data) {
	}

}
