/*
 * Builds one newspaper entry from a Paper: it inflates a child layout holding the title, an "更新至:"
 * line with the update time as year-month-day, and a cover set as the image view's background. The
 * cover is requested from the cached product image loader with the image path as the view's tag,
 * and the placeholder is used when there is no path or no image yet. The inflated layout fills
 * this view, and this view is tagged with the Paper.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.util.AsyncProductImageLoaderWithCache;
import com.lz.activity.langfang.core.util.ImageCallback;

import java.text.SimpleDateFormat;

public class ProductListItem extends LinearLayout {
    /** The Paper. */
    private Paper paper;
    AsyncProductImageLoaderWithCache imageLoader;
    private final Context context;

	public ProductListItem(Context context, Paper paper) {
		super(context);
		this.context = context;
		this.paper = paper; 
		imageLoader = AsyncProductImageLoaderWithCache.getInstance();
		init();
	}
	
	/**
	 * This constructor never calls init, so the view has no Paper and no child content.
	 */
	public ProductListItem(Context context, AttributeSet attrs) {  
		super(context, attrs);
		this.context = context;
	} 
	
	
	private void init() {
		String strTitle = paper.getName();
		String image = paper.getImgPath();
		
		// create view from xml
		LinearLayout content = (LinearLayout)View.inflate(context, R.layout.menu_view_newspaper_child, null);
		TextView title = (TextView)content.findViewById(R.id.newspaper_title);
		TextView date = (TextView)content.findViewById(R.id.newspaper_date);
		final ImageView imageView = (ImageView)content.findViewById(R.id.newspaper_image);

		// set the view's content
		title.setText(strTitle);
		// getUpdateTime must return a non-null date; the pattern gives zero-padded year, month and
		// day joined by hyphens.
		date.setText("更新至:" + (new SimpleDateFormat("yyyy-MM-dd")).format(paper.getUpdateTime()));
		imageView.setBackgroundResource(R.drawable.lz_image_loadinglogo);
		
		// 大图下载
		if( image != null) {
		    // The path tag is what the callback searches for, scoped to this item's own subtree.
		    imageView.setTag(image);
		    Drawable d = imageLoader.loadDrawable(image, new ImageCallback()
	        {
	            public void imageLoaded(Drawable imageDrawable, String imageUrl)
	            {
	                ImageView imageViewByTag = (ImageView) ProductListItem.this.findViewWithTag(imageUrl);
	                if (imageDrawable != null){
		                if (imageViewByTag != null)
		                {
		                	imageViewByTag.setBackgroundDrawable(imageDrawable);
		                }
	                }else{
	                	// A failed load sets the placeholder on the captured image view directly,
	                	// without the tag lookup.
	                	imageView.setBackgroundResource(R.drawable.lz_image_loadinglogo);
	                }
	                
	            }
	        });
			
	        if (d == null)
	        {
	        	imageView.setBackgroundResource(R.drawable.lz_image_loadinglogo);
	        }
	        else
	        {
	        	imageView.setBackgroundDrawable(d);
	        }
		} else {
			imageView.setBackgroundResource(R.drawable.lz_image_loadinglogo);
		}

		//全部添加到容器中
		addView(content, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Lets any code holding this view recover its Paper through getTag().
		setTag(paper);
	}
}
