package com.lz.activity.langfang.ui.widgets.expandablerecyclerview.listener;

import android.view.View;

/**
 * Listeners of an expandable list.
 */
public interface OnRecyclerViewListener {

    /**
     * Clicks on group and child rows; position is the row's adapter position.
     */
    interface OnItemClickListener {
        /**
         * Called after the group has toggled and the rows have been rebuilt.
         */
        void onGroupItemClick(int position, int groupPosition, View view);

        /**
         * childPosition is zero-based within its group.
         */
        void onChildItemClick(int position, int groupPosition, int childPosition, View view);
    }
}
