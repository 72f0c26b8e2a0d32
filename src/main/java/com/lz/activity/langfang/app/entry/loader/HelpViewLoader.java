/*
 * Builds the help screen as a horizontally paged set of bundled images with a page indicator,
 * caches the view under its key and adds it to the parent. Each asset image becomes a child of
 * ScrollViewGroup. The indicator is sized from the child count and receives the group's scroll
 * callbacks.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.view.ScrollPageControlView;
import com.lz.activity.langfang.app.entry.view.ScrollViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class HelpViewLoader extends AbstractViewLoader {
 	private static HelpViewLoader instance = new HelpViewLoader();
 	private View help;
 	private HelpViewLoader(){};
 	public static HelpViewLoader getInstance() {
 		return instance;
 	}
	public void loader(String key) {
		help = View.inflate(context, R.layout.help, null);
		parent.addView(help, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));		
		cacheManager.getCachePool().put(key, help);
		ArrayList<Drawable> images=new ArrayList<Drawable>();
		ScrollViewGroup scrollView=(ScrollViewGroup) help.findViewById(R.id.helpScrollView);
		ScrollPageControlView  scrollViewControl=(ScrollPageControlView) help.findViewById(R.id.helpScrollControl);
		// The context must be a WelcomeActivity, or this cast throws.
		scrollViewControl.setActivity((WelcomeActivity) context);
		// If an IOException occurs, images read before it are kept and the rest are skipped, so
		// fewer pages may show.
		try {
			InputStream in=context.getResources().getAssets().open("help1.png");
			SoftReference<Drawable> drawable=new SoftReference<Drawable>(new BitmapDrawable(in));
			// The SoftReference is read at once, so the list holds a strong reference to each
			// drawable.
			images.add(drawable.get());
			in.close();
			InputStream in2=context.getResources().getAssets().open("help2.png");
			SoftReference<Drawable> drawable2=new SoftReference<Drawable>(new BitmapDrawable(in2));
			images.add(drawable2.get());
			in2.close();
			InputStream in3=context.getResources().getAssets().open("help3.png");
			SoftReference<Drawable> drawable3=new SoftReference<Drawable>(new BitmapDrawable(in3));
			images.add(drawable3.get());
			in3.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for(Drawable imageRes:images){
			ImageView image=new ImageView(context);
			image.setBackgroundDrawable(imageRes);
			scrollView.addView(image);
		}
		// The page count follows the images actually added, for example 3 when all assets load.
		// Page 0 is marked as the first page.
		scrollViewControl.setCount(scrollView.getChildCount());
		scrollViewControl.generatePageControl(0);
		scrollView.setScrollToScreenCallback(scrollViewControl);
	}
}
