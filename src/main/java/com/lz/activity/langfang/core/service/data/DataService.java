/*
 * Turns calls on the IApplicationService interface, served by DefaultApplicationServiceImpl, into
 * blocking methods that return lists, maps, strings or ints. Each loader builds a new
 * MyServiceConnection and binds with BIND_AUTO_CREATE. It then spins until a connection callback
 * stores the binder in the shared volatile mService, makes one remote call, unbinds and returns
 * the result. Because mService is one field shared by every loader and both connection classes,
 * the wait ends as soon as any connection has set it. The spin has no timeout and needs the
 * connection callback, which Android delivers on the main thread, so loaders must be called from
 * another thread.
 */
package com.lz.activity.langfang.core.service.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lz.activity.langfang.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.langfang.app.service.IApplicationService;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.service.AbstractService;
import com.lz.activity.langfang.core.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataService extends AbstractService{
	/**
	 * Written only by conn's callbacks: true after connect, false after disconnect.
	 */
	private boolean bound = false;
	/**
	 * Written on the thread that delivers connection callbacks and read in each loader's spin loop
	 * on the caller's thread. Volatile makes that write visible to the loop, which could otherwise
	 * keep seeing null. Null means no binder is available yet.
	 */
	private volatile IApplicationService mService = null;
	/**
	 * Connection that tracks bound as well as mService; the loaders bind with their own
	 * MyServiceConnection instead.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// asInterface gives the local object when the service runs in this process, or a proxy
			// that forwards calls over Binder otherwise.
			mService = IApplicationService.Stub.asInterface(service);
			bound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Called when the service's process goes away, not on unbindService; clearing both
			// fields makes later waits block until a reconnect.
			bound = false;
			mService = null;
		}
	};
	
	/**
	 * Registers with the manager through AbstractService; no binding happens until a loader runs.
	 */
	public DataService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void initialize() {
	}

	/**
	 * Fetches paper data in one remote call and returns it copied into a new list, which is empty
	 * when the remote returns null or nothing, or when the call throws.
	 */
	public List<Map<String, Object>> loadPaperDatas(Context mContext,int limit)
	{
		List<Map<String, Object>> datas = new ArrayList<Map<String,Object>>();
		MyServiceConnection serviceConn = new MyServiceConnection();
		
		Intent service = new Intent(mContext, DefaultApplicationServiceImpl.class);
		// Clearing the shared field first makes the wait below last until this bind's connection
		// delivers a binder, rather than proceeding on one left by an earlier call.
		mService = null;
		// bindService returns before the connection is made and onServiceConnected runs later,
		// which is why a spin follows.
		mContext.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);
		// Spin until the service is bound; a failed remote call ends the wait with an empty list.
		while(true){
			if(mService != null){
				// Catching Exception rather than RemoteException also stops the wait on a runtime
				// error, such as the returned object failing the cast to List<Map<String, Object>>.
				try{
					List<Map<String, Object>> data =(List<Map<String, Object>>) mService.loadPaperDatas();
					// A null or empty result leaves datas empty, so callers always get a non-null
					// list.
					if(data != null && data.size() > 0){
						datas.addAll(data);
					}
				}catch(Exception e){
					e.printStackTrace();
					break;
				}
				// Reached only when the call did not throw; the catch path breaks before logging.
				Log.i("DataService", "Load paper datas has done.");
				break;
			}
		}
		// Both exit paths leave mService set, so the binding made above is released either way.
		if(mService != null){
			mContext.unbindService(serviceConn);
		}
		return datas;		
	}
	
	/**
	 * Fetches area data; it does not clear mService before binding, so a binder left from an
	 * earlier call lets the loop run at once.
	 */
	public List<Map<String, Object>> loadAreaDatas(Context mContext,int limit)
	{
		List<Map<String, Object>> datas = new ArrayList<Map<String,Object>>();
		MyServiceConnection serviceConn = new MyServiceConnection();
		
		Intent service = new Intent(mContext, DefaultApplicationServiceImpl.class);
		mContext.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService != null){				
				try {
					List<Map<String, Object>> data = mService.loadAreaDatas();
					// addAll throws NullPointerException if the remote returns null, and that
					// exception propagates out of the method; loadPaperDatas checks for that case.
					datas.addAll(data);
				} catch (RemoteException e) {
					e.printStackTrace();
					// A RemoteException repeats the same call right away, with no limit on
					// attempts.
					continue;
				}
				break;
			}
		}
		if(mService != null){
			mContext.unbindService(serviceConn);
		}
		return datas;
	}
	
	/**
	 * Same bind, retry and unbind steps as loadAreaDatas, for category data.
	 */
	public List<Map<String, Object>> loadCategoryDatas(Context mContext,int limit)
	{
		List<Map<String, Object>> datas = new ArrayList<Map<String,Object>>();
		MyServiceConnection serviceConn = new MyServiceConnection();
		
		Intent service = new Intent(mContext, DefaultApplicationServiceImpl.class);
		mContext.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService != null){				
				try {
					List<Map<String, Object>> data = mService.loadCategoryDatas();
					datas.addAll(data);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				break;
			}
		}
		if(mService != null){
			mContext.unbindService(serviceConn);
		}
		return datas;
	}
	
	/**
	 * Returns the URL the remote gives for the volume and plate ids, passed as given; the return
	 * inside the loop is the only way out of it.
	 */
	public String loadPlateUrl(Context context,String volumeId, String plateId)
	{
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService != null){
				String url = null;
				try {
					url = mService.loadPlateUrl(volumeId, plateId);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				// Unbinding only here, inside the loop, keeps the binding in place for every retry
				// after a RemoteException.
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return url;
			}
		}		
	}
	
	/**
	 * Asks for the default plate data by plate id and volume id and returns the map unchanged.
	 */
	public Map<String, Object> loadDefaultPlateDatas(Context context, String id, String volumelId)
	{
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadDefaultPlateData(id, volumelId);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	/**
	 * Like loadDefaultPlateDatas, but takes a Volumel and calls loadPlateData instead of
	 * loadDefaultPlateData.
	 */
	public Map<String, Object> loadPlateDatas(Context context, String id, Volumel volumel)
	{
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					// String concatenation turns the id into its text form, so for an id of 12 the
					// remote gets "12". A null volumel throws NullPointerException, which the
					// RemoteException catch does not stop.
					String volumelId = volumel.getId()+"";
					datas = mService.loadPlateData(id, volumelId);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Asks the remote to download from srcUrl and returns the int it reports; the meaning of that
	 * value is set by the service.
	 */
	public int downloadRegionSrc(Context context, String srcUrl)
	{
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				// The initial 0 is always overwritten before the return, since a RemoteException
				// restarts the loop first.
				int result = 0;
				try {
					result = mService.downloadRegionSrc(srcUrl);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return result;
			}
		}
	}
	
	/**
	 * Returns the hot-region map the remote gives for id, with no null check.
	 */
	public Map<String, Object> loadHotRegionDatas(Context context, String id)
	{
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadHotRegionDatas(id);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}	
	}
	
	/**
	 * Passes searchUrl through unchanged and returns the search result map.
	 */
	public Map<String, Object> loadSearchResult(Context context, String searchUrl)
	{
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadSearchResult(searchUrl);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Returns the article detail map the remote loads for url.
	 */
	public Map<String, Object> loadArticleDetail(Context context, String url)
	{
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadArticleDetail(url);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}

	/**
	 * Declared to return a raw Map; the remote's Map<String, Object> for paperId is passed back
	 * unchanged.
	 */
	public Map loadNewFlashData(Context context,String paperId) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadNewFlashData(paperId);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Takes numeric ids and sends them to the remote as text.
	 */
	public Map loadArticleAds(Context context,int productId, int volumeId) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					// String.valueOf gives the decimal form, so productId 5 and volumeId 37 arrive
					// as "5" and "37".
					datas = mService.loadArticleAds(String.valueOf(productId), String.valueOf(volumeId));
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Binds and waits like the other loaders and returns the remote's convenient-services map.
	 */
	public Map loadConvenientServiceDatas(Context context,List<String> params) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadConvenientServicesDatas(null);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Forwards params to the remote as given and returns its classification ads map.
	 */
	public Map loadClassificationAdsDatas(Context context,List<String> params) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadClassificationAdsDatas(params);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Same pattern, forwarding params for ads detail data.
	 */
	public Map loadClassificationAdsDetailDatas(Context context,List<String> params) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadClassificationAdsDetailDatas(params);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Same pattern for store detail data, with params forwarded unchanged.
	 */
	public Map loadClassificationStoreDetailDatas(Context context,List<String> params) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadClassificationStoreDetailDatas(params);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Same pattern for store list data.
	 */
	public Map loadClassificationStoreDatas(Context context,List<String> params) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadClassificationStoreDatas(params);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Forwards params to loadPrizeRecordDatas and returns its map.
	 */
	public Map loadPrizeRecordDatas(Context context,List<String> params) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadPrizeRecordDatas(params);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Forwards params for prize record detail data and returns the remote's map.
	 */
	public Map loadPrizeRecordDetailDatas(Context context,List<String> params) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadPrizeRecordDetailDatas(params);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Forwards params to loadDrawLotteryDatas; each RemoteException sends the same request again.
	 */
	public Map loadDrawLotteryDatas(Context context, List<String> params) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadDrawLotteryDatas(params);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Calls previewHotRegionDatas, not loadHotRegionDatas, for the given id.
	 */
	public Map<String, Object> loadPreviewHotRegionDatas(Context context, String id) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.previewHotRegionDatas(id);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Forwards params and returns the news-channel title map.
	 */
	public Map<String, Object> loadNewsChannelGetTitle(Context context, List<String> params) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadNewsChannelGetTitle(params);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	
	/**
	 * Takes no argument besides the context and returns the paper-channel title map.
	 */
	public Map<String, Object> loadPaperChannelGetTitle(Context context) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadPaperChannelGetTitle();
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Returns the news list map for the channel id.
	 */
	public Map<String, Object> loadNewsChannelByIdNewsList(Context context,String id) {
		MyServiceConnection serviceConn = new MyServiceConnection();
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);		
		while(true){
			if(mService != null){
				Map<String, Object> datas = null;
				try {
					datas = mService.loadNewsChannelByIdNewsList(id);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				
				if(mService != null){
					context.unbindService(serviceConn);
				}
				return datas;
			}
		}
	}
	
	/**
	 * Stores the binder in the outer class's shared mService, which every loader's spin loop
	 * reads; unlike conn, it does not touch bound.
	 */
	public class MyServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = IApplicationService.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			// After a disconnect, a loader that is still spinning keeps waiting until a reconnect
			// sets the field again.
			mService = null;
		}
	}
	
	/**
	 * Behaves the same as MyServiceConnection and writes the same outer field.
	 */
	public class YangziServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = IApplicationService.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	}
}
