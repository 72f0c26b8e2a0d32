/*
 * Builds a vertical list with one row per classification, each inflated from
 * views_classification_item and filled with its name, icon and arrow. Only the row's head is
 * clickable, and a click passes the whole row to the delegate. The delegate is read at click time,
 * so it can be set after construction.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.bean.Classification;

import java.util.List;

/**
 * The classifications of the convenience service, one row each. A row's tag is the
 * classification's id; tapping its head hands the row to the delegate, which unfolds or folds
 * the row's stores.
 */
public class ClassificationListView extends LinearLayout {

	public interface ClassificationListViewDelegate {
		void onItemClick(ClassificationItemLayout parent);
	}

	private ClassificationListViewDelegate mClassificationListViewDelegate;

	public ClassificationListView(Context context, List<Classification> classifications) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (Classification classification : classifications) {
			// The row is inflated without attaching it and is added below; the cast needs the
			// layout's root to be a ClassificationItemLayout.
			final ClassificationItemLayout row = (ClassificationItemLayout) inflater.inflate(
					R.layout.views_classification_item, this, false);
			// The tag holds only the id, so a delegate has to look the classification up by that
			// id.
			row.setTag(classification.id);
			((TextView) row.findViewById(R.id.item_title)).setText(classification.name);
			ClassificationItemLayout.loadImage(
					(ImageView) row.findViewById(R.id.classification_item_img), classification.icon);
			// Every row starts with the right-pointing arrow.
			row.findViewById(R.id.classification_item_arrow).setBackgroundResource(
					R.drawable.cz_arrow_right);
			row.findViewById(R.id.classification_item_head).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks that come before a delegate is set do nothing.
					if (mClassificationListViewDelegate != null) {
						mClassificationListViewDelegate.onItemClick(row);
					}
				}
			});
			addView(row);
		}
	}

	public void setmClassificationListViewDelegate(ClassificationListViewDelegate delegate) {
		this.mClassificationListViewDelegate = delegate;
	}
}
