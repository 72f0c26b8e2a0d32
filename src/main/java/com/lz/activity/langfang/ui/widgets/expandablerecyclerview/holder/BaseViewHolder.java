package com.lz.activity.langfang.ui.widgets.expandablerecyclerview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a group row or a child row. The subclass names the view of each row kind that takes
 * the clicks: groupView is set for group rows, childView for child rows.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_PARENT = 1;
    public static final int VIEW_TYPE_CHILD = 2;

    public View groupView;
    public View childView;

    public BaseViewHolder(Context ctx, View itemView, int viewType) {
        super(itemView);
        // Only one of the two views is set; the other stays null. Every viewType other than
        // VIEW_TYPE_CHILD is treated as a group. The id must exist in the row layout, because the
        // adapter sets a click listener on it.
        if (viewType == VIEW_TYPE_CHILD) {
            childView = itemView.findViewById(getChildViewResId());
        } else {
            groupView = itemView.findViewById(getGroupViewResId());
        }
    }

    /**
     * Id of the clickable view in a child row.
     */
    public abstract int getChildViewResId();

    /**
     * Id of the clickable view in a group row.
     */
    public abstract int getGroupViewResId();
}
