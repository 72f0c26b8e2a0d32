/*
 * Fetches one journal item by id in the background, then fills the hosting Activity's title,
 * "n/total" counter and caption views, and pages through the item's pictures in a ViewPager. The
 * Context in params[0] must be an Activity, because onPostExecute casts it to look up views.
 * TestAdapter makes one ImageView per picture, loads its URL through AsyncImageLoader and sizes it
 * with dealImageVIew. Page selection updates the counter and caption, and tapping a picture
 * toggles the three text views. The task and its inner adapter share the text views, mViewPager
 * and clickCount.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.logic.XiangyangMakingItemLogic;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.db.bean.XiangYangJournalItem;
import com.lz.activity.langfang.core.db.bean.XiangYangJournalItem.Picture;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiangyangMakingItemTask extends AsyncTask<Object, Object, Object> {
	private Context context;
	private String id;
    private TextView zuixiangyang_item_content;
	private TextView zuixiangyang_item_title;
	private TextView zuixiangyang_item_time;
	private XiangYangJournalItem item;
	private int curImg = 0;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private AsyncImageLoader imageLoader ;
    public static int type = 0;
	@Override
	protected Object doInBackground(Object... params) {
		Helpers.showProgress();
		context = (Context)params[0];
		id = (String)params[1];
		type = (Integer)params[2];
		List<String> param = new ArrayList<String>();
		param.add(id);
		// The logic receives a one-element list holding just the id.
		Map<String,Object> result = (Map<String,Object>)XiangyangMakingItemLogic.getInstance().logic(context, param);
		return result;
		
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		imageLoader = AsyncImageLoader.getInstance();
		 // Views are looked up on the Activity, so its layout must still be the one holding these
		 // ids.
		 zuixiangyang_item_title=(TextView)((Activity)context).findViewById(R.id.zuixiangyang_item_title);
		 zuixiangyang_item_time=(TextView)((Activity)context).findViewById(R.id.zuixiangyang_item_time);
		 zuixiangyang_item_content=(TextView)((Activity)context).findViewById(R.id.zuixiangyang_item_content);

		 GestureDetector mg = new GestureDetector(new GestureListener());
		 
		Map<String, Object> itemmap = (Map<String, Object>)result;
		if(itemmap == null){
			Toast.makeText(context, "加载失败!", 200).show();
		}else {
			item = (XiangYangJournalItem)itemmap.get("journalitem");
			if(item == null){
				Toast.makeText(context, "加载失败!", 200).show();
				return ;
			}
			zuixiangyang_item_title.setText(item.getTitle());
			curImg = 0;
			// With curImg 0 and 5 pictures this shows "1/5". The caption is set only when there is
			// a picture.
			zuixiangyang_item_time.setText(curImg  + 1 + "/" + item.getPlist().size());
			// With an empty picture list the counter still reads "1/0" (0 + 1, then "/0") and the
			// caption keeps its previous text.
			if(!item.getPlist().isEmpty()){
				zuixiangyang_item_content.setText(item.getPlist().get(curImg).getContent());
			}
			
		    mViewPager = (ViewPager)((Activity)context).findViewById(R.id.makingviewpager);
			TestAdapter mAdapter;
			mAdapter = new TestAdapter(context);
			// change() must run before setAdapter, since getCount reads the list it stores.
			mAdapter.change(item.getPlist());
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
				@Override
				public void onPageSelected(int arg0) {
					Log.d("hu","onPageSelected arg0 = "+arg0+"; item.getPlist().get(arg0).getContent()= "+item.getPlist().get(arg0).getContent());
					// The + operators run left to right, so arg0 + 1 is added numerically before
					// concatenation: arg0 1 with 5 pictures gives "2/5".
					zuixiangyang_item_time.setText(arg0 + 1 + "/" + item.getPlist().size());
					zuixiangyang_item_content.setText(item.getPlist().get(arg0).getContent());
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
		
	        

		}
		
	}
	 
		 /**
		  * Read by the adapter's image callback to reach the pager's first child.
		  */
		 ViewPager mViewPager; 
		/**
		 * Tap parity: the first tap (1, odd) sets the views visible and the second (2, even) hides
		 * them, alternating after that.
		 */
		int clickCount = 1;
	public class TestAdapter extends PagerAdapter{
    	 

        private Context mContext;
        private List<Picture> mPaths;//数据（图片）路径
        
        public TestAdapter(Context cx){
            super();
            mContext = cx.getApplicationContext();

        }
        public void  change(List<Picture> paths){
            mPaths = paths;
        }
        @Override
        public int getCount() {
            // Relies on change() having set mPaths.
            return mPaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and re-create every page on
            // notifyDataSetChanged. That is how pages pick up images that finished loading later.
            return POSITION_NONE;
        }
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
           
        	Log.d("hu","mPaths size()= "+mPaths.size());
        	// The full URL is the server base from AppNet.getIpXyyb() followed by the picture's
        	// path.
        	String url=AppNet.getIpXyyb()+mPaths.get(position).getPath();
        	ImageView iv =new ImageView(mContext);
        	// A non-null result is applied to this page at once. Otherwise the callback later
        	// applies the drawable and triggers a rebuild, which lets instantiateItem find it on
        	// the next pass.
        	Drawable cachedImage = imageLoader.loadDrawable(url,
			     new AsyncImageLoader.ImageCallback() {
			         public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			        	
			        	 if(imageDrawable==null){
			        		 Log.d("hu", "111 ");
			        	 }
			        	 if(imageDrawable!=null){
			        		   if(mViewPager!=null){
			        			   // The target is whatever view is the pager's child 0 at
			        			   // callback time; it is not matched by URL.
			        			   if(mViewPager.getChildAt(0)!=null){
			        		          dealImageVIew((ImageView) mViewPager.getChildAt(0), imageDrawable);

			        			   }
			        		   }

						       Log.d("hu", "222 ");
		        		 // Runs only when a drawable arrived, forcing all pages to be rebuilt.
		        		 notifyDataSetChanged();  
			        	 }
			       
			        }
			     });
			
			 if(cachedImage == null){
				 Log.d("hu", "3333 ");
			 }else{
				 dealImageVIew(iv,cachedImage);
				  Log.d("hu", "4444 ");
			 }
			 // Index 0 inserts the page at the front of the container's children.
			 container.addView(iv, 0);
			 iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (clickCount % 2 == 0) {
						zuixiangyang_item_content.setVisibility(View.GONE);
						zuixiangyang_item_title.setVisibility(View.GONE);
						zuixiangyang_item_time.setVisibility(View.GONE);
					} else {
						zuixiangyang_item_content.setVisibility(View.VISIBLE);
						zuixiangyang_item_title.setVisibility(View.VISIBLE);
						zuixiangyang_item_time.setVisibility(View.VISIBLE);

					}
					clickCount++;
					
				}
			});
			 
        	return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
 
            // Removes the ImageView that instantiateItem added for this position.
            container.removeView((View)object);
        }
       
    }
	    
	 /**
	  * Scales the image to the full screen width and keeps its aspect ratio. For example, an
	  * 800x600 bitmap on a 1080-pixel-wide screen gets 1080*600/800 = 810 px of height. The
	  * drawable must be a BitmapDrawable for the cast to succeed.
	  */
	 private void dealImageVIew(ImageView imageView, Drawable drawable) {
		 BitmapDrawable bd = (BitmapDrawable)drawable;
		 int w = bd.getBitmap().getWidth();
		 int h = bd.getBitmap().getHeight();
		 DisplayMetrics dm = context.getResources().getDisplayMetrics();
		 int sw = dm.widthPixels;
		 // The code multiplies before dividing so integer division loses less. A zero-width bitmap
		 // throws ArithmeticException.
		 int wh = sw*h/w;
		 imageView.setLayoutParams(new LinearLayout.LayoutParams(sw, wh));
		 imageView.setImageDrawable(drawable);
		 
		 
	}
		// Horizontal flings step the page counter; only they are reported as handled.
		private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		    @Override
		    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		        // A leftward fling, for example x from 500 to 300 (200 > 120) at speed 800 (>
		        // 200), advances the counter. It is capped at the last index, so at 5/5 it stays
		        // put but still reports the fling as handled.
		        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
		            //left
		        	Log.d("hu", "xia yi zhang");
		        	if(curImg < item.getPlist().size()-1 ){
			        	curImg++;
			        	zuixiangyang_item_time.setText(curImg  + 1 + "/" + item.getPlist().size());
		        	}
		        	return true;
		        }else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
		            //right
		        	Log.d("hu", "shang yi zhang");
		        	if(curImg > 0 ){
		        		curImg--;
			        	zuixiangyang_item_time.setText(curImg  + 1 + "/" + item.getPlist().size());
		        	}
		        	return true;
		        }else if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
		            //up
	        		
		        }else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
		            //down
	        		
		        }
		        // Vertical flings and short or slow horizontal ones reach here and are not
		        // consumed.
		        return false;
		    }
	}
}
