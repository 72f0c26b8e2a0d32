/*
 * Loads one video item by id in the background and fills the host activity's title, image, time
 * and content views with it. doInBackground expects an Activity as its first argument and the item
 * id as its second. Progress is opened when background work starts and closed in onPostExecute.
 * Tapping the image opens the item's video path with ACTION_VIEW, building a player embed link on
 * older devices when the path holds an "id_" marker.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.logic.ZuixiangyangItemLogic;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.ZuixiangYangVideoItem;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZuixiangyangItemTask extends AsyncTask<Object, Object, Object>{

	private TextView zuixiangyang_item_title;
	private ImageView zuixiangyang_item_img;
	private TextView zuixiangyang_item_time;
	private TextView zuixiangyang_item_content;
	private AsyncImageLoader imageLoader;
	private Context context;
	private String id;
	private LinearLayout parent;  
	private CacheManager cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);

	
    public ZuixiangyangItemTask(LinearLayout ll) {
		parent = ll;
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		Helpers.showProgress();
		context = (Context)params[0];
		id = (String) params[1];
		List<String> param = new ArrayList<String>();
		param.add(id);
		// The logic call returns a map; the video item is expected under the "video" key, and a
		// null map or missing item both end in the same failure toast.
		Map result = (Map)ZuixiangyangItemLogic.getInstance().logic(context,param);
		return result;
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		final Map itemmap = (Map) result;
		// The views are looked up in the activity's current layout, so the context must be an
		// Activity whose layout holds these ids.
		zuixiangyang_item_title = (TextView)((Activity)context).findViewById(R.id.zuixiangyang_item_title);
		zuixiangyang_item_img = (ImageView)((Activity)context).findViewById(R.id.zuixiangyang_item_img);
		zuixiangyang_item_time = (TextView)((Activity)context).findViewById(R.id.zuixiangyang_item_time);
		zuixiangyang_item_content = (TextView)((Activity)context).findViewById(R.id.zuixiangyang_item_content);
		
		if(itemmap == null){
			Toast.makeText(context, "加载失败!", 200).show();
		}else{
			final ZuixiangYangVideoItem item = (ZuixiangYangVideoItem) itemmap.get("video");
			if(item == null){
				Toast.makeText(context, "加载失败!", 200).show();
			}else{
				zuixiangyang_item_title.setText(item.getTitle());
				imageLoader = AsyncImageLoader.getInstance();  
			    // The image address is the server base from getIpXyyb plus the item's original
			    // path. A non-null return is a cached drawable that is set at once; otherwise the
			    // callback sets the image when it arrives.
			    Drawable cachedImage = imageLoader.loadDrawable(AppNet.getIpXyyb()+item.getOriginal(), new AsyncImageLoader.ImageCallback() {  
		                public void imageLoaded(Drawable imageDrawable, String imageUrl) {  
		                    if (imageDrawable == null) {  
		                    	if(zuixiangyang_item_img!=null)
		                    	if(imageDrawable!=null&&zuixiangyang_item_img!=null)
		                    		zuixiangyang_item_img.setImageDrawable(imageDrawable);
		                    }else if(imageDrawable!=null&&zuixiangyang_item_img!=null){
		                    	zuixiangyang_item_img.setImageDrawable(imageDrawable);  
		                    }  
		                }  
		            }); 
			    if (cachedImage != null)
			    	zuixiangyang_item_img.setImageDrawable(cachedImage);  
				zuixiangyang_item_time.setText(item.getCreateTime());
				zuixiangyang_item_content.setText(item.getContent());
				zuixiangyang_item_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Below API 15, a path with "id_" after its first character is turned into
						// an embed link from the extracted id, and any other path is opened
						// directly. From API 15 on the path is always opened as is.
						if(Build.VERSION.SDK_INT<15){
							if(item.getPath().indexOf("id_")>0){
								String url = "http://player.youku.com/embed/"+ZuixiangyangItemTask.getId(item.getPath());
					            Intent intent =new  Intent(Intent.ACTION_VIEW);
						        intent.setData(Uri.parse(url));
						        context.startActivity(intent);
							}else{
								// 不是优酷得id
								String url=item.getPath();
					            Intent intent =new  Intent(Intent.ACTION_VIEW);
						        intent.setData(Uri.parse(url));
						        context.startActivity(intent);
							}
					          
				        }else{
				        	Intent it = new Intent(Intent.ACTION_VIEW); 
							Uri uri = Uri.parse(item.getPath());
				Log.d("hu", "uri = " + uri);
							it.setData(uri); 
							context.startActivity(it);
				        }
					}
				});
			}
		}
		
	}
	
	// 取出 "id_" 与 ".html" 之间的视频 id
	public static String getId(String url){
	    
		// Both "id_" and a later ".html" must be present. For example, "v_show/id_abc123.html" has
		// "id_" at 7, so the id starts at 10 and ends before ".html" at 16, giving "abc123".
		return url.subSequence(url.indexOf("id_")+3, url.indexOf(".html")).toString();
	}
}
