package com.lz.activity.langfang.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows, so that it can sit inside a scroll view with the rest
 * of the page.
 */
public class ZixunGridView extends GridView {

	public ZixunGridView(Context context) {
		super(context);
	}

	public ZixunGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the grid measure every row. The shift keeps the size
		// clear of the two top bits that hold a measure spec's mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
