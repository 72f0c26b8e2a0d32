package com.lz.activity.langfang.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * List of news items with a "load more" foot. Its adapter takes further pages through
 * ListViewRefreshData.
 */
public class FlashListView extends ListView {

	/**
	 * What an adapter of this list does with a further page (addMore) or with newer items
	 * (addFresh).
	 */
	public interface ListViewRefreshData {
		void addMore(Object data);

		void addFresh(Object data);
	}

	/**
	 * Called when the foot is tapped.
	 */
	public interface footOnclick {
		void onClickFoot();
	}

	private View foot;
	private footOnclick footListener;

	public FlashListView(Context context) {
		super(context);
	}

	public FlashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Puts v at the foot of the list, in place of any foot shown before.
	 */
	public void showFoot(View v) {
		// Only one foot is kept; the previous one is taken out of the list first.
		if (foot != null) {
			removeFooterView(foot);
		}
		foot = v;
		// The listener is read at tap time, so onClickFootMethod may be called before or after
		// showFoot.
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (footListener != null) {
					footListener.onClickFoot();
				}
			}
		});
		addFooterView(foot);
	}

	public void onClickFootMethod(footOnclick listener) {
		this.footListener = listener;
	}

	/**
	 * Shows adapter, which holds data; the foot shows only when there is data to page on from.
	 */
	public void setData(ListAdapter adapter, List<?> data) {
		setAdapter(adapter);
		if (foot != null) {
			// A null or empty list hides the foot.
			foot.setVisibility(data == null || data.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Appends a further page through the adapter's addMore.
	 */
	public void addData(List<?> items) {
		ListAdapter adapter = getAdapter();
		// With a foot in place, getAdapter returns the HeaderViewListAdapter wrapper, so the
		// adapter that was set is unwrapped first.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// An adapter that is not a ListViewRefreshData drops the page silently.
		if (adapter instanceof ListViewRefreshData) {
			((ListViewRefreshData) adapter).addMore(items);
		}
	}
}
