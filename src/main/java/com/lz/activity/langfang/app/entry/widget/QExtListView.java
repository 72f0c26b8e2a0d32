/*
 * Expandable list that keeps a copy of the topmost visible group's header floating above itself
 * while that group's children scroll past. It listens to its own scroll events and finds the group
 * at the top-left pixel. When that group index grows, it builds a new header from the adapter and
 * adds it to the parent FrameLayout; moving back to a smaller index empties the header. The list
 * must sit directly in a FrameLayout, and the adapter's group views must be LinearLayouts, because
 * both are cast.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class QExtListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public QExtListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}
	
	public QExtListView(Context context, AttributeSet attrs){
		super(context, attrs);
		super.setOnScrollListener(this);
	}
	
	public QExtListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (_exAdapter == null) {
			_exAdapter = getExpandableListAdapter();
		}
		
		int ptp = view.pointToPosition(0, 0);
		if (ptp != -1) {
			QExtListView qExlist = (QExtListView)view;
			long pos = qExlist.getExpandableListPosition(ptp);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			
			// When the top row is itself a group header rather than a child, groupPos becomes -1,
			// so that group gets no floating header.
			if (childPos < 0) groupPos = -1;
			
			if (groupPos < _groupIndex) {
				_groupIndex = groupPos;

				if (_groupLayout != null) 
					 _groupLayout.removeAllViews();

			} else if (groupPos > _groupIndex) {
				// put a header view for the group at the top into the parent frame
				final FrameLayout fl = (FrameLayout) getParent();

				_groupIndex = groupPos;

				// The previous floating header is removed before the new one takes its place.
				if (_groupLayout != null) fl.removeView(_groupLayout);

				_groupLayout = (LinearLayout) getExpandableListAdapter().getGroupView(groupPos, true, null, null);
				_groupLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Tapping the floating header collapses its group, then re-adds the header
						// on the next message-loop pass so it ends up as the frame's top child
						// again.
						collapseGroup(_groupIndex);
						
						Handler h = new Handler();
						h.post(new Runnable() {

							@Override
							public void run() {
								fl.removeView(_groupLayout);
								fl.addView(_groupLayout, new LayoutParams(LayoutParams.FILL_PARENT, 50));
							}
						});
						
					}
				});

				// Added last so it sits above the list; it is then made visible.
				fl.addView(_groupLayout, fl.getChildCount(), new LayoutParams(LayoutParams.FILL_PARENT, 50));
				_groupLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	private ExpandableListAdapter _exAdapter = null;
	
	/**
	 * Group whose header is floating; -1 means none.
	 */
	private int _groupIndex = -1;

	private LinearLayout _groupLayout;

}
