/*
 * Shows a swipeable help screen built from bundled asset images, with a page indicator kept in
 * step through a scroll callback. It records in shared preferences that help has been shown. It
 * then deletes directories left by an older layout on a separate thread.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.view.ScrollPageControlView;
import com.lz.activity.langfang.app.entry.view.ScrollViewGroup;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.util.Helpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class HelpActivity extends Activity {

	private ScrollViewGroup scrollView;

	/**
	 * Filled once in onCreate; its order is the page order.
	 */
	private ArrayList<Drawable> images = new ArrayList<Drawable>();
	private ScrollPageControlView scrollViewControl;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		scrollView = (ScrollViewGroup) findViewById(R.id.helpScrollView);
		scrollViewControl = (ScrollPageControlView) findViewById(R.id.helpScrollControl);
		scrollViewControl.setActivity(this);

		InputStream is = null;
		SoftReference<Drawable> softDrawable = null;
		// Loads help3, help4, then help3 again. If any open throws, the later images are skipped
		// and only those already added become pages.
		try {
			is = getResources().getAssets().open("help3.png");
			// The soft reference is dereferenced at once, and the list then holds a strong
			// reference to the drawable.
			softDrawable = new SoftReference<Drawable>(new BitmapDrawable(is));
			images.add(softDrawable.get());
			is.close();
			is = getResources().getAssets().open("help4.png");
			softDrawable = new SoftReference<Drawable>(new BitmapDrawable(is));
			images.add(softDrawable.get());
			is.close();
			is = getResources().getAssets().open("help3.png");
			softDrawable = new SoftReference<Drawable>(new BitmapDrawable(is));
			images.add(softDrawable.get());
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ImageView imageView = null;
		// One full-page ImageView per drawable, added in list order.
		for (Drawable bitmap : images) {
			imageView = new ImageView(this);
			imageView.setBackgroundDrawable(bitmap);
			scrollView.addView(imageView);
		}
		// The count comes from the scroll view's actual children, so it also counts any children
		// already present in the layout.
		scrollViewControl.setCount(scrollView.getChildCount());
		// The indicator starts on the first page.
		scrollViewControl.generatePageControl(0);
		// Page changes in the scroll view are reported to the indicator.
		scrollView.setScrollToScreenCallback(scrollViewControl);

		// The preference file name comes from a system property that LauncherApplication sets to
		// "system" during its own onCreate.
		SharedPreferences preferences = this.getSharedPreferences(System
				.getProperty("app_preference"), Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Marks the help screen as seen.
		editor.putString("help", "yes");
		editor.commit();
		// 清除旧版本遗留的目录
		new Thread() {
			// Runs on its own thread, so the recursive file deletion does not block the UI thread.
			@Override
			public void run() {
				File oldCacheDir = new File(FileDirProvider.DeprecatedCache);
				Helpers.deleteDir(oldCacheDir);
				File oldDownloadDir = new File(FileDirProvider.DeprecatedDownload);
				Helpers.deleteDir(oldDownloadDir);
				File oldFavouriteDir = new File(FileDirProvider.DeprecatedFavourite);
				Helpers.deleteDir(oldFavouriteDir);
				File oldMenuCacheDir = new File(FileDirProvider.DeprecatedMenuCache);
				Helpers.deleteDir(oldMenuCacheDir);
				File oldOfflineDir = new File(FileDirProvider.DeprecatedOffline);
				Helpers.deleteDir(oldOfflineDir);
				File oldRemindDir = new File(FileDirProvider.DeprecatedRemind);
				Helpers.deleteDir(oldRemindDir);
				File oldTmpDir = new File(FileDirProvider.DeprecatedTmp);
				Helpers.deleteDir(oldTmpDir);
				// The old root is removed last, after its known subdirectories.
				File oldRoot = new File(FileDirProvider.ROOT);
				Helpers.deleteFile(oldRoot);
			}
		}.start();
		
	}

}
