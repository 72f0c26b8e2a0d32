package com.lz.activity.langfang.app.entry.adapter;

import android.widget.BaseAdapter;

import com.lz.activity.langfang.app.entry.view.FlashListView;

/**带有顶部滚动的ListView
 *
 */
public abstract class ListViewHasHeadAdapter extends BaseAdapter implements FlashListView.ListViewRefreshData {

}
