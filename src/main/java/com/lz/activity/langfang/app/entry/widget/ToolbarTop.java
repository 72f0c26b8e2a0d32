/*
 * Builds a top tab bar of three vertically stacked rows. The first row holds three bold text tabs
 * (paper, topic, rss), the second a strip of three equally weighted holders linePixel high, and
 * the third a full-width accent line of the same height. Tapping a tab calls setSelection with
 * that tab's index, which colours only the matching holder, and then the TopDelegate callback if
 * one is set.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ToolbarTop extends LinearLayout {

	/**
	 * The three holders, stored in tab order, so index 0, 1 and 2 match paper, topic and rss in
	 * setSelection.
	 */
	private List<TextView> holders = new ArrayList<TextView>();
	private LinearLayout highlightTextViews, toolbarTextViews, line;
	private TextView paper, paperHolder, topic, topicHolder, rss, rssHolder;
	private TopDelegate delegate;

	/**
	 * Height in pixels shared by the holders, the holder strip and the accent line.
	 */
	private int linePixel = 5;
	/**
	 * Accent colour used for the tab text, the selected holder and the bottom line.
	 */
	private int color = Color.rgb(0, 168, 230);

	public ToolbarTop(Context context) {
		super(context);
		init(context);
	}

	public ToolbarTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public void setDelegate(TopDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Every tab and every holder has weight 1, so the holders line up under the tabs when the tab
	 * widths match.
	 */
	private void init(Context context) {
		toolbarTextViews = new LinearLayout(context);
		toolbarTextViews.setGravity(Gravity.CENTER);
		toolbarTextViews.setBackgroundResource(R.color.hb_topbg);

		paper = new TextView(context);
		paper.setGravity(Gravity.CENTER);
		paper.setText(R.string.paperTab);
		paper.setTextColor(color);
		paper.setTextSize(18);
		paper.getPaint().setFakeBoldText(true);
		paper.setPadding(0, 5, 0, 5);
		paper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The highlight moves before the delegate is told, so the callback sees the new
				// selection already drawn.
				setSelection(0);
				Logger.debug("highlightImageViews width : "
						+ highlightTextViews.getWidth());
				if (delegate != null)
					delegate.onPaperClick();
			}
		});
		toolbarTextViews.addView(paper, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

		topic = new TextView(context);
		topic.setGravity(Gravity.CENTER);
		topic.setText(R.string.topicTab);
		topic.setTextColor(color);
		topic.setTextSize(18);
		topic.getPaint().setFakeBoldText(true);
		topic.setPadding(0, 5, 0, 5);
		topic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelection(1);
				if (delegate != null)
					delegate.onTopicClick();
			}
		});
		toolbarTextViews.addView(topic, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

		rss = new TextView(context);
		rss.setGravity(Gravity.CENTER);
		rss.setText(R.string.rssTab);
		rss.setTextColor(color);
		rss.setTextSize(18);
		rss.getPaint().setFakeBoldText(true);
		rss.setPadding(0, 5, 0, 5);
		rss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelection(2);
				if (delegate != null)
					delegate.onRssClick();
			}
		});
		toolbarTextViews.addView(rss, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

		// The strip's grey matches the unselected holder colour, so before any setSelection call
		// the whole strip reads as unselected.
		highlightTextViews = new LinearLayout(context);
		highlightTextViews.setBackgroundColor(Color.rgb(238, 238, 238));

		paperHolder = new TextView(context);
		paperHolder.setHeight(linePixel);
		highlightTextViews.addView(paperHolder, new LayoutParams(
				LayoutParams.WRAP_CONTENT, linePixel, 1.0f));

		topicHolder = new TextView(context);
		topicHolder.setHeight(linePixel);
		highlightTextViews.addView(topicHolder, new LayoutParams(
				LayoutParams.WRAP_CONTENT, linePixel, 1.0f));

		rssHolder = new TextView(context);
		rssHolder.setHeight(linePixel);
		highlightTextViews.addView(rssHolder, new LayoutParams(
				LayoutParams.WRAP_CONTENT, linePixel, 1.0f));

		holders.add(paperHolder);
		holders.add(topicHolder);
		holders.add(rssHolder);

		line = new LinearLayout(context);
		line.setBackgroundColor(color);
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				linePixel));

		// Vertical order is tab row, highlight strip, accent line; the two lower rows are
		// linePixel (5) pixels tall each.
		this.setOrientation(LinearLayout.VERTICAL);
		addView(toolbarTextViews, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(highlightTextViews, LayoutParams.MATCH_PARENT, linePixel);
		addView(line, LayoutParams.MATCH_PARENT, linePixel);

	}

	/**
	 * Greys all three holders, then colours the one at pos. pos must be 0 to 2, or holders.get
	 * throws IndexOutOfBoundsException. Calling it does not notify the delegate.
	 */
	public void setSelection(int pos) {
		for (TextView t : holders)
			t.setBackgroundColor(Color.rgb(238, 238, 238));
		holders.get(pos).setBackgroundColor(color);
	}

	/**
	 * Receives one callback per tab tap, after setSelection has run.
	 */
	public interface TopDelegate {
		void onPaperClick();

		void onTopicClick();

		void onRssClick();
	}

}
