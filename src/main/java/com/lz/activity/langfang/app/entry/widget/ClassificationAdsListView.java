package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lz.activity.langfang.app.service.AdvertisementItem;

import java.util.List;

/**
 * A store's ads: picture, name and summary of each. A row's tag is its ad, and tapping the row
 * hands it to the delegate.
 */
public class ClassificationAdsListView extends LinearLayout {

	public interface ClassificationAdsViewDelegate {
		void onItemClick(ClassificationItemLayout parent);
	}

	private ClassificationAdsViewDelegate delegate;

	public ClassificationAdsListView(Context context, List<AdvertisementItem> adsItems) {
		super(context);
		setOrientation(VERTICAL);
		// A null list gives an empty view.
		if (adsItems == null) {
			return;
		}
		for (AdvertisementItem ad : adsItems) {
			// The ad becomes the row's tag, which is how the delegate knows which ad was tapped.
			final ClassificationItemLayout row = ClassificationItemLayout.childRow(context, ad,
					ad.name, ad.summary, ad.big_pic);
			// The delegate is read at tap time, because it can only be set after the rows are
			// built.
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {
						delegate.onItemClick(row);
					}
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setClassificationListViewDelegate(ClassificationAdsViewDelegate delegate) {
		this.delegate = delegate;
	}
}
