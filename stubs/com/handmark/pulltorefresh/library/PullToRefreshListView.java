// Stand-in for handmark PullToRefresh (com.handmark.pulltorefresh.library): PullToRefreshListView, a ListView with pull to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/** Wraps a ListView, which takes the attributes given to this view in XML. */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The XML id names this wrapper, not the list inside it.
        listView.setId(android.R.id.list);
        // The library's list holds its loading frame as a header that cannot be selected, so the
        // list wraps every adapter set on it in a HeaderViewListAdapter.
        listView.addHeaderView(new FrameLayout(context), null, false);
        // The library also adds a footer loading frame; this stub adds none.
        return listView;
    }
}
