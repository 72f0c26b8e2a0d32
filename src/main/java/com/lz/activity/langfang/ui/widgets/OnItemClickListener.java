/*
 * Listener with separate callbacks for the click and the long-click on an item at a position.
 */
package com.lz.activity.langfang.ui.widgets;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
