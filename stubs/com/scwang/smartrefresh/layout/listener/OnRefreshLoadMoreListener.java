// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): pull-down refresh and load-more on a plain ViewGroup.
package com.scwang.smartrefresh.layout.listener;

/** Both callbacks in one listener. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
