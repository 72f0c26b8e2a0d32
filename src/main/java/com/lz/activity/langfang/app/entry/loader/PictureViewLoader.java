/*
 * Builds the picture screen. It inflates a tabbed layout, sets up its TabHost, creates a network
 * listener and sizes the title bar. It then calls tab2Data, which replaces everything in the
 * parent with this screen and starts XiangyangMakingMainTask for the picture-news container with
 * type 2. The listener reads currentPosition to choose which container and type to reload when the
 * network comes back.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.task.XiangyangMakingMainTask;
import com.lz.activity.langfang.component.connection.INetListenerClient;
import com.lz.activity.langfang.core.util.Resolution;

public class PictureViewLoader extends AbstractViewLoader {
	
	private static PictureViewLoader instance = new PictureViewLoader();
	/**
	 * 整个界面显示
	 */
	private View pictuView = null;
	private View progressbar = null; // 微博显示所需要的进度条
	private TabHost m_tabHost;
	ViewGroup micropaperContent;
	ViewGroup picturenews;
	/**
	 * 0 selects micropaperContent with type 1, and any other value selects picturenews with type
	 * 2. tab2Data sets it to 1.
	 */
	private int currentPosition = 0;
	/**
	 * title bar
	 */
	private RelativeLayout moreWonderfulTop;
	private TextView title;
	
	private PictureViewLoader()
	{
		
	}
	
	public static PictureViewLoader getInstance()
	{
		return instance;
	}

	@Override
	public void loader(String key) {
		pictuView = View.inflate(context,R.layout.xiangyang_weibo_tabs, null);
		m_tabHost = (TabHost)pictuView.findViewById(R.id.mytabhost);
		// setup() must be called before tabs can be added to a TabHost found in an inflated
		// layout.
		m_tabHost.setup();
		progressbar = (View) pictuView.findViewById(R.id.loading_bar);
		new PicNetChange();
		
		moreWonderfulTop = (RelativeLayout) pictuView.findViewById(R.id.top_toolbar);
		title= (TextView)moreWonderfulTop.findViewById(R.id.serviceName);
		title.setText(R.string.pic);
		moreWonderfulTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		
		// Runs after inflation because it looks up its container inside pictuView.
		tab2Data();
		
	}
	
	void tab1Data(){
		micropaperContent = (ViewGroup) pictuView.findViewById(R.id.micropaperContent);
		cacheManager.getCachePool().put("picture",pictuView);
		// Unlike the other loaders, this removes every existing child instead of hiding the last
		// one, so earlier screens are dropped from the parent.
		if (parent.getChildCount() > 0) {

			 parent.removeAllViews();
		}
		parent.addView(pictuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT , ViewGroup.LayoutParams.FILL_PARENT));
		// The task receives the context, the target container, a type code and the progress bar,
		// in that order.
		Object[] objs ={context, micropaperContent,1,progressbar};
		new XiangyangMakingMainTask().execute(objs);
	}
	void tab2Data(){
		
		picturenews = (ViewGroup) pictuView.findViewById(R.id.picturenews);
		if (parent.getChildCount() > 0) {

				parent.removeAllViews();
		}
		parent.addView(pictuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT , ViewGroup.LayoutParams.FILL_PARENT));
		cacheManager.getCachePool().put("picture",pictuView);
		currentPosition = 1;
		// Type 2 with picturenews matches the netAviable branch taken once currentPosition is 1.
		Object[] objs ={context, picturenews,2,progressbar};
		new XiangyangMakingMainTask().execute(objs);
		
	}
	class PicNetChange extends INetListenerClient {
		
		protected PicNetChange() {
			super();
		}

		/**
		 * Losing the network does nothing, and whatever content is already shown stays.
		 */
		@Override
		public void netUnAviable(Object o) {
		}

		@Override
		public void netAviable(Object o) {
			// Wi-Fi and mobile-data recovery both reload the container that currentPosition
			// selects, in the same way.
			if(currentPosition==0)
			{
				Object[] objs ={context, micropaperContent,1,progressbar};
				new XiangyangMakingMainTask().execute(objs);
			}
			else
			{
				Object[] objs ={context, picturenews,2,progressbar};
				new XiangyangMakingMainTask().execute(objs);
			}
		}

		@Override
		public void net3GAviable(Object o) {
			if(currentPosition==0)
			{
			Object[] objs ={context, micropaperContent,1,progressbar};
			new XiangyangMakingMainTask().execute(objs);
			}
			else
			{
				Object[] objs ={context, picturenews,2,progressbar};
				new XiangyangMakingMainTask().execute(objs);
			}
			
		}
	}

}
