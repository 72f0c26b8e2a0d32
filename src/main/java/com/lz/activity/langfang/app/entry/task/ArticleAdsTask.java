/*
 * Loads the current article's banner ads and turns them into an auto-rotating strip.
 * doInBackground expects a Context, the RelativeLayout to fill and a Handler, in that order. It
 * cancels any rotation timer left by an earlier run and fetches the ads for Global.productId and
 * volumeId, caching them per product-volume pair in a static map. onPostExecute hides the
 * container when there is nothing to show. Otherwise it notifies the handler, fills a ScrollLayout
 * with one clickable image per ad and starts a timer that advances the strip every five seconds.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.view.ScrollLayout;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文章广告预加载
 *
 */
public class ArticleAdsTask  extends AsyncTask<Object, Integer, Map> {

	private Handler handler;
	private Context context;
	private RelativeLayout parent;
	/**
	 * Keyed by product and volume ids, e.g. product 3, volume 12 gives "3_12". A null result is
	 * stored too, and containsKey is then true, so that pair is not fetched again.
	 */
	private static Map<String,Map> adsDataCache=new HashMap<String, Map>();//广告数据缓存

	@Override
	protected Map doInBackground(Object[] params) {
		context=(Context) params[0];
		parent=(RelativeLayout)params[1];
		handler=(Handler)params[2];
		// Stopping the shared static timer here means a new run halts the previous strip's
		// rotation; any exception from cancel is ignored.
		if(timer!=null)
			try {
				timer.cancel();
			} catch (Exception e) {
			}
		//加载广告数据
		if(Global.productId!=0 &&  Global.volumeId!=0){
			//加载页面缓存
			String key=Global.productId+"_"+Global.volumeId;
			Map map=null;
			if(adsDataCache.containsKey(key))
				map=adsDataCache.get(key);
			else{
				map=DataFactory.getInstance().loadArticleAds(context,Global.productId,Global.volumeId);
				adsDataCache.put(key, map);
			}
			return map;
		}
		// Either id being 0 yields null, which makes onPostExecute hide the container.
		return null;
	}

	@Override
	protected void onPostExecute(Map result) {
		super.onPostExecute(result);
		//加载广告数据
		if(result==null || result.size()==0)
			//不显示广告
			parent.setVisibility(RelativeLayout.GONE);
		else{
			//显示广告层
			@SuppressWarnings("unchecked")
			final List<Map<String,Object>> ads=(List<Map<String, Object>>) result.get("ads");
			if(ads==null || ads.size()==0){
				//不显示广告
				parent.setVisibility(RelativeLayout.GONE);
			}
			else{
				//添加广告数据
				ContentActivity.adsFlag = true;
				//通知handler广告已加载
				Message msg = handler.obtainMessage();
				// Message code 4 tells the caller's handler that ads are present; its handling is
				// up to that handler.
				msg.what = 4;
				handler.sendMessage(msg);
				parent.removeAllViews();
				// The strip takes 10% of the screen height and is pinned to the bottom of the
				// parent; -1 is RelativeLayout.TRUE.
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.1));
				p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				parent.setLayoutParams(p);
				final ScrollLayout adsLayout=new ScrollLayout(context);
				parent.addView(adsLayout,ScrollLayout.LayoutParams.FILL_PARENT,ScrollLayout.LayoutParams.FILL_PARENT);
				for(final Map item:ads){
					final ImageView imageView=new ImageView(context);
					// Each ad map must hold non-null "imagePath", "url" and "id" entries, or the
					// toString calls throw.
					final String imagePath=item.get("imagePath").toString();
					final String url=item.get("url").toString();
					// loadDrawable may return an already cached image at once, or null with the
					// callback firing later, so both the callback and the lines after it set
					// either the image or the loading placeholder.
					Drawable drawable=AsyncImageLoader.getInstance().loadDrawable(imagePath, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							if(imageDrawable==null)
								imageView.setBackgroundResource(R.drawable.lz_image_loadinglogo);
							else if(imageDrawable!=null){
								imageView.setBackgroundDrawable(imageDrawable);
							}
						}
					});
					if(drawable==null)
						imageView.setBackgroundResource(R.drawable.lz_image_loadinglogo);
					else
						imageView.setBackgroundDrawable(drawable);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A click first records action "1009" with the ad id and product, then
							// opens the ad URL in a viewer only if it is non-empty.
							Action action=new Action();
							action.setActionId("1009");
							action.setAdvertisementId(item.get("id").toString());
							action.setProduct(Global.productName);
							action.setProductId(Global.productId+"");
							ActionHandler.getInstance().save(action);
							String turl = url;
							if(turl!=null && !turl.equals("")){
								Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(turl));
								context.startActivity(intent);
							}
						}
					});
					adsLayout.addView(imageView,ScrollLayout.LayoutParams.FILL_PARENT,ScrollLayout.LayoutParams.FILL_PARENT);
				}
				//创建处理消息队列
				handlerAds = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							adsLayout.snapToScreen(msg.arg1);
							break;
						default:
							break;
						}
					}
				};
				//创建定时器
				timer=new Timer();
				TimerTask tast=new TimerTask() {
					@Override
					public void run() {
						// With a single ad there is nothing to rotate.
						if(adsLayout.getChildCount()==1)
							return;
						// Wraps to the first screen after the last: with 3 ads, screen 0 goes to 1
						// and screen 2 goes to 0.
						int position=adsLayout.getCurScreen()<(adsLayout.getChildCount()-1)?adsLayout.getCurScreen()+1:0;
						Message msg = handlerAds.obtainMessage(0);
						msg.arg1 = position;
						handlerAds.sendMessage(msg);
					}

				};
				// First advance after 5000 ms, then every 5000 ms until cancelled by the next run.
				timer.schedule(tast, 5000,5000);
			}
		}
	}

	private static Timer timer;
	Handler handlerAds=null;
}
