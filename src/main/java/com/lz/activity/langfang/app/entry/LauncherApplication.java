/*
 * Process start-up for the app. onCreate clears the login flag once per migration key and
 * publishes implementation class names as system properties. It registers a cache manager and
 * three broadcast receivers, fires the boot broadcast, and configures the image loader from the
 * screen size. It then installs the crash handler, starts the XMPP service, starts a background
 * handler thread for service-start requests, and builds the ZChat module. minstance and zchat are
 * static and stay null until onCreate reaches them.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.lz.activity.langfang.app.bc.ApplicationBootReceiver;
import com.lz.activity.langfang.app.bc.DeviceNetStatusReceiver;
import com.lz.activity.langfang.app.bc.ReadStatusReceiver;
import com.lz.activity.langfang.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.component.module.xyyb.ZChat;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.YahooWeather;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.service.DefaultServiceManager;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.concurrent.Executors;

import org.renbevel.client.XmppManager;

public class LauncherApplication extends Application {
	public static final String TAG = "LauncherApplication";
	private SharedPreferences preferences;
	private DBHelper dbHelper;
	private HandlerThread mTaskThread;
	private TaskHandler mTaskHandler;
	private YahooWeather mWeatherBean;
	/**
	 * Set on the first line of onCreate.
	 */
	public static LauncherApplication minstance;

	public boolean isWxEntryActivity = false;
	public Object fromWxToappValue = null;

	@Override
	public void onCreate() {
		super.onCreate();
		minstance = this;
		preferences = getSharedPreferences(System.getProperty("app_preference"), Context.MODE_PRIVATE);
		// Each migration key runs its branch only once per install. On a fresh install both
		// branches run and write isUserLogin=false. On later launches both keys already read
		// "yes", so both are skipped.
		if(false == "yes".equals(preferences.getString("restore","no"))){
			SharePrefrenceUtil.saveBoolean(getApplicationContext(), "isUserLogin", false );
			Editor editor = preferences.edit();
			editor.putString("restore", "yes");
			editor.commit();
		}
		if(false == "yes".equals(preferences.getString("rerestore","no"))){
			SharePrefrenceUtil.saveBoolean(getApplicationContext(), "isUserLogin", false );
			Editor editor = preferences.edit();
			editor.putString("rerestore", "yes");
			editor.commit();
		}
		
		// These properties are process-wide, so HelpActivity can read "app_preference" later.
		System.setProperty("app_preference", "system");
		System.setProperty("cache_preference", "cache");
		System.setProperty("dbhelper", DBHelperImpl.class.getName());
		System.setProperty("module_manager", DefaultModuleManager.class.getName());
		System.setProperty("service_manager", DefaultServiceManager.class.getName());
		System.setProperty("cache_manager", DefaultCacheManager.class.getName());

		// 启动缓存管理器
		CacheManager cacheManager = new DefaultCacheManager();
		// Registers the cache manager with the shared InstanceFactory instance.
		InstanceFactory.getInstance().add(cacheManager);

		// 注册Application Boot广播处理接收器
		IntentFilter filter = new IntentFilter("application_boot");
		ApplicationBootReceiver receiver = new ApplicationBootReceiver();
		// Registered on the application context, so the receivers live as long as the process.
		// This file never unregisters them.
		registerReceiver(receiver, filter);

		// 注册网络状态变更广播处理接收器
		IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		DeviceNetStatusReceiver netReceiver = new DeviceNetStatusReceiver();
		registerReceiver(netReceiver, netFilter);

		// 注册阅读状态变更广播处理接收器
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction("read_status_changed");
		ReadStatusReceiver statusReceiver = new ReadStatusReceiver();
		registerReceiver(statusReceiver, statusFilter);

		// Sent only after the boot receiver is registered. Sending it earlier would reach no local
		// receiver.
		Intent intent = new Intent("application_boot");
		sendBroadcast(intent);
		
		//图片缓存处理
		// Create global configuration and initialize ImageLoader with this
		// configuration
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		Logger.info("屏幕：宽>>>>>>>" + dm.widthPixels + ",高>>>>>>>>>>>>" + dm.heightPixels);
		File cache = StorageUtils.getCacheDirectory(getApplicationContext());
		Logger.info("StorageUtils：缓存目录>>>>>>>" + cache.getPath());
		// Saves the screen size for other classes. For example, LiveActivity sizes its toolbar
		// from the stored height.
		Resolution.getInstance().setScreenWidth(dm.widthPixels);
		Resolution.getInstance().setScreenHeight(dm.heightPixels);
		// Memory cache 4*1024*1024 = 4,194,304 bytes. Disc cache 50*1024*1024 = 52,428,800 bytes,
		// capped at 300 files. Two fixed pools of 5 threads each. Thread priority NORM_PRIORITY-1
		// = 4. FIFO task order. Only one decoded size is kept in memory per image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(dm.widthPixels, dm.heightPixels)
				.taskExecutor(Executors.newFixedThreadPool(5))
				.taskExecutorForCachedImages(Executors.newFixedThreadPool(5))
				.threadPoolSize(15)
				.threadPriority(Thread.NORM_PRIORITY-1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cache))
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(300)
				.discCacheFileNameGenerator(
						new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(getApplicationContext()))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(options)
				.build();
		// ImageLoader must be initialized before any display call, so this runs once here at
		// start-up.
		ImageLoader.getInstance().init(config);
		
		//应用程序异常处理
		ApplicationCrashHandler crashHandler = ApplicationCrashHandler
				.getInstance();
		// Installs the app-wide handler for uncaught exceptions.
		crashHandler.init(getApplicationContext());
		
		XmppManager.startXmppService(getApplicationContext());//启动xmppconnect服务
		// Requests posted to mTaskHandler run one at a time on this thread, in send order.
		mTaskThread = new HandlerThread("LauncherApplication-AsyncThread");
		mTaskThread.start();
		mTaskHandler = new TaskHandler(mTaskThread.getLooper());
		
		loadZChat();
	}
	/** Messages for thread-issued task. */
	private class TaskHandler extends Handler {
		/**
		 * Only code 1 has a case. Code 2 falls to default and is ignored.
		 */
		private static final int MESSAGE_START_SERVICE = 1;
        private static final int MESSAGE_UPDATE_USER = 2;

		public TaskHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_START_SERVICE:
                Intent intent = new Intent(LauncherApplication.this, DefaultApplicationServiceImpl.class);
                // Starts the application service with reqCode 2 in the intent.
                intent.putExtra("reqCode", 2);
                startService(intent);
                break;
            default:
                break;
			}
		}
	}

    /**
     * 请求启动应用服务.
     */
    public void requestStartService() {
        // Safe to call from any thread; the service start then happens on the background handler
        // thread.
        mTaskHandler.sendMessage(mTaskHandler.obtainMessage(TaskHandler.MESSAGE_START_SERVICE));
    }

	/** ZChat 模块 */
    public static ZChat	zchat;
    /**
     * Runs last in onCreate, so getZChat returns null until it finishes.
     */
    private void loadZChat() {
    	zchat = new ZChat();
    	zchat.setDbHelper(new DBHelperImpl(this));
    	zchat.init();
    }
    public static ZChat getZChat() {
    	return zchat;
    }

	public DBHelper getDbHelper() {
		return dbHelper;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.warn("Device is on low memory.");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	/**
	 * Holds the last weather data set through the setter; it is null before that.
	 */
	public YahooWeather getmWeatherBean() {
		return mWeatherBean;
	}

	public void setmWeatherBean(YahooWeather mWeatherBean) {
		this.mWeatherBean = mWeatherBean;
	}
}
