/*
 * Shows the e-paper tab: a toolbar with a title and a button that opens EpaperActivity, plus a
 * content area for the newspaper's home-page topics. loader builds the view, caches it under the
 * given key and attaches it to the parent. onResume checks the shared cache for the paper channel
 * data. If that data is missing, it starts LoadHomePageTopicsTask with the content area, container
 * and progress bar so the task can fill them in.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.EpaperActivity;
import com.lz.activity.langfang.app.entry.task.LoadHomePageTopicsTask;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.Map;

public class EpaperLoader extends AbstractViewLoader {
	private static EpaperLoader instance;
	private View progressbar = null;
	private View serviceContentView;
	private LinearLayout homePageContent;

	private FrameLayout serviceParent;


	/**
	 * The instance is created lazily on the first call, and the same object is returned after
	 * that.
	 */
	public static EpaperLoader getInstance(){
		if(instance == null){
			instance = new EpaperLoader();
		}
		return instance;
	}
	/**
	 * This private field holds the pool that loader and onResume use.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);


	
	
	@Override
	public void loader(String key) {
		serviceContentView = View.inflate(context, R.layout.epaper_service, null);
		serviceParent = (FrameLayout) serviceContentView.findViewById(R.id.serviceParent);
		cacheManager.getCachePool().put(key, serviceContentView);
		parent.addView(serviceContentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		RelativeLayout relativeLayout = (RelativeLayout) serviceContentView.findViewById(R.id.top_toolbar);
		// The toolbar height is 9.3% of the screen height, truncated to an int, using LinearLayout
		// parameters.
		LinearLayout.LayoutParams relLayout=  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) (Resolution.getInstance().getScreenHeight()*0.093));
		relativeLayout.setLayoutParams(relLayout);

		// The progress bar is found inside serviceParent, not inside the toolbar.
		progressbar = (View) serviceParent.findViewById(R.id.loading_bar);
		TextView name = (TextView) relativeLayout.findViewById(R.id.serviceName);
		name.setText(R.string.paperTab);
		TextView right = (TextView) relativeLayout.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,EpaperActivity.class);
				context.startActivity(intent);
			}
		});
		homePageContent = (LinearLayout) serviceContentView.findViewById(R.id.newspaper_content);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Map<String,Object> cacheObject=(Map<String, Object>) cacheManager.getCachePool().get("paperChannels");
		// The task runs when there is no "paperChannels" map or the map has no "newChanneltitles"
		// entry. Otherwise the topics already loaded are kept.
		if(cacheObject == null || cacheObject.get("newChanneltitles")==null){
			// The task receives, in this order: the context, the content layout, the container and
			// the progress bar.
			Object [] objs = new Object[]{context,homePageContent,serviceParent,progressbar};
			new LoadHomePageTopicsTask().execute(objs);
		}
		
		
	}


}
