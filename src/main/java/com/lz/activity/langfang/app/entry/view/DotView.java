package com.lz.activity.langfang.app.entry.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lz.activity.langfang.R;

/**
 * A row of page dots under a pager: one dot per page, the current page's dot in the selected
 * colour and the others in the "no selector" colour.
 */
public class DotView extends LinearLayout {

	private int colorSelector;
	private int colorNoselector = Color.GRAY;
	private int currentPosition = 0;
	/** Side of one dot in pixels. */
	int dotSize;

	public DotView(Context context) {
		this(context, null);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		colorSelector = context.getResources().getColor(R.color.topic_general_color);
		// 6 dp: at density 2 a dot is 12 px. Only dots built by a later setCountSize take a
		// changed size.
		dotSize = (int) (6 * context.getResources().getDisplayMetrics().density);
	}

	public void setColorNoselector(int color) {
		this.colorNoselector = color;
		refresh();
	}

	/**
	 * Rebuilds the row with count dots; the current position is kept when it is still in range.
	 */
	public void setCountSize(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams p = new LayoutParams(dotSize, dotSize);
			// Half a dot of margin on each side puts a full dot's width between neighbours, 12 px
			// for 12 px dots.
			p.leftMargin = dotSize / 2;
			p.rightMargin = dotSize / 2;
			addView(dot, p);
		}
		// With count 0 the position falls back to 0 and there is no dot to mark.
		if (currentPosition >= count) {
			currentPosition = 0;
		}
		refresh();
	}

	/**
	 * The position is not checked; one outside the dots leaves every dot unselected.
	 */
	public void setCurrentPosition(int position) {
		this.currentPosition = position;
		refresh();
	}

	private void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			// Each dot gets its own drawable so that each can carry its own colour.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == currentPosition ? colorSelector : colorNoselector);
			getChildAt(i).setBackgroundDrawable(d);
		}
	}
}
