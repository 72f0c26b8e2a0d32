/*
 * Switches the main content area between sections. It empties the parent container, then asks one
 * section loader, chosen by position, to fill it. Each loader is a singleton and receives the
 * context, the container and a fixed string key.
 */
package com.lz.activity.langfang.app.entry.factory;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lz.activity.langfang.app.entry.loader.EpaperLoader;
import com.lz.activity.langfang.app.entry.loader.LifesMainFragmentViewLoader;
import com.lz.activity.langfang.app.entry.loader.LiveLoader;
import com.lz.activity.langfang.app.entry.loader.NewsMainFragmentViewLoader;
import com.lz.activity.langfang.app.entry.loader.PersonalCenterLoader;
import com.lz.activity.langfang.app.entry.loader.PictureViewLoader;
import com.lz.activity.langfang.app.entry.loader.SubscribeLoader;
import com.lz.activity.langfang.app.entry.loader.VideoViewLoader;

public class ViewFactory {
	private static ViewFactory instance = new ViewFactory();

	private ViewFactory() {

	}
	
	public static ViewFactory getInstance(){
		return instance;
	}
	
	/**
	 * Positions 0 to 7 select the news, e-paper, video, live, picture, life, subscribe and
	 * personal-center loaders. Any other position leaves the container empty. A null parent skips
	 * the clearing but is still passed to the loader.
	 */
	public void switchContentView(Context context, ViewGroup parentView, int position) {
		// Clearing is skipped when the container is already empty. The keys passed below are not
		// the class names; for example, position 7 passes "more".
		if (parentView != null && parentView.getChildCount() > 0) {
			parentView.removeAllViews();
		}
		Log.i("ViewFactory", "Start change content view at : " + position);
		switch (position) {
		case 0:
			NewsMainFragmentViewLoader.getInstance().startLoader(context, parentView, "NewsMainFragmentViewLoader");
			break;
		case 1:
			EpaperLoader.getInstance().startLoader(context, parentView, "epaper_service");
			break;
		case 2:
			VideoViewLoader.getInstance().startLoader(context, parentView, "video");
			break;
		case 3:
			LiveLoader.getInstance().startLoader(context, parentView, "live");
			break;
		case 4:
			PictureViewLoader.getInstance().startLoader(context, parentView, "picture");
			break;
		case 5:
			LifesMainFragmentViewLoader.getInstance().startLoader(context, parentView, "life");
			break;
		case 6:
			SubscribeLoader.getInstance().startLoader(context, parentView, "subscribe");
			break;
		case 7:
			PersonalCenterLoader.getInstance().startLoader(context, parentView, "more");
			break;
		default:
			break;
		}
	}
	
}
