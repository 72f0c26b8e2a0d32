/*
 * Shows one category (typeFrom) of journals in a pull-to-refresh grid. The list comes from the
 * cache pool under "XiangYangJournalList"+typeFrom, or from XiangyangMakingMainLogic on a miss.
 * onPostExecute binds the list to gridadapter and registers pull-up loading. Each pull-up starts
 * runn on a new Thread, which fetches eightLoadOne journals from offset totalNumber and posts them
 * to mHandler. mHandler advances the offset, marks the end when a batch is short, and refreshes
 * the grid and cache. Tapping a cell opens XiangyangMakingItemActivity with the journal's id and
 * type.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.XiangyangMakingItemActivity;
import com.lz.activity.langfang.app.service.logic.XiangyangMakingMainLogic;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.XiangYangJournal;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.ToastTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiangyangMakingMainTask extends AsyncTask<Object, Object, Object> {
	private Context context;
	private List<XiangYangJournal> gridlist;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private gridadapter gapter;
	/**
	 * The pool outlives this task, so a later task for the same type reuses the list stored here.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	/**
	 * Page size. totalNumber is the offset of the next page, and isOver turns true once a page
	 * comes back shorter than this.
	 */
	private int eightLoadOne = 8;
	private int totalNumber = 0;
	private boolean isOver = false;
	private String typeFrom = null;
	private ViewGroup micropaperContent;
	private AsyncImageLoader imageLoader ;
	private View progressbar;
	/**
	 * Runs on a plain Thread and posts its result to mHandler for UI work; a failed load posts
	 * null.
	 */
	private Runnable runn = new Runnable() {
		@Override
		public void run() {
			List<String> param = new ArrayList<String>();
			param.add(typeFrom);
			param.add(Helpers.getFlashProductId(context));
			param.add(String.valueOf(totalNumber));
			param.add(String.valueOf(eightLoadOne));
			// Paged loads send a fifth parameter "1" that the initial load in doInBackground does
			// not send.
			param.add(String.valueOf(1));
			Map<String, Object> result = (Map<String, Object>) XiangyangMakingMainLogic.getInstance().logic(context, param);
			List<XiangYangJournal> tmplist = result == null ? null : (List<XiangYangJournal>) result.get("journals");
			Message msg = new Message();
			msg.obj = tmplist;
			mHandler.sendMessage(msg);
			
		}
	};
	/**
	 * The Handler binds to the looper of the thread that constructs the task, so UI work here
	 * stays on that thread.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			mPullRefreshGridView.onRefreshComplete();
			List<XiangYangJournal> tmplist = (List<XiangYangJournal>) msg.obj;
			if (tmplist == null) {
				ToastTools.showToast(context, R.string.noDatasError);
				return;
			}
			// For example, a first load of 8 sets totalNumber 8 and isOver false; a next batch of
			// 5 makes it 13 and isOver true.
			totalNumber+=tmplist.size();
			isOver = tmplist.size() < eightLoadOne;
			gridlist.addAll(tmplist);
			cacheManager.getCachePool().put("XiangYangJournalList"+typeFrom, gridlist);
			// The adapter was built around this same list object, so refreshList's contains check
			// finds every item already present and ends up only notifying the grid.
			gapter.refreshList(gridlist);
		};
	};
	
	@Override
	protected Object doInBackground(Object... params) {
		// Expects params in the order Context, container ViewGroup, type (turned into a string),
		// progress View.
		context = (Context) params[0];
		micropaperContent = (ViewGroup) params[1];
		typeFrom = String.valueOf(params[2]);
		progressbar = (View) params[3];
		// On a cache hit, no network call happens. The cached list is then appended to in place
		// and its size becomes the next offset.
		Object obj = cacheManager.getCachePool().get("XiangYangJournalList"+typeFrom);
		if (obj == null) {
			List<String> param = new ArrayList<String>();
			param.add(typeFrom);
			param.add(Helpers.getFlashProductId(context));
			param.add(String.valueOf(0));
			param.add(String.valueOf(eightLoadOne));
			Map<String, Object> result = (Map<String, Object>) XiangyangMakingMainLogic.getInstance().logic(context, param);
			if(result!=null && result.get("journals") != null){
				obj =  result.get("journals");
			}else {
				obj=null;
			}
		}
		return obj;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The progress view is hidden on both the success and failure paths.
		progressbar.setVisibility(View.GONE);
		if(result == null){
			ToastTools.showToast(context,R.string.noDatasError);
		}else{
			imageLoader = AsyncImageLoader.getInstance();
			// Type "1" uses one grid id and any other type uses the other.
			if(typeFrom.equals("1")){
				mPullRefreshGridView = (PullToRefreshGridView) micropaperContent.findViewById(R.id.zuixiangyang_main_grid_view);
			} else{
				mPullRefreshGridView = (PullToRefreshGridView) micropaperContent.findViewById(R.id.zuixiangyang_main_grid_viewnews);
			}
			mGridView = mPullRefreshGridView.getRefreshableView();
			mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只能从底下往上拉刷新
			gridlist = (List<XiangYangJournal>) result;
			totalNumber+=gridlist.size();
			isOver = gridlist.size() < eightLoadOne;
			gapter = new gridadapter(context,gridlist);
			cacheManager.getCachePool().put("XiangYangJournalList"+typeFrom, gridlist);
			mGridView.setAdapter(gapter);
			mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					// Once a short page has been seen, pulls only show a toast and end the refresh
					// without loading.
					if(isOver){
						ToastTools.showToast(context,"全部加载完毕");
						mPullRefreshGridView.onRefreshComplete();
					}else{
						new Thread(runn).start();
					}
				}
			});
		}
	}

	class gridadapter extends BaseAdapter {
		List<XiangYangJournal> journals;
		private LayoutInflater inflater;

		public gridadapter(Context context, List<XiangYangJournal> journals) {
			inflater = LayoutInflater.from(context);
			this.journals = journals;
		}
		/**
		 * Appends only items not already present (by equals), then redraws.
		 */
		public void refreshList(List<XiangYangJournal> list){
			for(XiangYangJournal zuixiangYangVideo:list){
				if(!journals.contains(zuixiangYangVideo)){
					journals.add(zuixiangYangVideo);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return journals.size();
		}

		@Override
		public Object getItem(int position) {
			return journals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New views are inflated once and cache their child views in a ViewHolder tag.
			// Recycled views reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zuixiangyang_main_gridview_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.zuixiangyang_main_gridview_img);
				holder.tv = (TextView) convertView.findViewById(R.id.zuixiangyang_main_gridview_text);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(journals.get(position).getTitle());
			holder.iv.setTag(journals.get(position).getThumbnail());
			if(journals.get(position).getThumbnail() != null && !journals.get(position).getThumbnail().equals("")){
				// a recycled view may have been hidden for an item without thumbnail
				holder.iv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(AppNet.getIpXyyb()+journals.get(position).getThumbnail(), holder.iv);
				System.out.println("qwer+"+AppNet.getIpXyyb()+journals.get(position).getThumbnail());
			}else {
				holder.iv.setVisibility(View.GONE);
			}

			// The listener is set again on every bind, so a recycled cell opens the journal at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, XiangyangMakingItemActivity.class);
					intent.putExtra("id", journals.get(position).getId());
					// The type is passed as the String typeFrom.
					intent.putExtra("type", typeFrom);
					context.startActivity(intent);
					
				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView iv;
			TextView tv;
		}
	}
	

}
