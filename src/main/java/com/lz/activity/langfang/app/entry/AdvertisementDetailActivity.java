/*
 * Displays one Convenience entry passed in the intent: its name, phone, address, text and a
 * picture scaled to the screen width. Each instance registers itself in the shared cache pool in
 * onCreate and leaves it in onDestroy, which lets the back button finish a whole stack of detail
 * screens. The source extra picks the back behaviour. FROM_PALMHOMEACTIVITY finishes this screen
 * plus all registered StoreDetailActivity instances. FROM_STOREDETAILACTIVITY finishes all
 * registered detail screens of both kinds, and its store button closes only this one.
 */
package com.lz.activity.langfang.app.entry;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.bean.Convenience;
import com.lz.activity.langfang.core.util.AsyncAdsImageLoader;
import com.lz.activity.langfang.core.util.AsyncImageLoaderWithOutCache;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告或本地城市服务详情的Activity
 */
public class AdvertisementDetailActivity extends BaseActivity {
	/**
	 * These are the values of the source extra read in initDatas. setComponentListeners wires the
	 * buttons differently for each, and any other value leaves both buttons without listeners.
	 */
	public static final int FROM_PALMHOMEACTIVITY = 0;
	public static final int FROM_STOREDETAILACTIVITY = 1;

	private AsyncImageLoaderWithOutCache imageLoader;
	private ImageView big_pic;
	private TextView ads_name;
	private TextView ads_tel;
	private TextView ads_address;
	private TextView ads_introduction;
	private TextView pageTitel;
	private RelativeLayout topLayout;
	private Button backBtn, store;
	private Convenience adsItem;
	/**
	 * source defaults to 0, which equals FROM_PALMHOMEACTIVITY, so the first branch in
	 * setComponentListeners applies if initDatas has not set it beforehand.
	 */
	private int source;
	private LinearLayout ads_detail_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.palm_ads_detail);
		// Each instance registers itself in the shared cache pool list under
		// "AdvertisementDetailActivity" so that another screen can finish the whole stack of them.
		// onDestroy removes the entry again.
		List<AdvertisementDetailActivity> adsDetailActivities = (List<AdvertisementDetailActivity>) cacheManager
				.getCachePool().get("AdvertisementDetailActivity");
		if (adsDetailActivities != null) {
			adsDetailActivities.add(this);
		} else {
			List<AdvertisementDetailActivity> adsDetailActivitiesNew = new ArrayList<AdvertisementDetailActivity>();
			adsDetailActivitiesNew.add(this);
			cacheManager.getCachePool().put("AdvertisementDetailActivity",
					adsDetailActivitiesNew);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Removal leaves the list in the pool even when it becomes empty; onCreate then reuses
		// that list instead of putting a new one.
		List<AdvertisementDetailActivity> adsDetailActivities = (List<AdvertisementDetailActivity>) cacheManager
				.getCachePool().get("AdvertisementDetailActivity");
		if (adsDetailActivities != null) {
			adsDetailActivities.remove(this);
		}
		super.onDestroy();
	}

	@Override
	protected void initComponents() {
		imageLoader = AsyncImageLoaderWithOutCache.getInstance();
		backBtn = (Button) findViewById(R.id.ads_detail_cancel);
		store = (Button) findViewById(R.id.ads_detail_store);
		pageTitel = (TextView) findViewById(R.id.ads_detail_title);
		big_pic = (ImageView) findViewById(R.id.ads_detail_pic);
		ads_name = (TextView) findViewById(R.id.ads_detail_productname);
		ads_address = (TextView) findViewById(R.id.ads_detail_telnum);
		ads_tel = (TextView) findViewById(R.id.ads_detail_tel);
		ads_introduction = (TextView) findViewById(R.id.ads_detail_Introduction);
		topLayout = (RelativeLayout) findViewById(R.id.ads_detail_top);
		// The header bar is 9.3% of the screen height, the same proportion as the list screen's
		// toolbar.
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093)));
		topLayout.setBackgroundResource(R.drawable.lf_news_headnull);
		ads_detail_content = (LinearLayout) findViewById(R.id.ads_detail_content);
	}

	@Override
	protected void initDatas() {
		// The extras are expected to carry AdvertisementItem, source and titleName, as put by the
		// list screen's click handler.
		Bundle mBundle = getIntent().getExtras();
		adsItem = mBundle.getParcelable("AdvertisementItem");
		source = mBundle.getInt("source");
		pageTitel.setText(mBundle.getString("titleName"));
		String image = adsItem.icon;
		// The picture's URL is stored as its tag so the load callback can find the view again with
		// findViewWithTag.
		big_pic.setTag(image);
		big_pic.setImageResource(R.drawable.topic);
		ads_name.setText(adsItem.name);
		// The phone line is filled only for a non-empty number, while the address line is always
		// set.
		if (adsItem.tel != null && adsItem.tel.length() > 0) {
			ads_tel.setText("电话：" + adsItem.tel);
		}
		ads_introduction.setText(adsItem.content);
		ads_address.setText("地址：" + adsItem.address);
		Drawable cacheImage = AsyncAdsImageLoader.getInstance().loadDrawable(
				image, new AsyncAdsImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// The view is looked up inside ads_detail_content by its URL tag. Nothing
						// changes when the drawable is null or no view there carries the tag, so
						// the placeholder stays.
						ImageView imageViewByTag = (ImageView) ads_detail_content
								.findViewWithTag(imageUrl);
						if (imageDrawable != null && imageViewByTag != null) {
							dealImageVIew(imageViewByTag, imageDrawable);
						}
					}
				});
		if (cacheImage == null) {
			big_pic.setImageResource(R.drawable.topic);
		} else {
			dealImageVIew(big_pic, cacheImage);
		}
		uiHandler.sendEmptyMessage(2);
	}

	/**
	 * Sizes the image view to the full screen width and keeps the bitmap's aspect ratio: a 400 ×
	 * 300 bitmap on a 1080 px wide screen gives 1080 × 300 / 400 = 810 px of height. The drawable
	 * must be a BitmapDrawable or the cast fails.
	 */
	private void dealImageVIew(ImageView imageView, Drawable cacheImage) {
		BitmapDrawable bd = (BitmapDrawable) cacheImage;
		int w = bd.getBitmap().getWidth();
		int h = bd.getBitmap().getHeight();
		int sw = context.getResources().getDisplayMetrics().widthPixels;
		int wwh = (sw * h) / w;
		imageView.setLayoutParams(new LinearLayout.LayoutParams(sw, wwh));
		imageView.setImageDrawable(cacheImage);
	}

	@Override
	protected void setComponentListeners() {
		if (source == FROM_PALMHOMEACTIVITY) {
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This screen finishes first, then every registered StoreDetailActivity that
					// is not already finishing.
					finish();
					List<StoreDetailActivity> storeDetailActivities = (List<StoreDetailActivity>) cacheManager
							.getCachePool().get("StoreDetailActivity");
					if (storeDetailActivities == null
							|| storeDetailActivities.size() == 0)
						return;
					int sizeOfStore = storeDetailActivities.size();
					if (sizeOfStore == 0)
						return;
					for (int i = 0; i < sizeOfStore; i++) {
						StoreDetailActivity ad = storeDetailActivities.get(i);
						if (!ad.isFinishing()) {
							ad.finish();
						}
					}
				}
			});
		} else if (source == FROM_STOREDETAILACTIVITY) {
			store.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every registered detail screen, this one included, is finished, then every
					// StoreDetailActivity. The list sizes are read before the loops, and finished
					// screens leave the lists only later, in onDestroy.
					List<AdvertisementDetailActivity> adsDetailActivities = (List<AdvertisementDetailActivity>) cacheManager
							.getCachePool().get("AdvertisementDetailActivity");
					if (adsDetailActivities != null
							&& adsDetailActivities.size() != 0) {
						int sizeOfAds = adsDetailActivities.size();
						if (sizeOfAds != 0) {
							for (int i = 0; i < sizeOfAds; i++) {
								AdvertisementDetailActivity ad = adsDetailActivities
										.get(i);
								if (!ad.isFinishing()) {
									ad.finish();
								}
							}
						}
					}
					List<StoreDetailActivity> storeDetailActivities = (List<StoreDetailActivity>) cacheManager
							.getCachePool().get("StoreDetailActivity");
					if (storeDetailActivities == null
							|| storeDetailActivities.size() == 0)
						return;
					int sizeOfStore = storeDetailActivities.size();
					if (sizeOfStore == 0)
						return;
					for (int i = 0; i < sizeOfStore; i++) {
						StoreDetailActivity ad = storeDetailActivities.get(i);
						if (!ad.isFinishing()) {
							ad.finish();
						}
					}
				}
			});
		}

	}

}
