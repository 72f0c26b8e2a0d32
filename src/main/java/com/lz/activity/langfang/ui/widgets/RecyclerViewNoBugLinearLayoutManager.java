package com.lz.activity.langfang.ui.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lz.activity.langfang.utils.LogUtils;

/**
 * Vertical LinearLayoutManager for lists whose rows come and go as groups expand and collapse:
 * no predictive animations, and a layout pass that meets a stale position (the list changed
 * under it) is logged instead of crashing; the next pass lays out the new data.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    /**
     * Tag passed to LogUtils when a layout pass is dropped.
     */
    private static final String TAG = "RecyclerViewNoBugLinearLayoutManager";

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false skips the pre-layout pass, so a layout never has to match old and new
        // positions of rows that groups just added or removed.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is swallowed; other exceptions still propagate, and the
        // rows of a dropped pass may be incomplete until the next layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e(TAG, "layout of a changed list: " + e.getMessage());
        }
    }
}
