// Stand-in for android.support.v4.view.ViewPager: shows its adapter's pages side by side and scrolls to the current one.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Pages from a PagerAdapter, each as wide as the pager and laid out side by side; the pager
 * scrolls so that the current page fills it. The current page and up to the offscreen limit of
 * pages on each side are kept; a horizontal drag moves to the next or previous page.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /** Told about page changes. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final class ItemInfo {
        final Object object;
        int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private PagerAdapter mAdapter;
    /**
     * This stub overrides no onSaveInstanceState, so a recreated pager starts again on page 0,
     * whereas the library restores the current item.
     */
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private OnPageChangeListener mOnPageChangeListener;
    private boolean mPopulating;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item);
    }

    /** Switches to the page; the switch is immediate either way. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The library animates to the page when smoothScroll is true; here the argument is
        // ignored.
        setCurrentItemInternal(item);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /** How many pages on each side of the current one stay created. */
    public void setOffscreenPageLimit(int limit) {
        if (limit < 1) {
            limit = 1;
        }
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    /** @deprecated use addOnPageChangeListener; this one replaces the listener it set before. */
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListener != null) {
            mListeners.remove(mOnPageChangeListener);
        }
        mOnPageChangeListener = listener;
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    private void setCurrentItemInternal(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && !mItems.isEmpty()) {
            return;
        }
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onPageSelected(item);
            }
        }
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        scrollTo(mCurItem * getPageWidth(), 0);
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Creates the pages in the window around the current one and drops the others. As in the
     * library, nothing is populated until the pager is attached to a window.
     */
    void populate() {
        if (mAdapter == null || mPopulating || getWindowToken() == null) {
            return;
        }
        mPopulating = true;
        try {
            // The library throws IllegalStateException when the adapter's count changed without a
            // call to notifyDataSetChanged; no such check is made here.
            int count = mAdapter.getCount();
            mAdapter.startUpdate(this);
            mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
            int start = Math.max(0, mCurItem - mOffscreenPageLimit);
            int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
            for (int i = mItems.size() - 1; i >= 0; i--) {
                ItemInfo ii = mItems.get(i);
                if (ii.position < start || ii.position > end) {
                    mItems.remove(i);
                    mAdapter.destroyItem(this, ii.position, ii.object);
                }
            }
            for (int pos = start; pos <= end; pos++) {
                if (infoForPosition(pos) == null) {
                    mItems.add(new ItemInfo(mAdapter.instantiateItem(this, pos), pos));
                }
            }
            Collections.sort(mItems, new Comparator<ItemInfo>() {
                @Override
                public int compare(ItemInfo a, ItemInfo b) {
                    return a.position - b.position;
                }
            });
            if (count > 0) {
                ItemInfo cur = infoForPosition(mCurItem);
                mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
            }
            mAdapter.finishUpdate(this);
        } finally {
            mPopulating = false;
        }
        requestLayout();
    }

    /** The adapter's pages changed: drops pages it no longer has, moves the others, refills. */
    void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurr = mCurItem;
        boolean updating = false;
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                if (!updating) {
                    mAdapter.startUpdate(this);
                    updating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
                continue;
            }
            if (ii.position == mCurItem) {
                newCurr = newPos;
            }
            ii.position = newPos;
        }
        if (updating) {
            mAdapter.finishUpdate(this);
        }
        int oldCurr = mCurItem;
        mCurItem = Math.max(0, Math.min(newCurr, count - 1));
        populate();
        if (mCurItem != oldCurr && count > 0) {
            for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onPageSelected(mCurItem);
            }
        }
        scrollToCurrent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        populate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int ws = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
        int hs = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(ws, hs);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getPageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = mAdapter != null ? infoForChild(child) : null;
            // Every child is treated as a page, and a child that the adapter does not claim is
            // placed one page-width left of page 0. The library lays out decor views such as a
            // PagerTitleStrip apart from the pages, which this stub does not do.
            int left = getPaddingLeft() + (ii != null ? ii.position : -1) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (!mDragging) {
            scrollToCurrent();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getPageWidth();
        if (width > 0 && l >= 0) {
            int position = l / width;
            int offsetPixels = l - position * width;
            for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
            }
        }
    }

    private void setDragging(boolean dragging) {
        if (mDragging == dragging) {
            return;
        }
        mDragging = dragging;
        if (dragging && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            // Only IDLE and DRAGGING are ever reported; the library also reports
            // SCROLL_STATE_SETTLING while it animates to a page.
            listener.onPageScrollStateChanged(dragging ? SCROLL_STATE_DRAGGING : SCROLL_STATE_IDLE);
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // A drag starts once the horizontal move passes the slop and exceeds the vertical one. The
        // library asks for a horizontal move more than twice the vertical one, and it first lets a
        // horizontally scrollable child take the drag.
        return mAdapter != null && mAdapter.getCount() > 1 && dx > mTouchSlop
                && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(ev)) {
                    mLastX = ev.getX();
                    setDragging(true);
                }
                return mDragging;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = getPageWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                return mAdapter != null && mAdapter.getCount() > 1;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(ev)) {
                    mLastX = ev.getX();
                    setDragging(true);
                }
                if (mDragging) {
                    int max = (mAdapter.getCount() - 1) * width;
                    int x = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, max)), 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    float offset = width > 0 ? (getScrollX() - mCurItem * width) / (float) width : 0;
                    // The target comes from distance alone. With width 1000, current page 1 and
                    // scroll 1300, the offset is 0.3, which is past a quarter page, so the pager
                    // goes to page 2. The library also weighs fling velocity and animates the
                    // settle.
                    int target = mCurItem + (offset > 0.25f ? 1 : offset < -0.25f ? -1 : 0);
                    setDragging(false);
                    setCurrentItemInternal(target);
                    scrollToCurrent();
                }
                return true;
            default:
                return true;
        }
    }
}
