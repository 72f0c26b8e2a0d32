/*
 * Shows a content area whose items are filled by a ZuixiangyangMainTask. The task is given the
 * host activity and the container inflated from the fragment's layout. Each time the view is
 * created the task runs again, and every view and context reference is cleared when the view is
 * destroyed.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.task.ZuixiangyangMainTask;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.InstanceFactory;

public class VideoFragment extends Fragment {
	private View pictuViewVido = null;
	private int currentPosition = 0;
	/**
	 * One shared instance handed out by getInstace(); its views and context are dropped when its
	 * view is destroyed.
	 */
	static VideoFragment pictureFragment = new VideoFragment();
	private Context context;
	private TextView title;
	public static VideoFragment getInstace() {
		return pictureFragment;
	}
	ViewGroup picturenews;
	ViewGroup micropaperContent;
	protected CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		pictuViewVido = LayoutInflater.from(context).inflate(R.layout.xiangyang_weibo_tabs, container, false);
		micropaperContent = (ViewGroup) pictuViewVido.findViewById(R.id.micropaperContent);
		// There is no cached result, so recreating the view starts a fresh load.
		new ZuixiangyangMainTask().execute(context,micropaperContent,null,null);
		return pictuViewVido;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view may be destroyed while the fragment object lives on, as the shared static
		// instance does, so these references are dropped to let the views and the activity be
		// collected.
		pictuViewVido = null;
		micropaperContent = null;
		picturenews = null;
		title = null;
		context = null;
	}
}
