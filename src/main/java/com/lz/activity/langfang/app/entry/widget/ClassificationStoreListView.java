package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lz.activity.langfang.core.db.bean.Convenience;

import java.util.List;

/**
 * One page of a classification's stores: picture, name and address of each. A row's tag is its
 * store, and tapping the row hands it to the delegate.
 */
public class ClassificationStoreListView extends LinearLayout {

	public interface ClassificationStoreListViewDelegate {
		void onItemClick(ClassificationItemLayout parent);
	}

	private ClassificationStoreListViewDelegate delegate;

	public ClassificationStoreListView(Context context, List<Convenience> storeItems) {
		super(context);
		setOrientation(VERTICAL);
		for (Convenience store : storeItems) {
			// row is final so the click listener below can hand this same row, which holds the
			// store, to the delegate.
			final ClassificationItemLayout row = ClassificationItemLayout.childRow(context, store,
					store.name, store.address, store.icon);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delegate is read at tap time, so one set after construction still gets
					// taps; with none set, taps are dropped.
					if (delegate != null) {
						delegate.onItemClick(row);
					}
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setClassificationListViewDelegate(ClassificationStoreListViewDelegate delegate) {
		this.delegate = delegate;
	}
}
