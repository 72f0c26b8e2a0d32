/*
 * Builds a vertical list of news-flash rows, one inflated row per Topic.Item, followed by a
 * tappable footer that pages in more rows. Each row shows a title, an abstract and an image loaded
 * through AsyncImageLoader. Tapping a row records an Action, then either opens the item's source
 * URL with an ACTION_VIEW intent or fetches the detail in LoadFlashDetailTask and starts
 * ContentActivity. The footer starts LoadMoreFlashTask, which asks NewFlashLogic for the next page
 * using the shared start offset, hides the old footer and calls initItems again, so each batch
 * ends with its own fresh footer.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.service.logic.NewFlashDetailLogic;
import com.lz.activity.langfang.app.service.logic.NewFlashLogic;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.Topic;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlashExtChildListView extends LinearLayout {
	private String paperId;
	private List<Topic.Item> dataSource;
	private Context context;
	/**
	 * Offset of the next page to request. It is set to the initial item count in init and grows
	 * with each loaded batch: 20 initial items and then a page of 20 gives 40.
	 */
	private int start = 0;
	/**
	 * Page size sent with each load-more request.
	 */
	private int length = 20;
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private FlashExtChildListViewDelegate delegate;
	
	public FlashExtChildListViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(FlashExtChildListViewDelegate delegate) {
		this.delegate = delegate;
	}
	
	private AsyncImageLoader imageLoader;

	public FlashExtChildListView(Context context) {
		super(context);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
	}
	public FlashExtChildListView(Context context,String paperId,String paperName,List<Topic.Item> result) {
		super(context);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
		this.paperId = paperId;
		dataSource = result;
		init();
	}
	public FlashExtChildListView(Context context, String paperId, List<Topic.Item> dataSource) {
		super(context);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
		this.paperId = paperId;
		this.dataSource = dataSource;
		init();
	}

	private void init() {
		// A null or empty list returns before any layout setup, so the view gets no rows and no
		// load-more footer.
		if (dataSource == null || dataSource.size() == 0) {
			return;
		}
		// The first page request starts right after the items already shown.
		start = dataSource.size();
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		initItems(dataSource);
	}

	/**
	 * Appends one row per item and then a footer. It is called once from init and again after each
	 * successful page load, so rows accumulate in arrival order.
	 */
	private void initItems(List<Topic.Item> items) {
		for (int i=0;i < items.size();i++) {
			final Topic.Item item = items.get(i);
			LayoutInflater inflate = LayoutInflater.from(getContext());
			LinearLayout convertView = (LinearLayout)inflate.inflate(R.layout.xiangyang_flash_main_item, null);
			final ImageView itemImg = (ImageView)convertView.findViewById(R.id.item_img);
			// The image box is sized from the screen width with a 1.42 width-to-height ratio. On a
			// 1080-pixel screen the height is (int)205.2 = 205, the width is (int)291.384 = 291
			// and the left margin is (int)43.2 = 43.
			android.widget.LinearLayout.LayoutParams lp = new LayoutParams((int)((Resolution.getInstance().getScreenWidth() * 0.19) * 1.42), (int)(Resolution.getInstance().getScreenWidth() * 0.19));
			lp.leftMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.04);
			itemImg.setLayoutParams(lp);
			
			TextView versionView = (TextView)convertView.findViewById(R.id.item_version_id);
			TextView itemTitle = (TextView)convertView.findViewById(R.id.item_title);
			TextView pagesView = (TextView)convertView.findViewById(R.id.item_pages);
			TextView content = (TextView)convertView.findViewById(R.id.item_headline);
			ImageView magicView = (ImageView)convertView.findViewById(R.id.item_magic);
			
			if (item != null) {
				itemTitle.setText(item.getTitle());
				itemImg.setTag(item.getImage());
				content.setText(item.getAbstractContent());
			}
			
			// A missing or empty image URL hides the image view entirely rather than showing the
			// placeholder.
			if (item == null || item.getImage() == null || item.getImage().equals("")) {
				itemImg.setVisibility(View.GONE);
			} else {
				// loadDrawable returns a cached drawable at once when there is one; otherwise the
				// callback later sets either the loaded image or the loading logo.
				Drawable cachedImage = imageLoader.loadDrawable(item.getImage(), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl){            		
	            		if(imageDrawable == null && itemImg != null){
	            			itemImg.setBackgroundResource(R.drawable.lz_image_loadinglogo);
	            		}
	            		
	            		if (imageDrawable != null && itemImg != null){
	            			itemImg.setBackgroundDrawable(imageDrawable);
	                   	}
	            	}
	            });
				
	            // Until the callback fires, the row shows the loading logo as its background.
	            if (cachedImage == null) {
	            	itemImg.setBackgroundResource(R.drawable.lz_image_loadinglogo);
	            } else {
	            	itemImg.setBackgroundDrawable(cachedImage);
	            }
			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The click is logged as an Action carrying the current product and this item,
					// before any navigation.
					Action action = new Action();
					action.setActionId("1015");
					action.setProductId("" + Global.productId);
					action.setProduct(Global.productName);
					action.setNewsFlashId(item.getNewsFlashId());
					action.setNewsFlash(item.getTitle());
					ActionHandler.getInstance().save(action);
					
					// items with an external source open in the browser, others load the detail page
					String source = item.getSource();
					if (source == null || source.equals("")) {
						new LoadFlashDetailTask().execute(new Object[]{item.getNewsFlashId()});
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(source));
						FlashExtChildListView.this.context.startActivity(intent);
					}
				}
			});

			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
			addView(convertView, -1, -2);
		}
		
		// Footer: a 1-pixel gray divider above a "load more" label, rebuilt at the end of every
		// batch.
		LinearLayout l = new LinearLayout(getContext());
		l.setGravity(Gravity.CENTER);
		l.setOrientation(LinearLayout.VERTICAL);
		final TextView line = new TextView(getContext());
		line.setBackgroundResource(R.color.text_gray);
		l.addView(line, -1, 1);
		final TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER);
		t.setTag(t.getId());
		t.setTextSize(20f);
		t.setText("加载更多...");
		t.setTextColor(Color.BLACK);
		t.setPadding(0, 20, 0, 20);
		
		l.addView(t, -1, -2);
		l.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// gray text marks a load already in progress
				if (t.getPaint().getColor() != Color.GRAY) {
					t.setTextColor(Color.GRAY);
					// Both views are passed in so the task can restore or hide this particular
					// footer.
					new LoadMoreFlashTask().execute(t,line);
				}
			}
		});
		l.setBackgroundResource(R.color.background_color);
		addView(l, -1, -2);
	}
	
	/**
	 * Fetches one flash's detail by id on a background thread and opens it in ContentActivity. A
	 * progress indicator is shown before the request and closed when it returns.
	 */
	class LoadFlashDetailTask extends AsyncTask<Object, Integer, Map> {
		private String flashId;
		@Override
		protected Map doInBackground(Object... params) {
			Helpers.showProgress();
			flashId = params[0].toString();
			List<String> param = new ArrayList<String>();
			param.add(flashId);
			return (Map) NewFlashDetailLogic.getInstance().logic(FlashExtChildListView.this.getContext(), param);
		}
		@Override
	    protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			Helpers.closeProgress();

			// A null or empty result only closes the progress indicator; nothing is opened.
			if (result == null || result.size() == 0) {
				return;
			}
			Intent intent = new Intent(FlashExtChildListView.this.getContext(), ContentActivity.class);
			// The result map must hold contents, title, image and date entries, each read through
			// toString.
			intent.putExtra("content", result.get("contents").toString());
			intent.putExtra("paperName", "襄阳日报");
			intent.putExtra("title", result.get("title").toString());
			intent.putExtra("imageUrl", result.get("image").toString());
			intent.putExtra("type", "news");

			// Keeps the first 11 characters of the date string as the global publish date, so the
			// date must be at least that long.
			Global.volumePublishDate = result.get("date").toString().substring(0, 11);

			LauncherApplication lApplication = (LauncherApplication) FlashExtChildListView.this.getContext().getApplicationContext();
			// The same intent is stored on the application object before the activity starts.
			lApplication.fromWxToappValue = intent;
			FlashExtChildListView.this.getContext().startActivity(intent);
		}
	}
	
	/**
	 * Requests the next page of flashes for paperId and appends it below the existing rows.
	 */
	class LoadMoreFlashTask extends AsyncTask<Object, Integer, Map> {
		private TextView t,line;
		@Override
		protected Map doInBackground(Object... params) {
			t = (TextView)params[0];
			line = (TextView)params[1];
			List<String> param = new ArrayList<String>();
			// Parameters go in this order: paper id, an empty second value, the start offset and
			// the page length.
			param.add(paperId);
			param.add("");
			param.add(start + "");
			param.add(length + "");
			Map result = (Map) NewFlashLogic.getInstance().logic(getContext(), param);
			return result;
		}
		@Override
	    protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// On an empty response the label turns black again, which re-enables the footer click,
			// and a toast reports that there is nothing more.
			if (result == null || result.size() == 0) {
				t.setTextColor(Color.BLACK);
				Toast.makeText(FlashExtChildListView.this.getContext(), "已无更多内容", 200).show();
				return;
			}
			// The old footer is hidden before the items are checked, because a successful batch
			// brings its own new footer.
			line.setVisibility(View.GONE);
			t.setVisibility(View.GONE);
			List<Topic.Item> items = (List<Topic.Item>)result.get("items");
			if (items == null || items.size() == 0) {
				t.setTextColor(Color.BLACK);
				Toast.makeText(FlashExtChildListView.this.getContext(), "已无更多内容", 200).show();
				return;
			}
			
			// The offset advances before the rows are added, so the next request continues after
			// this batch.
			start += items.size();
			FlashExtChildListView.this.initItems(items);
		}
	}

	public interface FlashExtChildListViewDelegate {
		public void onItemClick(String flashId, String newsFlashId);
	}
}
