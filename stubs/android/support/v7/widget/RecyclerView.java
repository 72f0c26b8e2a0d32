// Stand-in for android.support.v7.widget.RecyclerView: shows every item of its adapter as a child view, laid out in a list or grid and scrolled by drag or call.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of item views from an Adapter. Whenever the adapter reports a change, each position gets
 * a ViewHolder (reused from earlier ones of the same view type, or newly created) that is bound
 * and added as a direct child, in adapter order. The LayoutManager says how they are placed:
 * stacked in one line (LinearLayoutManager) or in rows of spans (GridLayoutManager). Item
 * decorations add offsets and draw dividers; the view scrolls along the layout's direction.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private final Rect mTmpRect = new Rect();
    private boolean mRebuilding;
    private int mContentMain;
    private int mPendingScrollPosition = NO_POSITION;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private final Runnable mDeferredRebuild = new Runnable() {
        @Override
        public void run() {
            rebuild();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        for (ViewHolder holder : mHolders) {
            holder.mPosition = NO_POSITION;
        }
        mHolders.clear();
        removeAllViews();
        mRecycler.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        if (layout != null && layout.mRecyclerView != null) {
            throw new IllegalArgumentException("LayoutManager " + layout
                    + " is already attached to a RecyclerView: " + layout.mRecyclerView);
        }
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        scrollTo(0, 0);
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        setWillNotDraw(false);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /** The holder whose item view this is, or null. */
    public ViewHolder getChildViewHolder(View child) {
        // A view without RecyclerView layout params gives null in this stub, whereas the library
        // throws IllegalArgumentException when the view's parent is another view.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    /** The adapter position of the item shown by this child, or NO_POSITION. */
    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getAdapterPosition() : NO_POSITION;
    }

    /** The child's bounds including its decoration offsets and margins. */
    public void getDecoratedBoundsWithMargins(View child, Rect outBounds) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        outBounds.set(child.getLeft() - insets.left - lp.leftMargin,
                child.getTop() - insets.top - lp.topMargin,
                child.getRight() + insets.right + lp.rightMargin,
                child.getBottom() + insets.bottom + lp.bottomMargin);
    }

    /** Called by the adapter's notify methods: rebinds every item. */
    void onAdapterChanged() {
        // A notify made while items are being rebuilt, for example from onBindViewHolder, is
        // deferred here to a posted rebuild. The library throws IllegalStateException for a notify
        // during layout.
        if (mRebuilding) {
            removeCallbacks(mDeferredRebuild);
            post(mDeferredRebuild);
            return;
        }
        rebuild();
    }

    /** Creates or reuses a bound ViewHolder for every adapter position and adds their views. */
    private void rebuild() {
        if (mRebuilding) {
            return;
        }
        mRebuilding = true;
        try {
            // Last to first, as RecyclerView's layout manager recycles them, so each position gets
            // back the holder it had (its views keep their state and listeners until rebound).
            for (int i = mHolders.size() - 1; i >= 0; i--) {
                ViewHolder holder = mHolders.get(i);
                holder.mPosition = NO_POSITION;
                mRecycler.putRecycled(holder);
            }
            mHolders.clear();
            removeAllViews();
            // Every position becomes a child here, not only the items on screen as in the library.
            // So the child index equals the adapter position, which applyPendingScroll relies on.
            int count = mAdapter != null && mLayout != null ? mAdapter.getItemCount() : 0;
            mState.mItemCount = count;
            for (int position = 0; position < count; position++) {
                int type = mAdapter.getItemViewType(position);
                ViewHolder holder = mRecycler.getRecycled(type);
                if (holder == null) {
                    holder = mAdapter.onCreateViewHolder(this, type);
                    holder.mItemViewType = type;
                }
                holder.mPosition = position;
                // Payloads are always empty here, so no partial bind ever happens, whereas the
                // library passes on the payloads given to notifyItemChanged.
                mAdapter.onBindViewHolder(holder, position, Collections.emptyList());
                if (holder.itemView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
                }
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                LayoutParams rvlp;
                if (lp == null) {
                    rvlp = mLayout.generateDefaultLayoutParams();
                } else if (lp instanceof LayoutParams) {
                    rvlp = (LayoutParams) lp;
                } else {
                    rvlp = (LayoutParams) generateLayoutParams(lp);
                }
                rvlp.mViewHolder = holder;
                addView(holder.itemView, rvlp);
                mHolders.add(holder);
            }
        } finally {
            mRebuilding = false;
        }
        requestLayout();
        invalidate();
    }

    /** Scrolls so that the item at the position starts at the top (or left) edge. */
    public void scrollToPosition(int position) {
        mPendingScrollPosition = position;
        if (isLaidOut() && !isLayoutRequested()) {
            applyPendingScroll();
        } else {
            requestLayout();
        }
    }

    /** Scrolls by the given distance along the layout's direction. */
    public void smoothScrollBy(int dx, int dy) {
        // Jumps at once in this stub, whereas the library animates the scroll and reports
        // SCROLL_STATE_SETTLING meanwhile.
        scrollBy(dx, dy);
    }

    private boolean isVerticalLayout() {
        return mLayout == null || !mLayout.canScrollHorizontally();
    }

    private int maxScroll() {
        int viewport = isVerticalLayout() ? getHeight() : getWidth();
        return Math.max(0, mContentMain - viewport);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (isVerticalLayout()) {
            // Scrolling here moves the view's own scrollX or scrollY, clamped to 0..maxScroll. The
            // library never changes them: it offsets its children and ignores scrollTo.
            scrollTo(0, Math.max(0, Math.min(getScrollY() + y, maxScroll())));
        } else {
            scrollTo(Math.max(0, Math.min(getScrollX() + x, maxScroll())), 0);
        }
    }

    private void applyPendingScroll() {
        int position = mPendingScrollPosition;
        mPendingScrollPosition = NO_POSITION;
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        getDecoratedBoundsWithMargins(getChildAt(position), mTmpRect);
        if (isVerticalLayout()) {
            scrollTo(0, Math.max(0, Math.min(mTmpRect.top - getPaddingTop(), maxScroll())));
        } else {
            scrollTo(Math.max(0, Math.min(mTmpRect.left - getPaddingLeft(), maxScroll())), 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        dispatchOnScrolled(l - oldl, t - oldt);
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return isVerticalLayout() ? Math.max(mContentMain, getHeight()) : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVerticalLayout() ? super.computeHorizontalScrollRange() : Math.max(mContentMain, getWidth());
    }

    /** The spec for an item along the scrolling direction, as the support library gives it. */
    private static int scrollingChildSpec(int parentSpec, int padding, int childDimension) {
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        int mode = MeasureSpec.getMode(parentSpec);
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        boolean vertical = isVerticalLayout();
        int span = Math.max(1, mLayout.getSpanCountForLayout());
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossSize = MeasureSpec.getSize(crossSpec);
        int cell = crossMode == MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, crossSize - crossPad) / span;
        int main = 0;
        int crossContent = 0;
        int n = getChildCount();
        for (int rowStart = 0; rowStart < n; rowStart += span) {
            int rowMain = 0;
            int rowCross = 0;
            for (int i = rowStart; i < Math.min(n, rowStart + span); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                Rect insets = lp.mDecorInsets;
                insets.set(0, 0, 0, 0);
                for (ItemDecoration decor : mItemDecorations) {
                    mTmpRect.set(0, 0, 0, 0);
                    decor.getItemOffsets(mTmpRect, child, this, mState);
                    insets.left += mTmpRect.left;
                    insets.top += mTmpRect.top;
                    insets.right += mTmpRect.right;
                    insets.bottom += mTmpRect.bottom;
                }
                lp.mMainOffset = main;
                lp.mCrossOffset = cell < 0 ? rowCross : (i - rowStart) * cell;
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int hInsets = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
                int vInsets = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
                int crossInsets = vertical ? hInsets : vInsets;
                int mainInsets = vertical ? vInsets : hInsets;
                int crossDim = vertical ? lp.width : lp.height;
                int mainDim = vertical ? lp.height : lp.width;
                int cellSpec = cell < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
                int crossChildSpec = getChildMeasureSpec(cellSpec, crossInsets, crossDim);
                int mainChildSpec = scrollingChildSpec(mainSpec, mainPad + mainInsets, mainDim);
                child.measure(vertical ? crossChildSpec : mainChildSpec, vertical ? mainChildSpec : crossChildSpec);
                int childCross = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossInsets;
                int childMain = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainInsets;
                rowMain = Math.max(rowMain, childMain);
                rowCross = cell < 0 ? rowCross + childCross : (i - rowStart) * cell + childCross;
                crossContent = Math.max(crossContent, rowCross);
            }
            main += rowMain;
        }
        mContentMain = main + mainPad;
        int cross;
        if (crossMode == MeasureSpec.EXACTLY || (crossMode == MeasureSpec.AT_MOST && cell >= 0)) {
            cross = crossSize;
        } else {
            cross = crossContent + crossPad;
        }
        int mainMode = MeasureSpec.getMode(mainSpec);
        int mainSize = MeasureSpec.getSize(mainSpec);
        int mainResult = mainMode == MeasureSpec.EXACTLY ? mainSize
                : mainMode == MeasureSpec.AT_MOST ? Math.min(mainSize, mContentMain) : mContentMain;
        setMeasuredDimension(vertical ? cross : mainResult, vertical ? mainResult : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout != null) {
            mLayout.onLayoutChildren(mRecycler, mState);
        }
        if (mPendingScrollPosition != NO_POSITION) {
            applyPendingScroll();
        } else {
            scrollBy(0, 0);
        }
        dispatchOnScrolled(0, 0);
    }

    /** Places every item view at the spot worked out when measuring. */
    void layoutItemViews() {
        boolean vertical = isVerticalLayout();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            int left;
            int top;
            if (vertical) {
                left = getPaddingLeft() + lp.mCrossOffset;
                top = getPaddingTop() + lp.mMainOffset;
            } else {
                left = getPaddingLeft() + lp.mMainOffset;
                top = getPaddingTop() + lp.mCrossOffset;
            }
            left += insets.left + lp.leftMargin;
            top += insets.top + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    private boolean canScrollAlong(float delta) {
        if (mLayout == null) {
            return false;
        }
        int direction = delta < 0 ? 1 : -1;
        return isVerticalLayout() ? mLayout.canScrollVertically() && canScrollVertically(direction)
                : mLayout.canScrollHorizontally() && canScrollHorizontally(direction);
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        float along = isVerticalLayout() ? dy : dx;
        float across = isVerticalLayout() ? dx : dy;
        return Math.abs(along) > mTouchSlop && Math.abs(along) > Math.abs(across) && canScrollAlong(along);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && startsDrag(ev)) {
                    beginDrag(ev);
                }
                return mScrollState == SCROLL_STATE_DRAGGING;
            default:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                return false;
        }
    }

    private void beginDrag(MotionEvent ev) {
        mLastX = ev.getX();
        mLastY = ev.getY();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                return mLayout != null && (mLayout.canScrollVertically() || mLayout.canScrollHorizontally());
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && startsDrag(ev)) {
                    beginDrag(ev);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    scrollBy((int) (mLastX - ev.getX()), (int) (mLastY - ev.getY()));
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                }
                return true;
            default:
                // Lifting the finger always goes straight to SCROLL_STATE_IDLE here. There is no
                // fling, so SCROLL_STATE_SETTLING never occurs.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /** Layout params of an item view: margins, plus where the item was placed. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();
        int mMainOffset;
        int mCrossOffset;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Holds one item view and the position it is bound to. */
    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /**
         * Adapter and layout position are both the index set at the last rebuild here, whereas the
         * library can tell them apart while updates are pending.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        @Override
        public String toString() {
            return "ViewHolder{" + Integer.toHexString(hashCode()) + " position=" + mPosition + "}";
        }
    }

    /** Supplies the item views: how many, of which type, and how each is bound. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Binds with the change payloads of notifyItemChanged; by default a full bind. */
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        /**
         * Every notify method, whatever its range or payload, rebuilds and rebinds all items in
         * this stub. The library updates only the named items and animates the change.
         */
        private void changed() {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) {
                rv.onAdapterChanged();
            }
        }

        public final void notifyDataSetChanged() {
            changed();
        }

        public final void notifyItemChanged(int position) {
            changed();
        }

        public final void notifyItemChanged(int position, Object payload) {
            changed();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            changed();
        }

        public final void notifyItemInserted(int position) {
            changed();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            changed();
        }

    }

    /** Places the item views; LinearLayoutManager and GridLayoutManager are the ones in use. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /** Lays out the item views of the attached RecyclerView. */
        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        /** Items per row (or column); 1 unless a grid. */
        int getSpanCountForLayout() {
            return 1;
        }
    }

    /** Keeps unbound ViewHolders by view type for reuse. */
    public final class Recycler {
        private final SparseArray<ArrayList<ViewHolder>> mScrap = new SparseArray<>();

        /**
         * Scrap has no size limit here. Holders left over after a rebuild stay until setAdapter
         * clears them, whereas the library's pool keeps five per view type by default.
         */
        void putRecycled(ViewHolder holder) {
            ArrayList<ViewHolder> list = mScrap.get(holder.mItemViewType);
            if (list == null) {
                list = new ArrayList<>();
                mScrap.put(holder.mItemViewType, list);
            }
            list.add(holder);
        }

        ViewHolder getRecycled(int viewType) {
            ArrayList<ViewHolder> list = mScrap.get(viewType);
            return list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
        }

        void clear() {
            mScrap.clear();
        }
    }

    /** What a layout pass knows about the data. */
    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    /** Adds offsets to item views and draws under or over them (dividers). */
    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Animates item changes; items here change without animation. */
    public abstract static class ItemAnimator {
    }

    /** Told when the list scrolls. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
