// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): pull-down refresh and load-more on a plain ViewGroup.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view (the list, from XML) with the header above it and the footer below it.
 * Pulling the content down past the header height and letting go, or autoRefresh(), calls
 * onRefresh; pulling up at the end past the footer height, or (with auto load-more) scrolling the
 * content to its end, calls onLoadMore. finishRefresh/finishLoadMore put the content back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** How far the content moves per pixel of finger travel. */
    private static final float DRAG_RATE = 0.5f;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private final int touchSlop;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight;
    private int footerHeight;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    /** Content offset in px: positive shows the header, negative shows the footer. */
    private int offset;
    private float downY;
    private int dragging = DRAG_NONE;
    private boolean wasAtEnd;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkAutoLoadMore();
        }
    };

    /** Also checked before each frame, as lists do not all report their scrolling. */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            checkAutoLoadMore();
            return true;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(100);
        footerHeight = dp(60);
    }

    /** The first child that is neither header nor footer is the content (from XML). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (content == null && (header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
            content = child;
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        headerHeight = dp(dp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        footerHeight = dp(dp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        // This stub moves the content straight to the header height with no animation and posts
        // the refresh; the real library animates the header open before it starts refreshing.
        setState(RefreshState.ReleaseToRefresh, headerHeight);
        // Posted, as the header has to open first; callers may still be setting things up, and a
        // finishRefresh before it has opened does not stop it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            // The content drops back to offset 0 at once and the state turns None without the
            // header hearing of it, so the header keeps its finish or failure text until the next
            // pull. The real library holds the finished state briefly and animates the content
            // back.
            setState(success ? RefreshState.RefreshFinish : RefreshState.RefreshFailed, 0);
            state = RefreshState.None;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // As with refreshing, the footer snaps shut here and keeps its finish or failure text,
        // where the real library animates it closed.
        if (state == RefreshState.Loading) {
            setState(success ? RefreshState.LoadFinish : RefreshState.LoadFailed, 0);
            state = RefreshState.None;
            wasAtEnd = isAtEnd();
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth();
            }
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                height = content.getMeasuredHeight();
            }
        }
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (header != null) {
            header.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // The content fills the layout whatever its own layout params say.
        int width = MeasureSpec.getSize(parentWidthMeasureSpec);
        int height = MeasureSpec.getSize(parentHeightMeasureSpec);
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(parentWidthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(parentHeightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
        if (header != null) {
            header.getView().layout(0, offset - headerHeight, width, offset);
        }
        if (footer != null) {
            footer.getView().layout(0, height + offset, width, height + offset + footerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(event.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dragging == DRAG_NONE && !startDrag(dy)) {
                    return true;
                }
                if (dragging == DRAG_DOWN) {
                    // The pull follows the finger linearly and is cut off at twice the header
                    // height, for example 200 px with a 100 px header; the real library damps the
                    // pull so that it slows as it grows.
                    int pulled = (int) Math.min(Math.max(0, dy * DRAG_RATE), headerHeight * 2f);
                    setState(pulled >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh, pulled);
                } else {
                    int pulled = (int) Math.min(Math.max(0, -dy * DRAG_RATE), footerHeight * 2f);
                    setState(pulled >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad, -pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int released = dragging;
                dragging = DRAG_NONE;
                if (released == DRAG_DOWN && state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (released == DRAG_UP && state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else if (released != DRAG_NONE) {
                    setState(RefreshState.None, 0);
                }
                return true;
            default:
                return true;
        }
    }

    /** Decides whether a finger movement of dy pulls the header or the footer out. */
    private boolean startDrag(float dy) {
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        View target = scrollTarget();
        // With no header set, pulling down does nothing here, and with no footer set, pulling up
        // does nothing; the real library supplies a default header and footer when none is given.
        if (dy > touchSlop && enableRefresh && header != null && (target == null || !target.canScrollVertically(-1))) {
            dragging = DRAG_DOWN;
        } else if (dy < -touchSlop && enableLoadMore && footer != null && (target == null || !target.canScrollVertically(1))) {
            dragging = DRAG_UP;
        }
        if (dragging != DRAG_NONE) {
            downY += dy > 0 ? touchSlop : -touchSlop;
            return true;
        }
        return false;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing, headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading, -footerHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /** Loads more once each time the content is scrolled onto its end. */
    private void checkAutoLoadMore() {
        boolean atEnd = isAtEnd();
        if (atEnd && !wasAtEnd && enableLoadMore && enableAutoLoadMore && footer != null && state == RefreshState.None) {
            startLoadMore();
        }
        wasAtEnd = atEnd;
    }

    /** True when the content has been scrolled and cannot scroll further down. */
    private boolean isAtEnd() {
        View target = scrollTarget();
        return target != null && target.canScrollVertically(-1) && !target.canScrollVertically(1);
    }

    /** The view that scrolls: the content itself, or the first of its descendants that can scroll. */
    private View scrollTarget() {
        if (content == null || !(content instanceof ViewGroup) || canScroll(content)) {
            return content;
        }
        View found = findScrollable((ViewGroup) content);
        return found != null ? found : content;
    }

    private static View findScrollable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (canScroll(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findScrollable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean canScroll(View view) {
        return view.canScrollVertically(1) || view.canScrollVertically(-1);
    }

    private void setState(RefreshState newState, int newOffset) {
        state = newState;
        // The header's states come first in RefreshState, the footer's after them; None is both.
        boolean forHeader = newState.ordinal() <= RefreshState.RefreshFailed.ordinal();
        // Each view hears only its own states, plus None, and gets no old state; the real library
        // passes every state change, with the old state, to both header and footer.
        if (header != null && forHeader) {
            header.onStateChanged(newState);
        }
        if (footer != null && (!forHeader || newState == RefreshState.None)) {
            footer.onStateChanged(newState);
        }
        if (offset != newOffset) {
            offset = newOffset;
            requestLayout();
            invalidate();
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
