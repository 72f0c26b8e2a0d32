// Stand-in for handmark PullToRefresh (com.handmark.pulltorefresh.library): PullToRefreshBase, the pull-to-refresh wrapper around a scrolling view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stacks a header indicator, the refreshable view and a footer indicator. Pulling the view down
 * at its top (modes PULL_FROM_START, BOTH) or up at its end (PULL_FROM_END, BOTH) opens the
 * indicator; letting go once it is fully open starts a refresh and calls the listener, and
 * onRefreshComplete() closes it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the view can be pulled. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this != PULL_FROM_END;
        }

        boolean permitsPullFromEnd() {
            return this != PULL_FROM_START;
        }
    }

    /** Where a pull stands. */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Called when a pull from either end is let go. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told which end was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when the list reaches its last item. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Finger travel per pixel the indicator opens. */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    /** How far an indicator opens; a pull this far refreshes on release. */
    private final int indicatorHeight;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean fromStart = true;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context, "下拉刷新", "松开刷新");
        footer = new LoadingLayout(context, "上拉加载更多", "松开加载");
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Makes the wrapped view; it is given this view's XML attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        if (state != State.REFRESHING) {
            reset();
        }
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Sets the texts of both indicators. */
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                header.setLastUpdatedLabel(label);
                footer.setLastUpdatedLabel(label);
            }
        };
    }

    /**
     * Shows the refreshing indicator (the footer's in PULL_FROM_END mode, else the header's)
     * while the caller loads by itself; it calls no listener. doScroll is whether to scroll it
     * into view, which this stand-in always does at once.
     */
    public void setRefreshing(boolean doScroll) {
        if (state == State.REFRESHING) {
            return;
        }
        fromStart = mode.permitsPullFromStart();
        setState(State.REFRESHING, indicatorHeight);
    }

    /** Closes the indicator after a refresh. */
    public void onRefreshComplete() {
        if (state == State.REFRESHING) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startDrag(event.getY() - downY);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && !startDrag(dy)) {
                    return true;
                }
                int pulled = (int) Math.min(Math.max(0, (fromStart ? dy : -dy) / FRICTION), indicatorHeight * 2f);
                setState(pulled >= indicatorHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = dragging;
                dragging = false;
                if (released && state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING, indicatorHeight);
                    callRefreshListener();
                } else if (released) {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    /** Decides whether a finger movement of dy pulls an end of the view open. */
    private boolean startDrag(float dy) {
        if (state == State.REFRESHING) {
            return false;
        }
        if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
            fromStart = true;
        } else if (dy < -touchSlop && mode.permitsPullFromEnd() && !refreshableView.canScrollVertically(1)) {
            fromStart = false;
        } else {
            return false;
        }
        dragging = true;
        downY += dy > 0 ? touchSlop : -touchSlop;
        return true;
    }

    /** Whether the wrapped view shows its start, so that a pull down opens the header. */
    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        setState(State.RESET, 0);
    }

    /**
     * The indicator opens by changing its height at once, whereas the library scrolls the whole
     * view with an animation; other code that reads this view's scroll offset will not see the
     * pull.
     */
    private void setState(State newState, int height) {
        state = newState;
        LoadingLayout open = fromStart ? header : footer;
        LoadingLayout closed = fromStart ? footer : header;
        open.show(newState, height);
        closed.show(State.RESET, 0);
    }

    /** One indicator: its label over the "last updated" line. */
    private static final class LoadingLayout extends LinearLayout {
        private final TextView label;
        private final TextView lastUpdated;
        private final String pullLabel;
        private final String releaseLabel;

        LoadingLayout(Context context, String pullLabel, String releaseLabel) {
            super(context);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            label = new TextView(context);
            label.setText(pullLabel);
            lastUpdated = new TextView(context);
            lastUpdated.setVisibility(GONE);
            addView(label);
            addView(lastUpdated);
        }

        void setLastUpdatedLabel(CharSequence text) {
            lastUpdated.setText(text);
            lastUpdated.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }

        void show(State state, int height) {
            label.setText(state == State.REFRESHING ? "正在加载…" : state == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (params != null && params.height != height) {
                params.height = height;
                setLayoutParams(params);
            }
        }
    }
}
