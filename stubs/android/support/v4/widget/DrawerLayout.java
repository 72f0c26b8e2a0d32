// Stand-in for android.support.v4.widget.DrawerLayout: a content view with side drawers that open and close on call.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The child without layout_gravity is the content and fills the layout; a child with
 * layout_gravity left/start or right/end is a drawer at that edge, hidden until openDrawer shows
 * it over a dimmed content. A touch on the dimmed content closes the open drawer unless the lock
 * mode is LOCK_MODE_LOCKED_OPEN.
 */
public class DrawerLayout extends ViewGroup {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;
    public static final int STATE_IDLE = 0;

    /** Told when a drawer opens, closes or moves. */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    /** A DrawerListener whose methods do nothing; override the ones needed. */
    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    /** Layout params that carry the child's layout_gravity. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                gravity = ((LayoutParams) source).gravity;
            }
        }
    }

    private final ArrayList<DrawerListener> mListeners = new ArrayList<>();
    private final ArrayList<View> mOpenDrawers = new ArrayList<>();
    private final Paint mScrimPaint = new Paint();
    private final int mMinDrawerMargin;
    private int mLockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrimPaint.setColor(0x99000000);
        mMinDrawerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
        setWillNotDraw(false);
    }

    /**
     * Only LOCK_MODE_LOCKED_CLOSED acts here, by closing every drawer. LOCK_MODE_LOCKED_OPEN opens
     * nothing, unlike the support library, which opens the drawer for that mode. One mode covers
     * both edges instead of one per edge.
     */
    public void setDrawerLockMode(int lockMode) {
        mLockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawers();
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeDrawerListener(DrawerListener listener) {
        mListeners.remove(listener);
    }

    private int drawerGravity(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawerView(View child) {
        int g = drawerGravity(child);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && drawerGravity(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    /** Shows the drawer at the given edge (Gravity.LEFT/RIGHT/START/END). */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity 0x" + Integer.toHexString(gravity));
        }
        if (mOpenDrawers.contains(drawer)) {
            return;
        }
        // The drawer appears at once. Listeners get a single onDrawerSlide at 1, then
        // onDrawerOpened and STATE_IDLE. The support library slides it in, reports the offsets in
        // between and sends STATE_SETTLING first.
        mOpenDrawers.add(drawer);
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        requestLayout();
        invalidate();
        for (DrawerListener listener : new ArrayList<>(mListeners)) {
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    /** Hides every open drawer. */
    public void closeDrawers() {
        // Closing is just as instant, with one onDrawerSlide at 0 per drawer and no
        // STATE_SETTLING.
        for (View drawer : new ArrayList<>(mOpenDrawers)) {
            mOpenDrawers.remove(drawer);
            drawer.setVisibility(INVISIBLE);
            for (DrawerListener listener : new ArrayList<>(mListeners)) {
                listener.onDrawerSlide(drawer, 0f);
                listener.onDrawerClosed(drawer);
                listener.onDrawerStateChanged(STATE_IDLE);
            }
        }
        invalidate();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child) && !mOpenDrawers.contains(child)) {
            child.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure modes are ignored in this stub, whereas the library throws unless both specs
        // are EXACTLY.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int hs = MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
            if (isDrawerView(child)) {
                int max = width - mMinDrawerMargin - lp.leftMargin - lp.rightMargin;
                int ws = lp.width >= 0
                        ? MeasureSpec.makeMeasureSpec(Math.min(lp.width, max), MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(max, lp.width == LayoutParams.MATCH_PARENT
                        ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
                child.measure(ws, hs);
            } else {
                int ws = MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
                child.measure(ws, hs);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int left;
            if (!isDrawerView(child)) {
                left = lp.leftMargin;
            } else if (drawerGravity(child) == Gravity.LEFT) {
                left = lp.leftMargin;
            } else {
                left = width - cw - lp.rightMargin;
            }
            child.layout(left, lp.topMargin, left + cw, lp.topMargin + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawerView(child) && !mOpenDrawers.isEmpty()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mScrimPaint);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No edge swipe opens a drawer in this stub. Touches are taken only while a drawer is open
        // and the down lands outside every open drawer.
        if (mOpenDrawers.isEmpty() || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        for (View drawer : mOpenDrawers) {
            if (ev.getX() >= drawer.getLeft() && ev.getX() < drawer.getRight()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any ACTION_UP closes the drawers here, even after a drag, whereas the library closes
        // them only on a tap that stays within the touch slop.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mLockMode != LOCK_MODE_LOCKED_OPEN) {
            closeDrawers();
        }
        return !mOpenDrawers.isEmpty() || ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
