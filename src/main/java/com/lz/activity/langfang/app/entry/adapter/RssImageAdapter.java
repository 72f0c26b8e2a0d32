/*
 * Binds a list of Paper records to ListView rows, each showing a version name, an update date and
 * a cover image fetched through AsyncRssImageLoader. getView inflates a row only when none is
 * recycled, keeps its widgets in a Holder stored under a layout-id key, then rebinds the text,
 * several keyed tags carrying the paper's data, and the image on every call. The image comes
 * either at once from the loader's return value or later through a callback that checks the
 * ImageView's tag against the URL. ProductListItem builds one standalone item view for a Paper
 * from the same layout and the same loader.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.util.AsyncRssImageLoader;
import com.lz.activity.langfang.core.util.Resolution;

import java.text.SimpleDateFormat;
import java.util.List;

public class RssImageAdapter extends BaseAdapter {

	Context context;
	/**
	 * The caller's list is used directly; removeItem edits it without notifying the view.
	 */
	List<Paper> rsses;
	ListView coverFlow;
	/**
	 * Shared by every getView call; the image callback keeps its own row's ImageView instead.
	 */
	private Holder myHolder = null;
	public ProductListItem mProductListItem = null;

	private String[] nameSet = { "襄阳日报", "襄阳晚报", "新襄阳", "新闻大地", "大都会" };

	public RssImageAdapter(Context context, List<Paper> papersList,
			ListView coverFlow) {
		this.context = context;
		rsses = papersList;
		this.coverFlow = coverFlow;
		imageLoader = AsyncRssImageLoader.getInstance();
	}

	public int getCount() {
		return rsses.size();
	}

	public Object getItem(int position) {
		return rsses.get(position);
	}

	public void removeItem(int position) {
		rsses.remove(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only fresh rows get a new Holder; recycled rows reuse the one found in their tag.
			myHolder = new Holder();
			LayoutInflater renren_apkInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = renren_apkInflater.inflate(
					R.layout.menu_view_newspaper_child, null);

			myHolder.imagepic = (ImageView) convertView
					.findViewById(R.id.newspaper_image);

			// Row height is 17% of screen height, truncated, e.g. 1280 px gives 217 px.
			int height = (int) (Resolution.getInstance().getScreenHeight() * 0.17);

			convertView
					.findViewById(R.id.newspaper_child)
					.setLayoutParams(
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									height));
			myHolder.volumeName = (TextView) convertView
					.findViewById(R.id.newspaper_title);
			myHolder.volumeDate = (TextView) convertView
					.findViewById(R.id.newspaper_date);
			// Sizes are raw pixels, so text does not scale with screen density.
			myHolder.volumeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
			myHolder.volumeName.setTextColor(Color.BLACK);
			myHolder.volumeDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
			myHolder.volumeDate.setTextColor(Color.rgb(238, 118, 33));

			// The Holder goes under a keyed tag because the plain tag is overwritten with the
			// image URL further down.
			convertView.setTag(R.layout.menu_view_newspaper_child, myHolder);
		} else {
			myHolder = (Holder) convertView
					.getTag(R.layout.menu_view_newspaper_child);
		}

		Paper rss = (Paper) getItem(position);
		String imageUrl = rss.getImgPath();

		// Concatenating with "" turns a null name into the text "null" instead of throwing.
		myHolder.volumeName.setText(rss.getVersionName() + "");
		myHolder.volumeDate.setText("更新至:"
				+ new SimpleDateFormat("yyyy-MM-dd").format(rss
						.getUpdateTime()));

		// Keyed slots carry the paper's version id, id, name and update time so code holding only
		// the row view can read them.
		convertView.setTag(imageUrl);
		convertView.setTag(R.id.volumelId, rss.getVersionId());
		convertView.setTag(R.id.plateId, rss.getId());
		convertView.setTag(R.id.volumelName, rss.getName());
		convertView.setTag(R.id.publishDate, rss.getUpdateTime());
		Log.d("hu", "imageUrl = " + imageUrl);
		// Resetting to the placeholder first stops a recycled row from showing the previous
		// paper's cover while loading.
		myHolder.imagepic.setBackgroundResource(R.drawable.lz_image_loadinglogo);
		if (imageUrl != null) {
			myHolder.imagepic.setTag(imageUrl);
			// A final local is captured because myHolder is reassigned on every getView call and
			// would later point at another row.
			final ImageView imagepic = myHolder.imagepic;
			Drawable cacheImage = imageLoader.loadDrawable(context, imageUrl,
					new AsyncRssImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// Uses this row's ImageView only while its tag still holds the
							// requested URL, so a recycled row ignores an older result.
							ImageView imageViewByTag = imageUrl.equals(imagepic.getTag()) ? imagepic : null;
							if (imageDrawable != null) {
								if (imageViewByTag != null) {
									imageViewByTag
											.setBackgroundDrawable(imageDrawable);
								}
							} else if (imageViewByTag != null) {
								imageViewByTag
										.setBackgroundResource(R.drawable.lz_image_loadinglogo);
							}
						}
					});
			// A null return means no drawable is available now; the placeholder stays until the
			// callback fires.
			if (cacheImage == null) {
				myHolder.imagepic
						.setBackgroundResource(R.drawable.lz_image_loadinglogo);
			} else {
				myHolder.imagepic.setBackgroundDrawable(cacheImage);
			}
		} else {
			myHolder.imagepic.setBackgroundResource(R.drawable.lz_image_loadinglogo);
		}
		return convertView;
	}

	private AsyncRssImageLoader imageLoader;

	public class ViewHolder {

	}

	/**
	 * Only the (Context, Paper) constructor fills content; the AttributeSet one leaves paper null
	 * and adds no children.
	 */
	public class ProductListItem extends LinearLayout {
		private final Context context;
		private Paper paper;

		public ProductListItem(Context context, Paper paper) {

			super(context);
			this.context = context;
			this.paper = paper;
			init();
		}

		public ProductListItem(final Context context,
				final AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
		}

		private void init() {
			Paper data = paper;
			String strTitle = data.getName();
			// Uses the date's own toString, unlike the fixed pattern in getView.
			String strDate = data.getUpdateTime().toString();
			String image = data.getImgPath();
			LinearLayout content = (LinearLayout) View.inflate(context,
					R.layout.menu_view_newspaper_child, null);
			TextView title = (TextView) content
					.findViewById(R.id.newspaper_title);
			TextView date = (TextView) content
					.findViewById(R.id.newspaper_date);
			ImageView imageView = (ImageView) content
					.findViewById(R.id.newspaper_image);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
			title.setTextColor(Color.BLACK);
			title.setText(strTitle);
			date.setText("更新至:" + strDate);
			date.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
			date.setTextColor(Color.rgb(238, 118, 33));

			imageView.setBackgroundResource(R.drawable.lz_image_loadinglogo);
			if (image != null) {
				imageView.setTag(image);
				Drawable cacheImage = imageLoader.loadDrawable(context, image,
						new AsyncRssImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// Searches this item's subtree for the view still tagged with the
								// URL; null means it was retagged and the result is dropped.
								ImageView imageViewByTag = (ImageView) findViewWithTag(imageUrl);
								if (imageDrawable != null) {
									if (imageViewByTag != null) {
										imageViewByTag
												.setBackgroundDrawable(imageDrawable);
									}
								} else {
									// On a failed load the captured imageView gets the placeholder
									// directly, without the tag check.
									imageView
											.setBackgroundResource(R.drawable.lz_image_loadinglogo);
								}
							}
						});
				if (cacheImage == null) {
					imageView
							.setBackgroundResource(R.drawable.lz_image_loadinglogo);
				} else {
					imageView.setBackgroundDrawable(cacheImage);
				}
			} else {
				imageView
						.setBackgroundResource(R.drawable.lz_image_loadinglogo);
			}

			addView(content, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			// Tags the whole item with its Paper so handlers can get the record from the view.
			setTag(data);
		}
	}

	private class Holder {
		public ImageView imagepic;
		public TextView name;
		public TextView volumeName;
		public TextView volumeDate;
	}
}
