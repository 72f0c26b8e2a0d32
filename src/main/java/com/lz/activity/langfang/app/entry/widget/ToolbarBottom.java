/*
 * Builds a bottom bar of four equal tap cells (favourite, search, download, more), each holding an
 * ImageView. A tap greys every cell, marks the tapped one with the ic_pressed drawable and then
 * calls the matching BottomDelegate method if a delegate is set. reDraw clears the mark from all
 * cells.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;

public class ToolbarBottom extends LinearLayout {

	/**
	 * All four icons. Each one's parent is the clickable inner layout whose background shows the
	 * selection. The list order differs from the on-screen order, which is harmless because every
	 * use walks the whole list.
	 */
	private List<ImageView> childs = new ArrayList<ImageView>();

	/**
	 * Padding in pixels on each side of every outer cell, placed around the clickable inner
	 * layout.
	 */
	private int paddingLength = 6;
	private BottomDelegate delegate;
	private ImageView download;
	private ImageView search;
	private ImageView favourite;
	private ImageView more;
	public ToolbarBottom(Context context) {
		super(context);
		init(context);
	}

	public ToolbarBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setDelegate(BottomDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Each cell is an outer padded LinearLayout wrapping a clickable inner LinearLayout that
	 * centres one ImageView. Every cell is given a quarter of the screen width plus weight 1, so
	 * on a 720-pixel-wide screen each starts at 180 pixels and leftover space is split equally.
	 */
	private void init(Context context) {

		this.setBackgroundResource(R.drawable.lz_seekbarbg_bottom_bar);
		this.setGravity(Gravity.CENTER);

		favourite = new ImageView(context);
		favourite.setPadding(0, 5, 0, 5);
		LinearLayout l1 = new LinearLayout(context);
		l1.setGravity(Gravity.CENTER);
		l1.setPadding(paddingLength, paddingLength, paddingLength,
				paddingLength);
		LinearLayout l01 = new LinearLayout(context);
		l01.setGravity(Gravity.CENTER);
		l01.addView(favourite);
		l01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// iv.getParent() is the inner clickable layout, so this resets every cell's
				// highlight to the same grey used by reDraw before marking this one.
				for (ImageView iv : childs)
					((ViewGroup) iv.getParent())
							.setBackgroundColor(Color.rgb(238, 238, 238));
				((ViewGroup) favourite.getParent())
						.setBackgroundResource(R.drawable.ic_pressed);
				// The highlight changes even with no delegate; only the callback is skipped.
				if (delegate != null)
					delegate.onFavouriteClick();
			}

		});
		l1.addView(l01, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(l1, new LayoutParams(Resolution.getInstance().getScreenWidth() / 4,
				LayoutParams.MATCH_PARENT, 1.0f));

		search = new ImageView(context);
		search.setPadding(0, 5, 0, 5);
		LinearLayout l2 = new LinearLayout(context);
		l2.setGravity(Gravity.CENTER);
		l2.setPadding(paddingLength, paddingLength, paddingLength,
				paddingLength);
		LinearLayout l02 = new LinearLayout(context);
		l02.setGravity(Gravity.CENTER);
		l02.addView(search);
		l02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (ImageView iv : childs)
					((ViewGroup) iv.getParent())
							.setBackgroundColor(Color.rgb(238, 238, 238));
				((ViewGroup) search.getParent())
						.setBackgroundResource(R.drawable.ic_pressed);
				if (delegate != null)
					delegate.onSearchClick();
			}

		});
		l2.addView(l02, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(l2, new LayoutParams(Resolution.getInstance().getScreenWidth() / 4,
				LayoutParams.MATCH_PARENT, 1.0f));

		download = new ImageView(context);
		download.setPadding(0, 5, 0, 5);
		LinearLayout l3 = new LinearLayout(context);
		l3.setGravity(Gravity.CENTER);
		l3.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
		LinearLayout l03 = new LinearLayout(context);
		l03.setGravity(Gravity.CENTER);
		l03.addView(download);
		l03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (ImageView iv : childs)
					((ViewGroup) iv.getParent())
							.setBackgroundColor(Color.rgb(238, 238, 238));
				((ViewGroup) download.getParent())
						.setBackgroundResource(R.drawable.ic_pressed);
				if (delegate != null)
					delegate.onDownloadClick();
			}

		});
		l3.addView(l03, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(l3, new LayoutParams(Resolution.getInstance().getScreenWidth() / 4,
				LayoutParams.MATCH_PARENT, 1.0f));

		more = new ImageView(context);
		more.setPadding(0, 5, 0, 5);
		LinearLayout l4 = new LinearLayout(context);
		l4.setGravity(Gravity.CENTER);
		l4.setPadding(paddingLength, paddingLength, paddingLength, paddingLength);
		LinearLayout l04 = new LinearLayout(context);
		l04.setGravity(Gravity.CENTER);
		l04.addView(more);
		l04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (ImageView iv : childs)
					((ViewGroup) iv.getParent())
							.setBackgroundColor(Color.rgb(238, 238, 238));
				((ViewGroup) more.getParent())
						.setBackgroundResource(R.drawable.ic_pressed);
				if (delegate != null)
					delegate.onMoreClick();
			}

		});
		l4.addView(l04, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(l4, new LayoutParams(Resolution.getInstance().getScreenWidth() / 4,
				LayoutParams.MATCH_PARENT, 1.0f));

		// Filled only after all four cells exist, so the click handlers, which run later, always
		// see the complete list.
		childs.add(favourite);
		childs.add(more);
		childs.add(search);
		childs.add(download);
	}

	/**
	 * Clears the tap highlight from all four cells, for example when the screen resumes.
	 */
	public void reDraw() {
		for (ImageView iv : childs)
			((ViewGroup) iv.getParent())
					.setBackgroundColor(Color.rgb(238, 238, 238));
	}

	/**
	 * Receives one callback per cell tap, after the highlight has already been updated.
	 */
	public interface BottomDelegate {
		void onFavouriteClick();

		void onSearchClick();

		void onDownloadClick();

		void onMoreClick();
	}

}
