package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.task.LoadDefautlPlateDataTask;
import com.lz.activity.langfang.app.entry.task.LoadHotRegionTask;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

/**
 * Preview for a logged-in customer account: the paper and volume last opened, shown as the
 * e-paper display shows them, but with the hot regions of the preview service
 * (LoadHotRegionTask.isPreview, for as long as this screen is open) and without sharing the
 * articles opened from it (isfrompreview).
 */
public class PreviewActivity extends Activity {

	private ContentDisplyer displayer;

	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {
		@Override
		public void onBackClick(Context context) {
			finish();
		}

		@Override
		public void onScaleClick() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);
		// A productId of 0 or less means no paper has been opened yet, so there is nothing to
		// preview.
		if (Global.productId <= 0) {
			Toast.makeText(this, "请先打开要预览的报纸", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		FrameLayout container = (FrameLayout) findViewById(R.id.welcomeFrame);
		// The manager is registered here if no screen has created it yet, because the plate task
		// reads the container from its pool.
		CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
		if (cacheManager == null) {
			cacheManager = new DefaultCacheManager();
			InstanceFactory.getInstance().add(cacheManager);
		}
		// the plate task shows the displayer in the cached container, sliding in over its first
		// child
		cacheManager.getCachePool().put("container", container);
		TextView loading = new TextView(this);
		loading.setGravity(Gravity.CENTER);
		loading.setText(R.string.loading);
		container.addView(loading, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// This is static, so every hot region load uses the preview service until onDestroy resets
		// it.
		LoadHotRegionTask.isPreview = true;
		displayer = new ContentDisplyer(this, uiDelegate);
		displayer.isfrompreview = true;
		displayer.getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				// The new zoom is kept as the start scale for the next page.
				displayer.getWebView().setInitScale(newScale);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress shown before the task is closed once a page has finished loading.
				Helpers.closeProgress();
				displayer.callback();
			}
		});
		Helpers.showProgress();
		new LoadDefautlPlateDataTask().execute(this, Global.productId, displayer, Global.volumeId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On the early return above, isPreview was never set, so resetting it to false changes
		// nothing.
		LoadHotRegionTask.isPreview = false;
	}
}
