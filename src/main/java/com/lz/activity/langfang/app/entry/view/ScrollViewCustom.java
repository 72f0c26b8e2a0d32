package com.lz.activity.langfang.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A horizontal strip that, once started, watches its scrolling until it stops and then tells
 * where it came to rest: at the left edge, at the right edge or in the middle. A strip whose
 * content fits without scrolling only reports that it stopped.
 */
public class ScrollViewCustom extends HorizontalScrollView {

	public interface OnScrollStopListner {
		void onScrollStoped();

		void onScrollToLeftEdge();

		void onScrollToRightEdge();

		void onScrollToMiddle();
	}

	private static final int CHECK_DELAY = 100;

	private OnScrollStopListner onScrollStopListner;
	private int initialPosition;

	private Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int newPosition = getScrollX();
			// The position is still changing, so it is checked again in 100 ms. The watch ends
			// when two checks 100 ms apart see the same position.
			if (initialPosition != newPosition) {
				initialPosition = newPosition;
				postDelayed(scrollerTask, CHECK_DELAY);
				return;
			}
			// Without a listener the watch ends silently.
			if (onScrollStopListner == null) {
				return;
			}
			int range = getScrollRange();
			// Content that fits gets only onScrollStoped, never an edge call.
			if (range <= 0) {
				onScrollStopListner.onScrollStoped();
			} else if (newPosition <= 0) {
				onScrollStopListner.onScrollToLeftEdge();
			} else if (newPosition >= range) {
				onScrollStopListner.onScrollToRightEdge();
			} else {
				onScrollStopListner.onScrollToMiddle();
			}
		}
	};

	public ScrollViewCustom(Context context) {
		super(context);
	}

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollStopListner(OnScrollStopListner listner) {
		this.onScrollStopListner = listner;
	}

	/**
	 * Starts watching: the position is checked every 100 ms until it no longer changes.
	 */
	public void startScrollerTask() {
		initialPosition = getScrollX();
		// Earlier pending checks are dropped so that a repeated start runs only one watch.
		removeCallbacks(scrollerTask);
		postDelayed(scrollerTask, CHECK_DELAY);
	}

	/**
	 * How far the content can scroll: its width beyond this view's inner width.
	 */
	protected int getScrollRange() {
		if (getChildCount() == 0) {
			return 0;
		}
		View child = getChildAt(0);
		// A 1000 px child in a 480 px view with 20 px padding on each side gives 1000 - 440 = 560.
		return Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}
}
