/*
 * Shows a paged list of service entries for the classification passed in the intent, and opens a
 * detail screen when one is tapped. initDatas and each pull at the list's bottom start a
 * LoadChildDatasTask, which sends the classification id, getCurrentPage and pageItemSize to
 * DataService in the background. On a non-null result onPostExecute advances getCurrentPage and
 * either creates the ListItemServiceAdapter or appends the page to it; a null result only shows a
 * toast. onNewIntent swaps in a new classification by resetting the page and the adapter before
 * loading again.
 */
package com.lz.activity.langfang.app.entry;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.service.StoreItem;
import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.Classification;
import com.lz.activity.langfang.core.db.bean.Convenience;
import com.lz.activity.langfang.core.service.data.DataService;
import com.lz.activity.langfang.core.util.AsyncAdsImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Ads_ServiceListItemActivity extends BaseActivity{
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private PullToRefreshListView mpullToRefreshView = null;
	private ListView flashListView = null;
	private Classification classification = null;
	/**
	 * pageItemSize is sent as the page length. getCurrentPage is the page to request next: it
	 * starts at 1 and goes up by one only after a non-null result, so a failed load retries the
	 * same page on the next pull.
	 */
	private int pageItemSize = 8, getCurrentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme, layout and classification are set before super.onCreate; initComponents and
		// initDatas read classification.name and classification.id and would throw on a null
		// extra.
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.paper_huaibei_pagehuang);
		classification = getIntent().getParcelableExtra("classification");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.top_toolbar);
		// The toolbar height is 9.3% of the screen height, truncated: on a 1920 px tall screen
		// 1920 × 0.093 = 178.56, giving 178 px.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093)));
		((TextView)relativeLayout.findViewById(R.id.serviceName)).setText(classification.name);
		Button backButton=(Button) relativeLayout.findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mpullToRefreshView = (PullToRefreshListView) findViewById(R.id.newschannel_list);
		flashListView = mpullToRefreshView.getRefreshableView();
		// A pull loads the next page for the current classification and appends it. The mode set
		// below allows pulling only from the list's end, so a refresh works as load more.
		mpullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"");
						initData(String.valueOf(classification.id));
					}
				});
		mpullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

	}

	@Override
	protected void initDatas() {
		// The progress dialog shown here is dismissed in onPostExecute whether the load succeeded
		// or not.
		showProgressDialog();
		initData(String.valueOf(classification.id));
	}

	@Override
	protected void setComponentListeners() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent's classification is listed from its first page, in place of the old one.
		setIntent(intent);
		classification = getIntent().getParcelableExtra("classification");
		((TextView) findViewById(R.id.serviceName)).setText(classification.name);
		// Resetting to page 1 and installing an empty adapter means the next result takes the
		// addMore path and fills this fresh list instead of joining the old classification's rows.
		getCurrentPage = 1;
		flashListView.setAdapter(new ListItemServiceAdapter(new ArrayList<Convenience>(), context));
		initData(String.valueOf(classification.id));
	}

	/**
	 * Wraps the key in the Object array that doInBackground reads as params[0].
	 */
	private void initData(String key) {
		Object params[] = { key };
		new LoadChildDatasTask().execute(params);
	}

	/**
	 * Holds its Convenience list by reference: the list given to the constructor is the one
	 * addMore appends to.
	 */
	class ListItemServiceAdapter extends BaseAdapter {

		private List<Convenience> datasource;

		private Context context;

		ListItemServiceAdapter(List<Convenience> datasource, Context context) {
			this.datasource = datasource;
			this.context = context;
		}

		@Override
		public int getCount() {
			return datasource.size();
		}

		@Override
		public Object getItem(int position) {
			return datasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A null or empty page adds nothing but still notifies the list, so the list redraws
		 * without its count changing.
		 */
		public void addMore(List<Convenience> datasourceMore) {
			if (datasourceMore != null && datasourceMore.size() > 0) {
				datasource.addAll(datasourceMore);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			final Holder viewHolder;
			// Rows are recycled: a new row is inflated and its views cached in a Holder only when
			// the list passes no reusable view.
			if (view == null) {
				viewHolder = new Holder();
				view = LayoutInflater.from(context).inflate(
						R.layout.classification_child_item, null);

				// Each row is 12% of the screen height, for example 230 px on a 1920 px tall
				// screen (230.4 truncated).
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (Resolution.getInstance().getScreenHeight() * 0.12));

				view.setLayoutParams(lp);
				viewHolder.item_title = (TextView) view
						.findViewById(R.id.item_title);
				viewHolder.item_summary = (TextView)view
						.findViewById(R.id.item_summary);
				viewHolder.imageView = (ImageView) view
						.findViewById(R.id.classification_item_img);
				view.setTag(viewHolder);
			} else {
				viewHolder = (Holder) view.getTag();
			}
			final Convenience item=datasource.get(position);
			int id = item.id;
			String image = item.icon;
			viewHolder.item_title.setText(item.name);
			viewHolder.item_summary.setText(item.address);
			// The placeholder is set and the URL stored as the ImageView's tag before loading, so
			// the callback can tell whether this row still shows the same item.
			viewHolder.imageView.setImageResource(R.drawable.topic);
			viewHolder.imageView.setTag(image);
			Drawable cacheImage = AsyncAdsImageLoader.getInstance().loadDrawable(
					image, new AsyncAdsImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// A late image for a recycled row whose tag now holds another URL is
							// dropped, so a row never shows a previous item's picture.
							if (!imageUrl.equals(viewHolder.imageView.getTag())) {
								return;
							}
							if (imageDrawable != null) {
								viewHolder.imageView.setImageDrawable(imageDrawable);
							} else {
								viewHolder.imageView.setImageResource(R.drawable.topic);
							}
						}
					});
			// A non-null return is treated as an image already available and set at once;
			// otherwise the placeholder stays until the callback delivers.
			if (cacheImage == null) {
				viewHolder.imageView.setImageResource(R.drawable.topic);
			} else {
				viewHolder.imageView.setImageDrawable(cacheImage);
			}
			return view;
		}

		class Holder {
			TextView item_title, item_summary;
			ImageView imageView;
		}
	}
	/**
	 * 服务列表中数据加载任务
	 *
	 */
	private class LoadChildDatasTask extends
			AsyncTask<Object, Void, Map<String, Object>> {
		private static final String TAG = "LoadChildDatasTask";
		private List<Convenience> storeItems;

		@Override
		protected void onPreExecute() {
			Logger.debug("LoadChildDatasTask-onPreExecute()");
			mpullToRefreshView.setRefreshing(true);
		}

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			Logger.debug("LoadChildDatasTask-doInBackground()");
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory
					.getInstance().getInstance(DefaultModuleManager.class);
			DataService dataService = (DataService) moduleManager
					.getServiceManager().getService(DataService.class);
			List<String> netparams = new ArrayList<String>();
			String tId = "" + params[0];
			// The current page number goes out as the second parameter, after the classification
			// id and before the page length.
			int startRow = getCurrentPage;
			netparams.add(tId);
			netparams.add(String.valueOf(startRow));
			netparams.add(String.valueOf(pageItemSize));
			Map<String, Object> result = dataService
					.loadClassificationStoreDatas(context, netparams);

			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug("LoadChildDatasTask-onPostExecute()");
			dismissProgressDialog();
			mpullToRefreshView.onRefreshComplete();
			// A null result covers both a failed load and an exhausted list. The toast depends on
			// whether Helpers.isWireStateNoTip reports a connection.
			if (result == null) {
				if (Helpers.isWireStateNoTip(context)) {
					if (getCurrentPage > 0) {
						ToastTools.showToast(context,
								R.string.hasNoMoreDatasError);
					} else {
						ToastTools.showToast(context, R.string.noDatasError);
					}
				} else {
					ToastTools.showToast(context, R.string.loadNoInternet);
				}
			} else {
				storeItems = (List<Convenience>) result.get("storeItems");
				// The page counter advances only here, so the next pull asks for the following
				// page.
				getCurrentPage++;
				// The first page installs a new adapter over storeItems; later pages are appended
				// to the existing adapter.
				if (flashListView.getAdapter() == null) {
					flashListView.setAdapter(new ListItemServiceAdapter(
							storeItems, context));
				} else {
					// ListView.getAdapter returns a HeaderViewListAdapter when header or footer
					// views are present, so the ListItemServiceAdapter has to be unwrapped before
					// addMore.
					if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
						HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) flashListView
								.getAdapter();
						ListItemServiceAdapter adapter = (ListItemServiceAdapter) listAdapter
								.getWrappedAdapter();
						adapter.addMore(storeItems);
					} else {
						ListItemServiceAdapter adapter = (ListItemServiceAdapter) flashListView
								.getAdapter();
						adapter.addMore(storeItems);
					}
				}

				// The click listener is set again after every successful load, each time replacing
				// the previous one.
				flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Recording the tap as an Action sits in its own try block, so any
						// exception from it is printed and the detail screen still opens.
						try {
							Action action = new Action();
							action.setActionId("20003");
							action.setAdvertisementId(((StoreItem) parent
									.getTag()).id + "");
							action.setTime(new Date().toString());
							ActionHandler.getInstance().save(action);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Convenience adsItem = (Convenience)parent
								.getAdapter().getItem(position);
						Bundle bundle = new Bundle();
						bundle.putParcelable("AdvertisementItem", adsItem);
						// The source value tells AdvertisementDetailActivity which back-button
						// behaviour to wire up, and titleName becomes its page title.
						bundle.putInt("source",AdvertisementDetailActivity.FROM_PALMHOMEACTIVITY);
						bundle.putString("titleName", classification.name);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(context,AdvertisementDetailActivity.class);
						context.startActivity(intent);
					}
				});

			}
		}

		@Override
		protected void onCancelled() {
		}
	}
}
