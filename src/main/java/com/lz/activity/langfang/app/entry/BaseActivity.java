/*
 * Base for activities that share a cache manager, a preferences file and a progress dialog driven
 * by messages. The constructor builds a handler on the main looper and fetches the cache manager
 * from InstanceFactory. onCreate registers the activity with InstanceFactory, opens the
 * preferences, then calls the three abstract hooks in a fixed order. Any thread shows or hides the
 * dialog by sending SHOWPROGRESSDIALOG or CLOSEPROGRESSDIALOG through getMainThreadHandler.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;

public abstract class BaseActivity extends Activity
{
	/** 默认的缓存管理器 **/
	protected CacheManager cacheManager;
	/** 应用程序上下文 ActivityContext **/
	protected Context context;
	/** 主线同步handler **/
	protected Handler uiHandler;
	private ProgressDialog mProgressDialog;
	/** 显示进度条 **/
	public final static int SHOWPROGRESSDIALOG = 1;
	/** 关闭进度条 **/
	public final static int CLOSEPROGRESSDIALOG = 2;
	protected SharedPreferences mPrefs;

	public BaseActivity()
	{
		// Bound explicitly to the main looper, so messages sent from worker threads run on the UI
		// thread.
		uiHandler = new MainThreadHandler(Looper.getMainLooper());
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		InstanceFactory.getInstance().add(this);
		context = this;
		// The preferences file name comes from the "app_preference" system property.
		mPrefs = context.getSharedPreferences(
				System.getProperty("app_preference"), Context.MODE_PRIVATE);
		// Views are set up before data and data before listeners, so initDatas can use components
		// and listeners see loaded data.
		initComponents();
		initDatas();
		setComponentListeners();
	}

	public Handler getMainThreadHandler()
	{
		return uiHandler;
	}

	class MainThreadHandler extends Handler
	{
		public MainThreadHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SHOWPROGRESSDIALOG:
				{
					showProgressDialog();
					break;
				}
				case CLOSEPROGRESSDIALOG:
				{
					dismissProgressDialog();
					break;
				}
				default:
				{
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	protected ProgressDialog showProgressDialog()
	{
		// Built lazily once and reused, so repeated shows never stack dialogs.
		if (mProgressDialog == null)
		{
			ProgressDialog pd = new ProgressDialog(this);
			pd.setTitle(R.string.tip);
			pd.setMessage(getString(R.string.loading));
			pd.setIndeterminate(true);
			// Cancelable lets the user close the dialog with Back.
			pd.setCancelable(true);
			mProgressDialog = pd;
		}
		mProgressDialog.show();
		return mProgressDialog;
	}

	protected void dismissProgressDialog()
	{
		// An IllegalArgumentException from dismiss is swallowed, so closing never passes an error
		// on to the caller.
		try
		{
			if (mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
		}
		catch (IllegalArgumentException ex)
		{

		}
	}

	/**
	 * 初始化组件
	 */
	protected abstract void initComponents();

	/**
	 * 初始化数据
	 */
	protected abstract void initDatas();

	/**
	 * 初始化监听器
	 */
	protected abstract void setComponentListeners();

	@Override
	protected void onResume()
	{
		super.onResume();
		// Logs every resume, tagged with the instance's toString.
		Logger.debug(this.toString() + "-onResume()");
	}
}
