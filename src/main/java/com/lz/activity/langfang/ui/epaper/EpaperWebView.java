package com.lz.activity.langfang.ui.epaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView of an e-paper plate. A horizontal fling turns the page: right to left to the next
 * plate, left to right to the previous one. A gesture during which the page zoomed (a pinch) does
 * not turn the page.
 */
public class EpaperWebView extends WebView {

    /**
     * A fling turns the page only when it travels at least this far (dp) and mostly sideways.
     */
    private static final int MIN_FLING_DISTANCE_DP = 80;

    private TurnPagerLisenter turnPageListener;
    private GestureDetector gestureDetector;
    /**
     * True once the scale changed during the current touch gesture.
     */
    private boolean scaledInGesture;

    public EpaperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fling distance is compared in pixels, so the dp threshold is scaled by the screen
        // density. For example, 80 dp at density 2.0 is 160 px.
        final float minDistance = MIN_FLING_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector never saw the down event. A gesture that
                // pinched or changed the scale never turns the page, even if it ends in a fast
                // sideways flick.
                if (e1 == null || turnPageListener == null || scaledInGesture) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The fling must be at least twice as far sideways as up or down. For example, dx
                // 200 and dy 120 is ignored, because 200 < 240.
                if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy) * 2) {
                    return false;
                }
                if (dx < 0) {
                    turnPageListener.onNextPage();
                } else {
                    turnPageListener.onPrePage();
                }
                return true;
            }
        });
    }

    /**
     * Told by the page's WebViewClient when the scale changes; the current gesture then no longer
     * turns the page.
     */
    public void setInitScale(float scale) {
        this.scaledInGesture = true;
    }

    public void setTurnPageListener(TurnPagerLisenter turnPageListener) {
        this.turnPageListener = turnPageListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each gesture starts clean at ACTION_DOWN, so a pinch only blocks the page turn for its
        // own gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scaledInGesture = false;
        }
        // A second finger marks the gesture as a pinch even before the WebViewClient reports any
        // scale change.
        if (event.getPointerCount() > 1) {
            scaledInGesture = true;
        }
        // The detector sees every event, but its result is ignored, so the WebView still scrolls
        // and zooms as usual.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
