package com.lz.activity.langfang.app.entry.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The page dots laid over an ad gallery: one dot per ad, the shown ad's dot in the selected
 * colour.
 */
public class ScrollPageAdvertment extends DotView {

	public ScrollPageAdvertment(Context context) {
		this(context, null);
	}

	public ScrollPageAdvertment(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Unselected dots are white here instead of the DotView gray.
		setColorNoselector(Color.WHITE);
	}

	/**
	 * One dot per ad; the first ad is shown as current.
	 */
	public void setCount(int count) {
		setCountSize(count);
		setCurrentPosition(0);
	}

	/**
	 * Shows the ad at position as current; a position past the count is taken modulo the count.
	 */
	public void generatePageControl(int position) {
		int count = getChildCount();
		// Position 7 with 3 dots marks dot 1; with no dots, 0 is passed.
		setCurrentPosition(count > 0 ? position % count : 0);
	}
}
