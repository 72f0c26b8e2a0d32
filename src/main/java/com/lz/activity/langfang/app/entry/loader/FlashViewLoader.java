/*
 * Builds a paged, pull-up-to-load list of convenience entries for a key, shows it on top of the
 * parent container, and opens a detail activity when a row is tapped. loader inflates the screen
 * and wires up the toolbar, the back button and the pull listener. Every data request goes through
 * initData, which runs LoadChildDatasTask off the UI thread. That task fetches one page from
 * DataService and then creates ListItemServiceAdapter or appends to it. getCurrentPage is the page
 * counter shared by the task and the pull listener, and it advances only when a page comes back
 * non-null.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.AdvertisementDetailActivity;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.service.StoreItem;
import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.Convenience;
import com.lz.activity.langfang.core.service.data.DataService;
import com.lz.activity.langfang.core.util.AsyncImageLoaderWithOutCache;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.ImageCallback;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FlashViewLoader extends AbstractViewLoader {
	private static FlashViewLoader instance = new FlashViewLoader();
	private View view;
	/**
	 * This class's own cache handle, taken from InstanceFactory when the object is built; here
	 * only the back button reads it.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private PullToRefreshListView mpullToRefreshView = null;
	private ListView flashListView = null;

	private Button tianqiBtn;
	/**
	 * The key given to loader, kept so that later pulls request pages for the same key.
	 */
	private String keylocal = null;
	private LinearLayout lin;

	/**
	 * Rows per request; with 2, page 0 asks for rows 1-2 and page 1 for rows 3-4.
	 */
	private int pageItemSize = 2;
	/**
	 * The number of pages received so far, which is also the zero-based index of the next page to
	 * request.
	 */
	private int getCurrentPage = 0;

	private FlashViewLoader() {
	}

	/**
	 * Each call builds a new loader, so the page counter, views and adapter start fresh for each
	 * screen.
	 */
	public static FlashViewLoader getInstance() {
		return new FlashViewLoader();
	}

	@SuppressWarnings("deprecation")
	public void loader(String key) {
		// The first page is not requested here; onResume does that.
		view = View.inflate(context, R.layout.paper_huaibei_pagehuang, null);
		lin = (LinearLayout) view.findViewById(R.id.lin);
		keylocal = key;
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.top_toolbar);
		// The toolbar height is 9.3% of screen height; for example, 1280 px gives 119 px after
		// truncation.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		TextView titleView = (TextView) relativeLayout.findViewById(R.id.serviceName);
		titleView.setText(R.string.paperFlash);
		
		Button backButton = (Button) relativeLayout.findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back swaps this screen for the view cached under zixunBianminString.
				parent.removeView(view);
				parent.addView((View) cacheManager.getCachePool().get("zixunBianminString"));
			}
		});
		mpullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.newschannel_list);
		flashListView = mpullToRefreshView.getRefreshableView();
		// Only a pull from the list end triggers the listener, so it acts as load-more rather than
		// reload.
		mpullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mpullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				// Each pull asks for the next page; onPostExecute calls onRefreshComplete to
				// release the pull state.
				initData(keylocal);
				ToastTools.showToast(context, "加载更多");
			}

		});

		if (parent != null) {
			// Hides the current top child instead of removing it, so only the new view is visible.
			if (parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1) != null) {
				parent.getChildAt(parent.getChildCount() - 1).setVisibility(View.GONE);
			}
			// A View can have only one parent, so detaching it first keeps addView from throwing
			// IllegalStateException.
			if (view.getParent() != null) {
				ViewGroup p = (ViewGroup) view.getParent();
				p.removeView(view);
			}
			parent.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the inherited key field, not keylocal, to request a page each time the screen
		// resumes.
		initData(key);
	}

	private void initData(String key) {
		// Parameters travel as an untyped array: index 0 holds the parent and index 1 the key, and
		// doInBackground reads only index 1.
		Object[] objs = { parent, key };
		new LoadChildDatasTask().execute(objs);
	}

	/**
	 * The adapter keeps the list it is given and grows that same list in place as pages arrive.
	 * Rows are reused through Holder tags.
	 */
	class ListItemServiceAdapter extends BaseAdapter {

		private List<Convenience> datasource;
		private Context context;
		private AsyncImageLoaderWithOutCache imageLoader;

		ListItemServiceAdapter(List<Convenience> datasource, Context context) {
			this.datasource = datasource;
			this.context = context;
			imageLoader = AsyncImageLoaderWithOutCache.getInstance();
		}

		public int getCount() {
			return datasource.size();
		}

		public Object getItem(int position) {
			return datasource.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A null or empty page adds nothing, but the list is still told to redraw.
		 */
		public void addMore(List<Convenience> datasourceMore) {
			if (datasourceMore != null && datasourceMore.size() > 0)
				datasource.addAll(datasourceMore);
			notifyDataSetChanged();
		}

		class Holder {
			TextView item_title;
			TextView item_summary;
			ImageView imageView;
			TextView date_address;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// A row is inflated only when there is no recycled view. Its height is 12% of screen
			// height, for example 153 px on a 1280 px screen.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.classification_child_item, null);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						(int) (Resolution.getInstance().getScreenHeight() * 0.12));
				convertView.setLayoutParams(layoutParams);
				holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
				holder.item_summary = (TextView) convertView.findViewById(R.id.item_summary);
				holder.date_address = (TextView) convertView.findViewById(R.id.date_address);
				holder.imageView = (ImageView) convertView.findViewById(R.id.classification_item_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Convenience storeItem = datasource.get(position);

			int id = storeItem.id;
			String image = storeItem.icon;
			holder.item_title.setText(storeItem.name);
			holder.item_summary.setText(storeItem.address);
			// The placeholder is set first, so a recycled row never shows the previous item's
			// picture while the new one loads.
			holder.imageView.setImageResource(R.drawable.topic);
			// The tag records which URL this row now expects, and the callback compares against
			// it.
			holder.imageView.setTag(image);
			Drawable cacheImage = imageLoader.loadDrawable(image, new ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// A recycled row shows another item by now; its own load sets its image.
					if (!TextUtils.equals(image, (String) holder.imageView.getTag())) {
						return;
					}
					if (imageDrawable != null) {
						holder.imageView.setImageDrawable(imageDrawable);
					} else {
						holder.imageView.setImageResource(R.drawable.topic);
					}
				}
			});
			// A drawable returned at once is shown now; a null return keeps the placeholder until
			// the callback supplies one.
			if (cacheImage == null) {
				holder.imageView.setImageResource(R.drawable.topic);
			} else {
				holder.imageView.setImageDrawable(cacheImage);
			}
			return convertView;
		}

	}

	private class LoadChildDatasTask extends AsyncTask<Object, Void, Map<String, Object>> {
		private static final String TAG = "LoadChildDatasTask";

		private List<Convenience> storeItems;

		@Override
		protected void onPreExecute() {
			Logger.debug(TAG + "-onPreExecute()");
		}

		protected Map<String, Object> doInBackground(Object... params) {
			Logger.debug(TAG + "-doInBackground()");
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(
					DefaultModuleManager.class);
			DataService dataService = (DataService) moduleManager.getServiceManager().getService(DataService.class);
			List<String> netparams = new ArrayList<String>();
			String tId = "" + params[1];
			int pageSize = pageItemSize;
			// startRow is one-based; with size 2, page 0 gives 1 and page 1 gives 3.
			int startRow = (getCurrentPage * pageSize) + 1;

			// The values are sent by position: key, start row, page size.
			netparams.add(tId);
			netparams.add(String.valueOf(startRow));
			netparams.add(String.valueOf(pageSize));
			Map result = dataService.loadClassificationStoreDatas(context, netparams);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug(TAG + "-onPostExecute()");
			// This runs before any branch, so the pull header resets whether or not data came
			// back.
			mpullToRefreshView.onRefreshComplete();
			if (result == null) {
				// When the result is null and this check passes, the toast says "no more" after at
				// least one page and "no data" on the first. If the check fails, the no-network
				// message is shown instead.
				if (Helpers.isWireStateNoTip(context)) {
					if (getCurrentPage > 0) {
						ToastTools.showToast(context, R.string.hasNoMoreDatasError);
					} else {
						ToastTools.showToast(context, R.string.noDatasError);
					}
				} else {
					ToastTools.showToast(context, R.string.loadNoInternet);
				}
			} else {
				// The counter advances only here, so a failed page is requested again at the same
				// offset on the next pull.
				getCurrentPage++;
				storeItems = (List<Convenience>) result.get("storeItems");

				// The first page creates the adapter around the returned list, and later pages are
				// appended through addMore.
				if (flashListView.getAdapter() == null) {
					flashListView.setAdapter(new ListItemServiceAdapter(storeItems, context));
				} else {
					((ListItemServiceAdapter) flashListView.getAdapter()).addMore(storeItems);
				}
				// The listener is set again after every page, and each new one replaces the
				// previous one.
				flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Any exception from recording the tap is caught and printed, so the
						// detail screen still opens.
						try {
							Action action = new Action();
							action.setActionId("20003");
							action.setAdvertisementId(((StoreItem) parent.getTag()).id + "");
							action.setTime(new Date().toString());
							ActionHandler.getInstance().save(action);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The item is looked up by position in the adapter, so it matches the
						// tapped row. Convenience must be Parcelable to go into the bundle.
						Convenience item = (Convenience) parent.getAdapter().getItem(position);
						Bundle bundle = new Bundle();
						bundle.putParcelable("AdvertisementItem", item);
						bundle.putInt("source", 0);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(context, AdvertisementDetailActivity.class);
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
