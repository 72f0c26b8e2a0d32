// Stand-in for handmark PullToRefresh (com.handmark.pulltorefresh.library): PullToRefreshAdapterViewBase, the list and grid wrappers' base.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Adds to the wrapper what lists and grids have: their adapter and item clicks, and the
 * OnLastItemVisibleListener, which is called once each time the list reaches its last item,
 * either when scrolling stops there or when the list has moved there from its top.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean lastItemVisible;
    private boolean lastItemReported;
    private int reportedCount = -1;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The library counts one item short of the end (total - 1) and calls the listener on every
        // stop there; this stub needs the last item shown and calls once per item count.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!lastItemVisible || totalItemCount != reportedCount) {
            lastItemReported = false;
        }
        if (lastItemVisible && view.canScrollVertically(-1)) {
            reportLastItem(totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible) {
            reportLastItem(view.getCount());
        }
    }

    /**
     * As the library: the start shows when the first or second position (after the list's own
     * header, which has no height once scrolled away) is the first one shown, at the top.
     */
    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() <= 1 && first != null && first.getTop() >= view.getPaddingTop();
    }

    private void reportLastItem(int totalItemCount) {
        if (lastItemReported || onLastItemVisibleListener == null) {
            return;
        }
        lastItemReported = true;
        reportedCount = totalItemCount;
        onLastItemVisibleListener.onLastItemVisible();
    }
}
