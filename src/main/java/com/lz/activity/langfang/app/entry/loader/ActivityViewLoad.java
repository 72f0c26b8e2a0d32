/*
 * Shows a pull-to-refresh list of activity items that are fetched from the server in pages of 20.
 * A single shared instance builds the view once. Its onResume loads the first page only when the
 * list has no data. Pulling down fetches items newer than the first row, and pulling up fetches
 * items older than the last row. getData requests each page on a worker thread and stores the
 * parsed result in the shared map field. It then posts a message whose arg1 holds the request
 * type, and the handler uses that type to choose between replacing, prepending or appending items.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.acticity_personal_center.RegisterActivity;
import com.lz.activity.langfang.app.entry.adapter.ActivityAdapter;
import com.lz.activity.langfang.app.entry.fragment.ActivityDetailFragment;
import com.lz.activity.langfang.database.bean.NewsActivitys;
import com.lz.activity.langfang.component.connection.impl.ConnectionHandlerImpl;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.procotol.NewsActivitysProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.core.util.ToastTools;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动
 */
public class ActivityViewLoad extends AbstractViewLoader {
	/**
	 * The instance is created eagerly, so the views and adapter it holds persist across every
	 * startLoader call.
	 */
	private static ActivityViewLoad instance = new ActivityViewLoad();
	ActivityAdapter adapter;
	PullToRefreshListView listView;
	ListView refreshableView;
	ImageButton setting;
	ArrayList<NewsActivitys> newsLifesArrayList = null;
	/**
	 * Stays 0 if the package lookup fails, so the URLs would then carry "version=android_0".
	 */
	int versionCode = 0;
	private View progressbar = null;
	private View feedback;
	private ActivityViewLoad() {
	}

	public static ActivityViewLoad getInstance() {
		return instance;
	}

	/**
	 * This private field holds the pool that loader writes the built view into.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);

	@Override
	public void loader(String key) {
		
		// Runs only on a cache miss. Every later visit reuses feedback, listView and
		// refreshableView from this call.
		feedback = View.inflate(context, R.layout.activity_fragment, null);
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		RelativeLayout feedbackTop = (RelativeLayout) feedback.findViewById(R.id.topic_toolbar);
		// The toolbar height is 9.3% of the screen height, cast down to an int. For example, a
		// screen height of 1920 gives 178.56, which becomes 178.
		feedbackTop.setLayoutParams(new RelativeLayout.LayoutParams(   
				RelativeLayout.LayoutParams.MATCH_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.093)));  
		// The view is cached before its children are wired up. The cache holds a reference, so the
		// listeners set below are still present when the view is reused.
		cacheManager.getCachePool().put(key, feedback);
		parent.addView(feedback,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		progressbar = (View) feedbackTop.findViewById(R.id.loading_bar);
		TextView titileTv = (TextView) feedbackTop.findViewById(R.id.serviceName);
		titileTv.setText(R.string.activity);
		
		listView = (PullToRefreshListView) feedback.findViewById(R.id.listView);
		// Mode BOTH enables both callbacks below: pull down for newer items, pull up for older
		// ones.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshableView = listView.getRefreshableView();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) refreshableView.getAdapter();
				// The adapter is checked for null before the wrapped adapter is used. When the
				// list has data, the updateTime of the first (newest) row becomes the date
				// parameter, and the request is sent as type 2.
				if(refreshableView.getAdapter()!=null && !listAdapter.getWrappedAdapter().isEmpty()){
					
					NewsActivitys item = (NewsActivitys) listAdapter.getWrappedAdapter().getItem(0);
						String url = ServerURLProvider.ACTIVITY+RequestURLProvider.REFRESH_ACTIVITY+"?groupId=LF_ACTIVITY_GROUP&size=20&date="
								+ URLEncoder.encode(item.updateTime)
								+"&version=android_"+versionCode;
						getData(url,2);
				
				}else{
					//第一次加载
					String url = ServerURLProvider.ACTIVITY+RequestURLProvider.DEFAULT_ACTIVITY+"?groupId=LF_ACTIVITY_GROUP&size=20&version=android_"+versionCode;
					getData(url,1);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) refreshableView.getAdapter();
				if(refreshableView.getAdapter()!=null && !listAdapter.getWrappedAdapter().isEmpty()){
					
					// Takes the last row, at index getCount()-1, so its updateTime marks where the
					// next older page should start.
					NewsActivitys item = (NewsActivitys) listAdapter.getWrappedAdapter().getItem(listAdapter.getWrappedAdapter().getCount()-1);
					
						String url = ServerURLProvider.ACTIVITY+RequestURLProvider.MORE_ACTIVITY+"?groupId=LF_ACTIVITY_GROUP&size=20&date="
								+ URLEncoder.encode(item.updateTime)
								+"&version=android_"+versionCode;
						// Type 3 makes the handler append the results with addMore.
						getData(url,3);
				
				}else{
					//第一次加载
					String url = ServerURLProvider.ACTIVITY+RequestURLProvider.DEFAULT_ACTIVITY+"?groupId=LF_ACTIVITY_GROUP&size=20&version=android_"+versionCode;
					// If the list is still empty, a pull-up falls back to the first-page request
					// (type 1), which replaces the adapter.
					getData(url,1);
				}
			}
		});
		
	}

	/**
	 * Written by the worker thread in getData and read by the handler, so it carries each response
	 * from the network thread to the UI code.
	 */
	Map<String, Object> map;

	@Override
	protected void onResume() {
		super.onResume();
		// Looks up the progress bar again from feedback in case it is unset when onResume runs.
		if(progressbar == null){
			progressbar = (View) feedback.findViewById(R.id.loading_bar);
		}
		HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) refreshableView.getAdapter();
		// Loads the first page only when nothing is shown yet, so returning to a cached tab keeps
		// its current items.
		if(refreshableView.getAdapter()==null || listAdapter.getWrappedAdapter().isEmpty()){
			//第一次加载
			String url = ServerURLProvider.ACTIVITY+RequestURLProvider.DEFAULT_ACTIVITY+"?groupId=LF_ACTIVITY_GROUP&size=20&version=android_"+versionCode;
			Logger.debug("url==="+url);
			getData(url,1);
		}
		
	}

	/**
	 * Does the network request and parsing off the UI thread. A null stream or any exception
	 * leaves map as an empty HashMap, and the handler then reports that no data was loaded.
	 */
	private void getData(final String url,final int type){
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = ConnectionHandlerImpl.getInstance().sendRequest(url);
					if(in != null){
						map = NewsActivitysProtocol.getInstance().parse(in);
						in.close();
					} else {
						map = new HashMap<String, Object>();
					}
				} catch (Exception e) {
					map = new HashMap<String, Object>();
					e.printStackTrace();
					e.getLocalizedMessage();
					Logger.error("error"+e.getStackTrace());
				}
				Message message = new Message();
				message.what = 0;
				message.arg1 = type;
				// message.what is always 0, and arg1 carries the request type: 1 for the first
				// page, 2 for pull-down, 3 for pull-up.
				handler.sendMessage(message);

			}
		}).start();

	}
	/**
	 * handleMessage runs on the thread whose Looper this Handler was bound to when the field was
	 * initialised. It first ends the pull animation and hides the progress bar, whether the
	 * request succeeded or not.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
			if(progressbar!=null){
				progressbar.setVisibility(View.INVISIBLE);
			}
			// An empty or missing "activitiesSet" counts as no data. When Helpers.isWireStateNoTip
			// returns true, the toast depends on the request type. Otherwise a general load error
			// is shown.
			if (map == null || map.size() == 0 || map.get("activitiesSet") == null) {
				if(Helpers.isWireStateNoTip(context)){
					switch (msg.arg1) {
					case 1:
						Toast.makeText(context, R.string.noDatasError, Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(context, R.string.isLastNewData, Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(context, R.string.hasNoMoreDatasError, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}else{
					ToastTools.showToast(context, R.string.loadServiceDatasError);
				}
				
			} else {

				// Success is decided by "activitiesSet", but the list items are read from the
				// "newsLifesArrayList" entry.
				newsLifesArrayList = (ArrayList<NewsActivitys>) map.get("newsLifesArrayList");
				if (msg.what == 0) {
					progressbar.setVisibility(View.GONE);
					switch (msg.arg1) {
					case 1:
						// Type 1 creates a new ActivityAdapter, so any rows shown before are
						// discarded.
						adapter = new ActivityAdapter(context, newsLifesArrayList);
						refreshableView.setAdapter(adapter);
						adapter.setData(newsLifesArrayList);
						break;
					case 2:
						//下拉刷新
						if(refreshableView.getAdapter() instanceof HeaderViewListAdapter){
							HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) refreshableView.getAdapter();
							adapter =  (ActivityAdapter) listAdapter.getWrappedAdapter();
							adapter.addFresh(newsLifesArrayList);
						}else{
							adapter = (ActivityAdapter) refreshableView.getAdapter();
							adapter.addFresh(newsLifesArrayList);
						}
						
						break;
					case 3:
						//加载更多
						if(refreshableView.getAdapter() instanceof HeaderViewListAdapter){
							HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) refreshableView.getAdapter();
							adapter =  (ActivityAdapter) listAdapter.getWrappedAdapter();
							adapter.addMore(newsLifesArrayList);
						}else{
							adapter = (ActivityAdapter) refreshableView.getAdapter();
							adapter.addMore(newsLifesArrayList);
						}
						break;
					default:
						break;
					}
					if (map != null) {
						// The item click listener is set again after every successful load, and
						// each new listener replaces the previous one.
						setListener();
					}

				} 
			}

		}

	};
	private void setListener() {
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{  
				// The login state is read from shared preferences under "isUserLogin", with false
				// as the default. Only logged-in users can open the detail screen. Other users get
				// a dialog whose confirm button opens RegisterActivity.
				boolean isUserLogin = SharePrefrenceUtil.getBoolean(context,"isUserLogin", false);
				if(isUserLogin){
					// The item is taken from parent.getAdapter(), which is the header-wrapped
					// adapter. Its positions therefore already account for the header rows.
					NewsActivitys newsActivitys = (NewsActivitys) parent.getAdapter().getItem(position);
					Intent intent = new Intent(context, ActivityDetailFragment.class);
					intent.putExtra("newsActivitys", newsActivitys);
					context.startActivity(intent);
				}else{
					Helpers.showDialog(context, "提示", "未登录，请先去个人中心登录", 
						    new int[]{R.string.sure,R.string.cancel},
						    new DialogInterface.OnClickListener[]{
						       	new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,	int which) {
										//确定
										Intent intent = new Intent(context,RegisterActivity.class);
										context.startActivity(intent);
									}
								},new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 取消
										
									}
								}
							}
						);
				}
				
			}  
		});
	}

}
