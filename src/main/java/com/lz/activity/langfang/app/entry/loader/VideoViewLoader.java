/*
 * Builds a two-tab screen inside parent. The first tab's container is filled by
 * ZuixiangyangMainTask in mode 1, and the second tab holds a WebView that loads a fixed page. Both
 * tab methods cache the same inflated layout under ViewKeys.video and re-attach it to parent.
 * currentPosition records the selected tab, and VideoNetChange reads it to pick the container and
 * mode it passes to the task.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.task.ZuixiangyangMainTask;
import com.lz.activity.langfang.component.connection.INetListenerClient;
import com.lz.activity.langfang.core.util.Resolution;

/**
 * getInstance hands out one eagerly created instance, so these fields keep their values between
 * loader calls.
 */
public class VideoViewLoader extends AbstractViewLoader{
	private TabHost m_tabHost;//微视频 微电台
	private Button tabs1,tabs2;
	private RelativeLayout moreWonderfulTop;
	private TextView title;
	private static VideoViewLoader instance = new VideoViewLoader();
	private View pictuViewVido = null;
	private WebView zuixiangyang_main_grid_webview = null;
	ViewGroup micropaperContent;
	ViewGroup picturenews;
	/**
	 * This is 0 while the first tab is selected and 1 for the second; the tab-change listener sets
	 * it and VideoNetChange reads it.
	 */
	private int currentPosition = 0;
	private View progressbar = null;

	public static VideoViewLoader getInstance() {
		return instance;
	}

	@Override
	public void loader(String key) {
		pictuViewVido = View.inflate(context,
				R.layout.xiangyang_weibo_tabs_tem, null);
		progressbar = pictuViewVido.findViewById(R.id.loading_bar);
		new VideoNetChange();
		m_tabHost = (TabHost)pictuViewVido.findViewById(R.id.mytabhost);
		m_tabHost.setup();
		moreWonderfulTop = (RelativeLayout) pictuViewVido.findViewById(R.id.top_toolbar);
		title = (TextView) moreWonderfulTop.findViewById(R.id.serviceName);
		title.setText(R.string.vidio);
		// The top bar is 9.3% of the screen height; on a 1920-pixel screen 1920 * 0.093 = 178.56,
		// which is cast down to 178.
		moreWonderfulTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		final int color = context.getResources().getColor(R.color.topic_general_color);

		tabs1 = (Button) LayoutInflater.from(context).inflate(R.layout.video_button,null);
		tabs1.setText("微视频");
		tabs1.setTextColor(color);

		// This runs before any tab exists, so the WebView is configured and its page requested up
		// front, and picturenews and zuixiangyang_main_grid_webview are set from here on.
		tab2Data();

		m_tabHost.addTab(m_tabHost.newTabSpec("tabs1")
				.setIndicator(tabs1)
				.setContent(R.id.micropaperContent));

		tabs2 = (Button) LayoutInflater.from(context).inflate(R.layout.video_button,null);
		tabs2.setText("微电台");
		tabs2.setTextColor(Color.BLACK);

		m_tabHost.addTab(m_tabHost.newTabSpec("tabs2")
				.setIndicator(tabs2)
				.setContent(R.id.picturenews));
		// The change listener is attached only afterwards, so this selection raises no callback;
		// tab1Data below does the first-tab loading instead.
		m_tabHost.setCurrentTab(0);

		tab1Data();

		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {
				progressbar.setVisibility(View.VISIBLE);
				Log.d("hu","haha arg0 = "+arg0);
				if(arg0.equals("tabs1")){
					tabs2.setTextColor(Color.BLACK);
					tabs1.setTextColor(color);
					tab1Data();
					currentPosition = 0;
					if(zuixiangyang_main_grid_webview != null){
						zuixiangyang_main_grid_webview.reload();
					}
				}else {
					tabs2.setTextColor(color);
					tabs1.setTextColor(Color.BLACK);
					tab2Data();
					currentPosition = 1;
				}

			}
		});//当标签点击时，执行的操作
		TabWidget tabWidget = m_tabHost.getTabWidget();
//获取标签的个数
		int count = tabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = tabWidget.getChildTabViewAt(i);
			// Each tab indicator gets 6% of the screen height, for example 1920 * 0.06 = 115.2,
			// which is cast to 115.
			view.getLayoutParams().height = (int) (Resolution.getInstance().getScreenHeight() * 0.06);
		}

	}

	/**
	 * Looks up the first tab's container, caches the whole layout and makes it parent's only
	 * child. It then starts ZuixiangyangMainTask with the context, that container, mode 1 and the
	 * progress bar, and it does this again on each switch to this tab.
	 */
	void tab1Data()
	{

		micropaperContent = (ViewGroup) pictuViewVido.findViewById(R.id.micropaperContent);
		cacheManager.getCachePool().put(ViewKeys.video, pictuViewVido);
		// pictuViewVido may still be attached from an earlier call, and adding a view that already
		// has a parent throws IllegalStateException, so parent is emptied first.
		if (parent.getChildCount() > 0) {
			parent.removeAllViews();
		}
		parent.addView(pictuViewVido, new LinearLayout.LayoutParams(
				-1, -1));
		Object[] objs = {context,micropaperContent,1,progressbar};
		new ZuixiangyangMainTask().execute(objs);
	}
	void tab2Data()
	{
		picturenews = (ViewGroup) pictuViewVido.findViewById(R.id.picturenews);
		cacheManager.getCachePool().put(ViewKeys.video, pictuViewVido);
		if (parent.getChildCount() > 0) {
			parent.removeAllViews();
		}
		parent.addView(pictuViewVido, new LinearLayout.LayoutParams(
				-1, -1));
		zuixiangyang_main_grid_webview = (WebView) pictuViewVido
				.findViewById(R.id.zuixiangyang_main_grid_webview);

		final WebSettings webSettings = zuixiangyang_main_grid_webview.getSettings();
		/**
		 * 设置和渲染有关的
		 */
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webSettings.setSupportZoom(true); // 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具
		webSettings.setLoadsImagesAutomatically(true); //设置自动加载图片
		webSettings.setDisplayZoomControls(true); //设置显示缩放按钮
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存

		webSettings.setDomStorageEnabled(true);

		webSettings.setUseWideViewPort(true); // 支持宽视口

		// 加载需要显示的网页
		zuixiangyang_main_grid_webview.loadUrl("http://203.0.113.10/wdt/list_audio.asp?id=1&winzoom=1");
		// loadUrl returns before the page arrives, so the bar is hidden at once rather than when
		// loading ends.
		progressbar.setVisibility(View.GONE);
	}

	class VideoNetChange extends INetListenerClient{

		@Override
		public void netAviable(Object obj) {


			// Re-runs the task for the selected tab: the first tab's container with mode 1,
			// otherwise the second tab's container with mode 2. net3GAviable does the same, and
			// losing the network does nothing.
			if(currentPosition==0){
				Object[] objs = {context,micropaperContent,1,progressbar};
				new ZuixiangyangMainTask().execute(objs);
			}else{
				Object[] objs = {context,picturenews,2,progressbar};
				new ZuixiangyangMainTask().execute(objs);
			}
		}

		@Override
		public void netUnAviable(Object obj) {

		}

		@Override
		public void net3GAviable(Object obj) {
			if(currentPosition==0){
				Object[] objs = {context,micropaperContent,1,progressbar};
				new ZuixiangyangMainTask().execute(objs);
			}else{
				Object[] objs = {context,picturenews,2,progressbar};
				new ZuixiangyangMainTask().execute(objs);
			}
		}

	}
}
