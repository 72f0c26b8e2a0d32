/*
 * Loads one page of video items for a column into a pull-to-refresh grid. It reads a cached list
 * first and asks the network only on a miss. doInBackground unpacks the context, container view,
 * column type and progress view from its parameters. onPostExecute then binds the list to the grid
 * chosen by the type and installs a pull-up listener. Each pull-up starts a thread running runn,
 * which fetches the next page at offset totalNumber and hands it to mHandler, which appends it
 * through the adapter. The adapter holds the very same list object as gridlist, so appending
 * through it also grows gridlist.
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
import com.lz.activity.langfang.app.entry.ZuixiangyangItemActivity;
import com.lz.activity.langfang.app.service.logic.ZuixiangyangMainLogic;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.ZuixiangYangVideo;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.ToastTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZuixiangyangMainTask extends AsyncTask<Object, Object, Object> {
	/** 下载图片工具类 */
	private AsyncImageLoader imageLoader;

	/** grild下拉刷新组件 */
	private PullToRefreshGridView mPullRefreshGridView;
	/** 具体内容 */
	private GridView gridview;
	/** 容纳具体内容的主布局 */
	private View micropaperContent;
	/** 等待页面 */
	private View progressbar;
	/** 缓存对象 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);

	/** 视频列表 */
	private List<ZuixiangYangVideo> gridlist;
	/** 上下文环境 */
	private Context context;
	/** 列表适配器 */
	private gridadapter gapter;

	/** 列表每页加载条数 */
	private int eightLoadOne = 20;
	/** 已加载的条数 */
	private int totalNumber = 0;
	/** 栏目类型 */
	private String typeFrom = null;
	/** 判断是否结束 */
	private boolean isOver = false;

	@Override
	protected Object doInBackground(Object... params) {

		// Parameters must come in this order: Context, container View, column type, progress View.
		// The type is turned into a string, so an Integer 1 also becomes "1".
		context = (Context) params[0];
		micropaperContent = (View) params[1];
		typeFrom = String.valueOf(params[2]);
		progressbar = (View) params[3];
		// 先读取缓存，如果没有再从网络获取
		Object list = cacheManager.getCachePool().get(
				"ZuixiangyangMainList" + typeFrom);

		// The cache key is "ZuixiangyangMainList" plus the type, so each column keeps its own
		// list. totalNumber is still 0 in a fresh task, so a miss requests the first page at
		// offset 0 with type, product id, offset and page size.
		if (list == null) {
			List<String> param = new ArrayList<String>();
			param.add(typeFrom);
			param.add(Helpers.getFlashProductId(context));
			param.add(String.valueOf(totalNumber));
			param.add(String.valueOf(eightLoadOne));
			Map<String, Object> map = (Map<String, Object>) ZuixiangyangMainLogic.getInstance()
					.logic(context, param);
			// A null map and a map without "videos" both give null, which onPostExecute reports as
			// no data.
			if (map != null) {
				if (map.get("videos") != null) {
					list = map.get("videos");
				} else {
					list = null;
				}
			} else {
				list = null;
			}
		}

		return list;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The progress view is hidden before the null check, so it also disappears when loading
		// failed.
		progressbar.setVisibility(View.GONE);
		if (result == null) {
			ToastTools.showToast(context, R.string.noDatasError);
			return;
		}
		imageLoader = AsyncImageLoader.getInstance();

		// Only the exact string "1" picks the first grid; any other type uses the news grid.
		if (typeFrom.equals("1")) {
			mPullRefreshGridView = (PullToRefreshGridView) micropaperContent
					.findViewById(R.id.zuixiangyang_main_grid_view);
		} else {
			mPullRefreshGridView = (PullToRefreshGridView) micropaperContent
					.findViewById(R.id.zuixiangyang_main_grid_viewnews);
		}
		gridview = mPullRefreshGridView.getRefreshableView();
		// Only pulling at the end of the grid starts loading; the pull-down callback below does
		// nothing.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		gridlist = (List<ZuixiangYangVideo>) result;
		// A cached list continues paging from its own size. For example, 40 cached items make the
		// next request use offset 40. A first page of 20 leaves isOver false, while 7 sets it
		// true.
		totalNumber += gridlist.size();
		isOver = gridlist.size() < eightLoadOne;
		gapter = new gridadapter(context, gridlist);
		// The same list object is stored that the adapter later appends to, so this cache entry
		// grows with every page loaded.
		cacheManager.getCachePool().put("ZuixiangyangMainList" + typeFrom,
				gridlist);
		gridview.setAdapter(gapter);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// onRefreshComplete must still be called here, or the refresh indicator
						// keeps spinning when nothing is fetched.
						if (isOver) {
							ToastTools.showToast(context, "全部加载完毕");
							mPullRefreshGridView.onRefreshComplete();
						} else {
							// The network call runs off the UI thread, and each pull-up starts a
							// new thread.
							new Thread(runn).start();
						}
					}
				});

	}

	// 加载更多数据
	private Runnable runn = new Runnable() {

		// Runs on a worker thread and builds the same request as doInBackground, with the current
		// totalNumber as offset. A null map becomes a null page.
		public void run() {
			List<String> param = new ArrayList<String>();
			param.add(typeFrom);
			param.add(Helpers.getFlashProductId(context));
			param.add(String.valueOf(totalNumber));
			param.add(String.valueOf(eightLoadOne));
			Map<String, Object> map = (Map<String, Object>) ZuixiangyangMainLogic.getInstance()
					.logic(context, param);
			List<ZuixiangYangVideo> tmplist = map != null ? (List<ZuixiangYangVideo>) map
					.get("videos") : null;
			Message msg = new Message();
			msg.obj = tmplist;
			// 发送消息 修改UI线程中的组件
			mHandler.sendMessage(msg);

		}
	};

	// 创建Handler对象
	private Handler mHandler = new Handler() {
		// 覆盖handleMessage()方法，接收消息并修改UI组件
		public void handleMessage(android.os.Message msg) {
			// 将新数据显示在客户端中
			List<ZuixiangYangVideo> tmplist = (List<ZuixiangYangVideo>) msg.obj;
			// 调用PullToRefreshGridView的方法通知刷新完成
			mPullRefreshGridView.onRefreshComplete();
			// The refresh was completed above before this check, so a failed fetch still stops the
			// indicator. It leaves totalNumber and isOver unchanged, so the next pull asks for the
			// same offset again.
			if (tmplist == null) {
				return;
			}
			totalNumber += tmplist.size();
			isOver = tmplist.size() < eightLoadOne;
			// Re-puts gridlist, the same object refreshList extends on the next line, so the
			// cached entry ends up holding every page.
			cacheManager.getCachePool().put(
					"ZuixiangyangMainList" + typeFrom, gridlist);
			gapter.refreshList(tmplist);
		};
	};

	/**
	 * Shows each video as a title plus an optional thumbnail. A click opens the item screen with
	 * the video id.
	 */
	class gridadapter extends BaseAdapter {
		// 用目的是填充自定义布局
		private LayoutInflater inflater;
		private class ViewHolder {
			TextView tv;
			ImageView iv;
		}

		List<ZuixiangYangVideo> name;

		public gridadapter(Context context, List<ZuixiangYangVideo> name) {
			inflater = LayoutInflater.from(context);
			this.name = name;
		}

		/**
		 * Appends to the list shared with gridlist and redraws the grid.
		 */
		public void refreshList(List<ZuixiangYangVideo> list) {
			name.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return name.size();
		}

		@Override
		public Object getItem(int position) {
			return name.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 读取View，这个方法很重要，会动态初始化每个子项的View
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered. Its child views are
			// kept in the tag so rebinding skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.zuixiangyang_main_gridview_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.zuixiangyang_main_gridview_img);
				holder.tv = (TextView) convertView
						.findViewById(R.id.zuixiangyang_main_gridview_text);

				convertView.setTag(holder);
				// The play button is made visible only at inflation and is never hidden again.
				convertView.findViewById(
						R.id.zuixiangyang_main_gridview_paly_button)
						.setVisibility(View.VISIBLE);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(name.get(position).getTitle());

			holder.iv.setTag(name.get(position).getThumbnail());
			if (name.get(position).getThumbnail() != null
					&& !name.get(position).getThumbnail().equals("")) {

				holder.iv.setVisibility(View.VISIBLE);
				// The full image address is the AppNet.getIpXyyb() prefix followed by the item's
				// thumbnail path.
				ImageLoader.getInstance().displayImage(
						AppNet.getIpXyyb() + name.get(position).getThumbnail(),
						holder.iv);
			} else {
				// A recycled view that was hidden here is made visible again above for a
				// later row that has a thumbnail.
				holder.iv.setVisibility(View.GONE);
			}

			// A new listener is set on every bind, so a recycled view opens the video at its
			// current position and not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ZuixiangyangItemActivity.class);
					intent.putExtra("id", name.get(position).getId());
					context.startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
