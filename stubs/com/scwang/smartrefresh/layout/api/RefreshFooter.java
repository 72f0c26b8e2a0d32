// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): pull-down refresh and load-more on a plain ViewGroup.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The view shown below the content while it is pulled up or loading more. */
public interface RefreshFooter {

    View getView();

    /**
     * The library passes the layout, old state and new state.
     */
    void onStateChanged(RefreshState state);
}
