/*
 * Shows a grid of NewMedium items and a button for sending a tip by email. On the first
 * onCreateView the layout is inflated and kept in a field. The grid is filled from the list cached
 * under "micropaperbitmaps"; when that list is absent or empty, AsyncLoad fetches and parses it
 * from the server. onPostExecute then caches the list and sets the adapter. Later calls return the
 * same view, detached from its old parent. The context and grid fields set here are the ones
 * AsyncLoad's callbacks use.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.renbevel.downloadlib.utils.NetworkUtils;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.BaoiaoFirstActivity;
import com.lz.activity.langfang.app.entry.adapter.WeiboAdapter;
import com.lz.activity.langfang.app.service.NewMedium;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.impl.ConnectionHandlerImpl;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.procotol.NewMediumProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.core.util.ToastTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**微博
 */
public class WeiboFragment extends Fragment {
	private View micropaperContentView = null;
	private int currentPosition = 0;
	static WeiboFragment pictureFragment = new WeiboFragment();
	private Context context;
	private TextView title;
	public static WeiboFragment getInstace() {
		return pictureFragment;
	}
	private List<NewMedium> newMediums=null;
	ViewGroup picturenews;
	GridView micropaperContent;
	protected CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	Map<String, Object> map=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// A View can have only one parent, so the kept view is removed from its previous container
		// before being returned; otherwise adding it again throws IllegalStateException.
		if (micropaperContentView != null)
		{
			ViewGroup parent = (ViewGroup) micropaperContentView.getParent();
			if (parent != null)
			{
				parent.removeView(micropaperContentView);
			}
		} else
		{
			micropaperContentView = LayoutInflater.from(context).inflate(R.layout.micropaper, container, false);
			micropaperContentView.findViewById(R.id.epaper_baoliao).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
	        		if(!Helpers.isWireStateNoTip(context)){
	        			ToastTools.showToast(context, R.string.loadNoInternet);
	        		}
	        		// When the "isfirstuse" preference has never been set, it reads as true, so
	        		// BaoiaoFirstActivity opens instead of the email chooser.
	        		if(SharePrefrenceUtil.getBoolean(context, "isfirstuse", true)){
	        			context.startActivity(new Intent(context, BaoiaoFirstActivity.class));
	        		}else{
	        			// The message/rfc822 type limits the chooser to apps that handle email,
	        			// and the recipient, subject and body text are filled in.
	        			Intent i = new Intent(Intent.ACTION_SEND);  
	        	        i.setType("message/rfc822") ;  
	        	        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"tips@newsroom.example"});  
	        	        i.putExtra(Intent.EXTRA_SUBJECT, "我要报料");  
	        	        i.putExtra(Intent.EXTRA_TEXT, "报料内容：");  
	        	        context.startActivity(Intent. createChooser(i, context.getResources().getString(R.string.choseEmail))); 
	        		}
				}
			});
			micropaperContent = (GridView) micropaperContentView.findViewById(R.id.micropaperContent);
			// The list is used only when it is non-null and non-empty; an empty cached list is
			// treated like a miss and triggers the network load.
			newMediums=(List<NewMedium>) cacheManager.getCachePool().get("micropaperbitmaps");
			if(newMediums!=null&&newMediums.size()!=0){
				WeiboAdapter adapter = new WeiboAdapter(context, newMediums, getFragmentManager());
				micropaperContent.setAdapter(adapter);
			}else{
				if (NetworkUtils.isNetworkAvailable(context))
				{
					// The request URL is the server base joined directly with the Weibo path, with
					// no separator added.
					new AsyncLoad().execute(ServerURLProvider.CHANNELNEWS_FILE_SERVER + RequestURLProvider.LF_WEIBO);
				}else{
					ToastTools.showToast(context, R.string.loadNoInternet);
				}
			}
		}
		return micropaperContentView;
	}
	/**
	 * The parsed map is stored in the outer map field. When a request fails, the method returns
	 * whatever that field held before: null on the first run, or an earlier result.
	 */
	class AsyncLoad extends AsyncTask<String, Integer, Map<String, Object>>{
		@Override
		protected Map<String,Object> doInBackground(String... params) {

			try {
				InputStream in = ConnectionHandlerImpl.getInstance().sendRequest(params[0]);
				// Each of the three checked failures is only printed, so the post-execute step
				// sees a null or earlier map rather than an exception.
				map = new NewMediumProtocol(context).parse(in);
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return map;
		}
		@Override
		protected void onPostExecute(Map<String,Object> result) {
			super.onPostExecute(result);
			// A null result, or one without the "newMedium" key, leads to a toast. The toast
			// reports missing data when the network is up, and no connection otherwise.
			if(result!=null&&result.get("newMedium")!=null){
				List<NewMedium> newMediums=(List<NewMedium>) result.get("newMedium");
				// Caching the list lets a later first-time view creation, which reads
				// "micropaperbitmaps", skip the network.
				cacheManager.getCachePool().put("micropaperbitmaps", newMediums);
				WeiboAdapter adapter = new WeiboAdapter(context, newMediums, getFragmentManager());
				micropaperContent.setAdapter(adapter);
			}else{
				if (NetworkUtils.isNetworkAvailable(context)){
					ToastTools.showToast(context, R.string.noDatasErrorR);
				}else{
					ToastTools.showToast(context, R.string.loadNoInternet);
				}
			}
		}
	}
}
