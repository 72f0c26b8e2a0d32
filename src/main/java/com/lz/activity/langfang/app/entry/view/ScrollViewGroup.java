package com.lz.activity.langfang.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ScrollLayout that tells a callback which page it has come to, for example a
 * ScrollPageControlView that shows the page dots.
 */
public class ScrollViewGroup extends ScrollLayout {

	public interface ScrollToScreenCallback {
		void callback(int currentIndex);
	}

	private ScrollToScreenCallback scrollToScreenCallback;

	public ScrollViewGroup(Context context) {
		super(context);
	}

	public ScrollViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback callback) {
		this.scrollToScreenCallback = callback;
	}

	@Override
	public void snapToScreen(int whichScreen) {
		// The superclass runs first, so getCurScreen already holds the clamped page. The callback
		// fires even when the page is unchanged.
		super.snapToScreen(whichScreen);
		if (scrollToScreenCallback != null) {
			scrollToScreenCallback.callback(getCurScreen());
		}
	}
}
