// Stand-in for android.support.v7.widget.LinearLayoutManager: stacks a RecyclerView's items in one vertical or horizontal line.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/** Lays the items out one after another, top to bottom (VERTICAL) or left to right (HORIZONTAL). */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    private final int mOrientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * reverseLayout is ignored here; the support class lays items out from the end when it is
     * true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mRecyclerView != null) {
            mRecyclerView.layoutItemViews();
        }
    }

    /** Whether the child shows at least partly inside the RecyclerView's visible area. */
    private boolean isShown(View child) {
        RecyclerView rv = mRecyclerView;
        if (mOrientation == VERTICAL) {
            int top = rv.getScrollY();
            return child.getBottom() > top && child.getTop() < top + rv.getHeight();
        }
        int left = rv.getScrollX();
        return child.getRight() > left && child.getLeft() < left + rv.getWidth();
    }

    /** Adapter position of the first item in view, or RecyclerView.NO_POSITION. */
    public int findFirstVisibleItemPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isShown(getChildAt(i))) {
                return mRecyclerView.getChildAdapterPosition(getChildAt(i));
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /** Adapter position of the last item in view, or RecyclerView.NO_POSITION. */
    public int findLastVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (isShown(getChildAt(i))) {
                return mRecyclerView.getChildAdapterPosition(getChildAt(i));
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
