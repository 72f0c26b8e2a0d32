package com.lz.activity.langfang.app.entry.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.lz.activity.langfang.app.entry.view.ScrollPageAdvertment;

/**
 * The ad gallery of a list header. A fling moves exactly one ad, and the page dots laid over the
 * gallery follow at once. While a finger is on the gallery, the ViewPager of the channels does
 * not take the swipe for itself.
 */
public class MyGallery extends Gallery {

	private ScrollPageAdvertment ads;
	private ViewPager mPager;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, ScrollPageAdvertment ads) {
		super(context);
		this.ads = ads;
	}

	/**
	 * The pager of channels this gallery sits in.
	 */
	public void setmPager(ViewPager pager) {
		this.mPager = pager;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right means the previous ad; when either event is missing, the gallery
		// moves to the next one.
		boolean toLeft = e1 != null && e2 != null && e2.getX() > e1.getX();
		// A D-pad key moves exactly one item whatever the speed, and reports whether it moved.
		boolean moved = onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		if (ads != null) {
			int position = getSelectedItemPosition();
			// The dots get the position the move leads to; at either end nothing moves and the
			// dots stay.
			if (moved) {
				position += toLeft ? -1 : 1;
			}
			ads.generatePageControl(position);
		}
		// Returning true stops the Gallery's own fling.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPager != null) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// From the first touch down until up or cancel, the pager may not intercept, so
				// the swipe stays with the gallery.
				mPager.requestDisallowInterceptTouchEvent(true);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mPager.requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.onTouchEvent(event);
	}
}
