/*
 * Listener that receives the view, the position and an associated object when an item is checked.
 */
package com.lz.activity.langfang.ui.widgets;

import android.view.View;

public interface OnItemCheckListener {
    void onItemChecked(View view, int position, Object o);
}
