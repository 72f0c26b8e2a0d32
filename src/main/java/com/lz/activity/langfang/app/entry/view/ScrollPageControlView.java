package com.lz.activity.langfang.app.entry.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * The page dots of a ScrollViewGroup: it follows the group's page through the group's
 * ScrollToScreenCallback.
 */
public class ScrollPageControlView extends DotView implements ScrollViewGroup.ScrollToScreenCallback {

	public ScrollPageControlView(Context context) {
		super(context);
	}

	public ScrollPageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sizes the dots to the screen of the activity that shows them, a fortieth of its width.
	 */
	public void setActivity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels > 0) {
			// A 720 px wide screen gives 18 px dots, and never less than 1. Only dots built by a
			// later setCount take this size, so call this method first.
			dotSize = Math.max(metrics.widthPixels / 40, 1);
		}
	}

	public void setCount(int count) {
		setCountSize(count);
	}

	/**
	 * Shows currentIndex as the current page.
	 */
	public void generatePageControl(int currentIndex) {
		setCurrentPosition(currentIndex);
	}

	@Override
	public void callback(int currentIndex) {
		// The group calls this on every snap, even when the page stays the same.
		generatePageControl(currentIndex);
	}
}
