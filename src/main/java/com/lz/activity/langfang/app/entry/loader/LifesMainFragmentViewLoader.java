/*
 * Builds the life-services screen, caches it under its key and sizes its toolbar. It then shows
 * the screen on top of the parent by hiding the current top child.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.Resolution;

public class LifesMainFragmentViewLoader extends AbstractViewLoader {
	private static LifesMainFragmentViewLoader instance = new LifesMainFragmentViewLoader();
	private View pictuView = null;

	private LifesMainFragmentViewLoader() {
	}

	public static LifesMainFragmentViewLoader getInstance() {
		return instance;
	}

	@Override
	public void loader(String key) {
		pictuView = View.inflate(context, R.layout.hb_lifes_main_view, null);
		// The view is cached before being attached, so the cache holds it even when parent is
		// null.
		cacheManager.getCachePool().put(key, pictuView);
		RelativeLayout favouriteTop = (RelativeLayout) pictuView.findViewById(R.id.topic_toolbar);
		favouriteTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		TextView titleButton = (TextView) pictuView.findViewById(R.id.serviceName);
		titleButton.setText("生活");
		if (parent != null) {
			// The previous top view is hidden rather than removed, so it stays in the parent.
			if (parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1) != null) {
				parent.getChildAt(parent.getChildCount() - 1).setVisibility(View.GONE);
			}
			// A view can have only one parent, so it is detached first to keep addView from
			// throwing.
			if (pictuView.getParent() != null) {
				ViewGroup p = (ViewGroup) pictuView.getParent();
				p.removeView(pictuView);
			}
			parent.addView(pictuView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
	}

}
