package com.lz.activity.langfang.app.entry.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.view.ScrollViewCustom;

/**
 * A scrolling strip of tabs over a ViewPager, one tab per page titled by the pager adapter's
 * getPageTitle. Tapping a tab turns the pager to that page, and turning the pager selects and
 * brings its tab into view.
 */
public class TabPageIndicator extends ScrollViewCustom {

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private final int selectedColor;

	/**
	 * Each change first updates the strip, then goes on to the outer listener.
	 */
	private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (listener != null) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The tab is selected before the outer listener hears of the page.
			setCurrentItem(position);
			if (listener != null) {
				listener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		selectedColor = context.getResources().getColor(R.color.topic_general_color);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Binds the strip to pager, whose adapter must already be set, and builds the tabs.
	 */
	public void setViewPager(ViewPager pager) {
		// Binding the same pager again does nothing, so its listener is never added twice.
		if (viewPager == pager) {
			return;
		}
		if (viewPager != null) {
			// The old pager stops driving this strip.
			viewPager.removeOnPageChangeListener(pagerListener);
		}
		// A pager without an adapter is refused with an IllegalStateException.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = pager;
		pager.addOnPageChangeListener(pagerListener);
		notifyDataSetChanged();
	}

	/**
	 * Receives the pager's page changes after the strip has followed them.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebuilds the tabs from the pager adapter's current pages and titles.
	 */
	public void notifyDataSetChanged() {
		// The old tabs are cleared even when no pager is bound.
		tabLayout.removeAllViews();
		if (viewPager == null) {
			return;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// 12 dp: at density 2 each tab gets 24 px of padding on each side.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(padding, 0, padding, 0);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the tapped page is already shown the pager reports no change, so the
					// direct call below still updates the strip.
					viewPager.setCurrentItem(index);
					setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// The pager's page is clamped to the last tab. With no tabs, 0 is passed and nothing is
		// selected.
		setCurrentItem(Math.min(viewPager.getCurrentItem(), Math.max(count - 1, 0)));
		requestLayout();
	}

	private void setCurrentItem(int item) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(selected ? selectedColor : Color.BLACK);
		}
		if (item >= 0 && item < tabLayout.getChildCount()) {
			final View tab = tabLayout.getChildAt(item);
			// Posted so that the tab has been laid out and its left and width are known. A tab at
			// 600 and 100 wide in a 480 px strip scrolls to 410.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					// The edge report comes once the centring scroll has stopped.
					startScrollerTask();
				}
			});
		}
	}

	/**
	 * The right-hand arrow: scrolls the strip half its width to the right.
	 */
	public void imageRightOnClick(View view) {
		// On a 480 px strip this scrolls 240 px.
		smoothScrollBy(getWidth() / 2, 0);
		startScrollerTask();
	}

	/**
	 * The left-hand arrow: scrolls the strip half its width to the left.
	 */
	public void imageLeftOnClick(View view) {
		smoothScrollBy(-getWidth() / 2, 0);
		startScrollerTask();
	}
}
