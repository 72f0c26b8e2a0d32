/*
 * Lists channel news entries with a thumbnail, title, abstract, address with labels and price, and
 * merges refreshed or extra pages without repeating ids. getView builds each image URL by
 * prefixing ServerURLProvider.CHANNELNEWS_FILE_SERVER to the thumbnail path. It shows a cached
 * drawable at once or a loading logo, and lets the AsyncImageLoader callback draw only while the
 * view's tag holds that URL. addFresh and addMore call isConpareToContent for each incoming item
 * before inserting, which needs dataSource to be an ArrayList.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LifesItemListAdapter extends ListViewHasHeadAdapter {

	List<NewsChannelNews> dataSource;

	private Context context;
	private AsyncImageLoader imageLoader;

	public LifesItemListAdapter(List<NewsChannelNews> dataSource, Context context) {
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
					R.layout.hb_life_list_item, null);
			mHoldView.itemImg = ((ImageView) convertView
					.findViewById(R.id.item_img));
			/**
			 * 设置Item图片大小，根据屏幕进行设置
			 */
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (Resolution.getInstance().getScreenWidth() * 0.19 * 1.42),
					(int) (Resolution.getInstance().getScreenWidth() * 0.25));
			// The height here is a quarter of the screen width: on a 1080-pixel screen the image
			// is 291 by 270 pixels with margins of 43 on the left and 32 on the right.
			lp.leftMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.04);
			lp.rightMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.03);

			mHoldView.itemImg.setLayoutParams(lp);

			mHoldView.item_title = ((TextView) convertView
					.findViewById(R.id.item_title));
			mHoldView.item_desc = (TextView) convertView
					.findViewById(R.id.item_desc);
			mHoldView.item_addressAndLabel = (TextView) convertView
					.findViewById(R.id.item_addressAndLabel);
			mHoldView.item_price = (TextView) convertView
					.findViewById(R.id.item_price);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();

		}

		NewsChannelNews item = dataSource.get(position);

		if (item != null) {

			mHoldView.item_title.setText(item.title);
			// The tag is set even when the thumbnail is empty, so the callback can recognise a
			// view rebound to another item.
			mHoldView.itemImg
					.setTag(ServerURLProvider.CHANNELNEWS_FILE_SERVER
							+ item.thumbnail);

			// The unit is added only when the price holds a digit, so 50 becomes 50元/ 人 and text
			// without digits is shown as is. A null or empty price clears the field so a recycled
			// row shows no old price.
			if (item.price != null && item.price.length() > 0) {
				if (isContainNum(item.price)) {
					mHoldView.item_price.setText(item.price + "元/ 人");
				} else {
					mHoldView.item_price.setText(item.price);
				}
			} else {
				mHoldView.item_price.setText("");
			}

			mHoldView.item_desc.setText(item.Abstract);
			mHoldView.item_addressAndLabel.setText(item.address + " "
					+ item.labelList);
			if (item.thumbnail != null && !item.thumbnail.equals("")) {
				mHoldView.itemImg.setVisibility(View.VISIBLE);
				final HoldView view = mHoldView;
				final String expectedUrl = ServerURLProvider.CHANNELNEWS_FILE_SERVER
						+ item.thumbnail;
				Drawable cacheImage = imageLoader.loadDrawable(
						ServerURLProvider.CHANNELNEWS_FILE_SERVER
								+ item.thumbnail, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// Drops the result when the view's tag now holds another URL; a
								// null drawable leaves the loading logo in place.
								if (view.itemImg == null
										|| !expectedUrl.equals(view.itemImg.getTag())) {
									return;
								}
								if (imageDrawable == null && view.itemImg != null) {
									view.itemImg
											.setBackgroundResource(R.drawable.lz_image_loadinglogo);
								}
								if (imageDrawable != null && view.itemImg != null) {
									view.itemImg
											.setBackgroundDrawable(imageDrawable);
								}
							}
						});
				// Null means the image is not cached yet and will arrive through the callback;
				// until then the logo also covers any image left from the recycled row.
				if (cacheImage == null)
					mHoldView.itemImg
							.setBackgroundResource(R.drawable.lz_image_loadinglogo);
				else {
					mHoldView.itemImg.setBackgroundDrawable(cacheImage);
				}
			} else {
				// Without a thumbnail the image is hidden; a null item binds nothing, so a
				// recycled row keeps its old content.
				mHoldView.itemImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/*
	 * 判断字符串是否包含数字
	 */
	public static boolean isContainNum(String content) {
		// True when a digit appears anywhere, e.g. "50" and "ab5" match but "abc" does not;
		// content must not be null.
		return content.matches(".*\\d+.*");
	}

	/**
	 * 设置ItemIMAGEVIEW的渐入显示
	 * 
	 * @param imageView
	 * @param drawable
	 */
	void setImageViewBack(ImageView imageView, Drawable drawable) {
		// Sets a two-layer TransitionDrawable as the background and cross-fades to drawable over
		// 300 ms.
		Drawable[] array = new Drawable[2];
		array[0] = new ColorDrawable(android.R.color.transparent);
		array[1] = drawable;
		TransitionDrawable td = new TransitionDrawable(array);
		td.setCrossFadeEnabled(true);
		imageView.setBackgroundDrawable(td);
		td.startTransition(300);
	}

	private class HoldView {
		ImageView itemImg;
		TextView item_title;
		TextView item_desc;
		TextView item_addressAndLabel;
		TextView item_price;
	}

	@Override
	public void addMore(Object data) {
		// data must be a List of NewsChannelNews. The old entry for each incoming id is removed
		// before the batch is appended, but duplicate ids inside the batch itself are kept.
		List<NewsChannelNews> dataMore = (List<NewsChannelNews>) data;
		for (int i = 0; i < dataMore.size(); i++) {
			// This cast requires dataSource to be an ArrayList; any other List type throws
			// ClassCastException.
			isConpareToContent((ArrayList<NewsChannelNews>) dataSource,
					dataMore.get(i));
		}
		dataSource.addAll(dataMore);
		notifyDataSetChanged();
	}

	@Override
	public void addFresh(Object data) {

		List<NewsChannelNews> dataRefresh = (List<NewsChannelNews>) data;
		for (int i = 0; i < dataRefresh.size(); i++) {
			isConpareToContent((ArrayList<NewsChannelNews>) dataSource,
					dataRefresh.get(i));
		}
		// Refreshed items go to the front: ids [1,2,3] plus fresh [2,4] become [2,4,1,3].
		dataSource.addAll(0, dataRefresh);
		notifyDataSetChanged();
	}

	/**
	 * Matches by id, removes only the first match and breaks right after the remove so the
	 * iterator is not advanced over the changed list; returns whether a match was found.
	 */
	private boolean isConpareToContent(
			ArrayList<NewsChannelNews> orderPicturesList, NewsChannelNews news) {
		boolean isContent = false;
		Iterator<NewsChannelNews> iterator = orderPicturesList.iterator();
		while (iterator.hasNext()) {
			NewsChannelNews iteratorItem = iterator.next();
			if (iteratorItem.id.equals(news.id)) {
				orderPicturesList.remove(iteratorItem);
				isContent = true;
				break;
			}
		}

		return isContent;
	}

}
