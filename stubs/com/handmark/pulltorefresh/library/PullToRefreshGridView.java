// Stand-in for handmark PullToRefresh (com.handmark.pulltorefresh.library): PullToRefreshGridView, a GridView with pull to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** Wraps a GridView, which takes the attributes given to this view in XML (columns, spacing). */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The library builds a GridView subclass here instead.
        GridView gridView = new GridView(context, attrs);
        // The XML id names this wrapper, not the grid inside it.
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
