package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.AsyncAdsImageLoader;

/**
 * One row of a classification list: a classification with its paged list of stores, or a single
 * store or ad. Its tag holds what the row stands for. For a classification it also counts the
 * pages of stores loaded so far.
 */
public class ClassificationItemLayout extends LinearLayout {

	private int currentPage = 0;
	private int dataSize = 0;
	/**
	 * Fixed at 10; there is no setter.
	 */
	private int pageSize = 10;

	public ClassificationItemLayout(Context context) {
		super(context);
		// Only this constructor sets vertical; the XML constructor takes its orientation from the
		// attributes.
		setOrientation(VERTICAL);
	}

	public ClassificationItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * How many stores the row shows so far.
	 */
	public int getDataSize() {
		return dataSize;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	/**
	 * How many stores one request asks for.
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * A row for one store or ad: its picture, title and summary, with tag as the row's tag.
	 */
	static ClassificationItemLayout childRow(Context context, Object tag, String title,
			String summary, String image) {
		ClassificationItemLayout row = new ClassificationItemLayout(context);
		row.setTag(tag);
		// The layout is inflated into the row, so findViewById on the row finds its children.
		LayoutInflater.from(context).inflate(R.layout.classification_child_item, row, true);
		((TextView) row.findViewById(R.id.item_title)).setText(title);
		((TextView) row.findViewById(R.id.item_summary)).setText(summary);
		loadImage((ImageView) row.findViewById(R.id.classification_item_img), image);
		return row;
	}

	/**
	 * Shows the picture at url in view, with the placeholder until it has come.
	 */
	static void loadImage(final ImageView view, String url) {
		// The placeholder is shown first; a null or empty url keeps it.
		view.setImageResource(R.drawable.topic);
		if (url == null || url.length() == 0) {
			return;
		}
		// The tag records the url. A later loadImage on the same view replaces the tag, so an
		// earlier picture that arrives late is dropped.
		view.setTag(url);
		Drawable cached = AsyncAdsImageLoader.getInstance().loadDrawable(url,
				new AsyncAdsImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null && imageUrl != null && imageUrl.equals(view.getTag())) {
							view.setImageDrawable(imageDrawable);
						}
					}
				});
		// A non-null return is shown at once.
		if (cached != null) {
			view.setImageDrawable(cached);
		}
	}
}
