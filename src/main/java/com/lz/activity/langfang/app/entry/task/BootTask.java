/*
 * Runs app start-up off the main thread, then decides where the launch activity goes.
 * doInBackground registers device data, a database helper, the connection manager and a module
 * manager (whose class is named by the caller) with InstanceFactory. It then initialises settings,
 * waits for BootActivity.detected, and copies bundled logo images from assets into the logo cache,
 * moving a progress bar as it goes. onPostExecute runs a fixed series of checks: database helper,
 * module manager, SD card, free space, folder creation. For the first one that fails it shows a
 * dialog whose button finishes the activity and exits; if all pass it starts WelcomeActivity or a
 * stored intent.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.BootActivity;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.component.module.ModuleManager;
import com.lz.activity.langfang.component.module.os.SystemModule;
import com.lz.activity.langfang.component.module.setting.SettingModule;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BootTask extends AsyncTask<Object, Integer, String>
{
	private Context context;
	private SharedPreferences preferences;

	private ModuleManager moduleManager;

	private DBHelper dbHelper;

	private SystemModule systemModule;
	private ProgressBar bootBar;
	
	private boolean isWx=false;
	@Override
	protected String doInBackground(Object... params)
	{
		// The params array must hold five entries: [0] Context (later cast to Activity), [1]
		// SharedPreferences, [2] module manager class name, [3] Boolean flag, [4] ProgressBar or
		// null. These casts run before the try block, so bad entries are not caught.
		context = (Context) params[0];
		preferences = (SharedPreferences) params[1];
		isWx=(Boolean) params[3];
		bootBar=(ProgressBar) params[4];
		try
		{
			// The progress bar moves through 20, 30, 60 and 80 here, and reaches 100 in
			// onPostExecute.
			onProgressUpdate(20);
			Device.init(context);
			dbHelper = new DBHelperImpl(context);
			// Registering with InstanceFactory lets onPostExecute and other classes, such as
			// DownLoadLives, look these objects up by class.
			InstanceFactory.getInstance().add(dbHelper);
			InstanceFactory.getInstance().add(DefaultConnectionManager.getInstance());
			onProgressUpdate(30);
			// The named class needs a public no-arg constructor and must implement ModuleManager.
			// If either fails, the exception skips the rest of the work and moduleManager stays
			// null, which onPostExecute reports with the launcherError dialog.
			moduleManager = (ModuleManager) Class.forName(params[2].toString()).newInstance();
			InstanceFactory.getInstance().add(moduleManager);
			
			SettingModule settingModule = (SettingModule) moduleManager.getModule(SettingModule.class);
			settingModule.initSettings();
			onProgressUpdate(60);
			// 等待网络检测完成
			while(!BootActivity.detected){
				
			}
			Log.i("BootActivity", "已完成网络检测。");
			
			String[] strs = new String[5];
			
			strs[0] = "huaibeiphone.png";
			strs[1] = "jinrisuixi.png";
			strs[2] = "lianzheng.png";
			strs[3] = "nanhu.png";
			strs[4] = "xiangshan.png";
			// Copies each of the five bundled images; writeFiletoSdCard skips names already
			// present in the cache.
			for(int i = 0; i < strs.length; i++) {
				writeFiletoSdCard(strs[i], context);
			}
			
			onProgressUpdate(80);
		}
		catch (Exception e)
		{
			// Any exception ends the remaining steps, but the task still returns normally, so
			// onPostExecute runs its checks against whatever was registered.
			Log.i("BootActivity", "启动模块管理产生错误。");
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		
		// Fetches the helper registered in doInBackground; if registration never happened, the
		// first dialog below is shown.
		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(
				DBHelperImpl.class);

		// Checks run in a fixed order and only the first failure shows a dialog; in every case the
		// dialog's button finishes the activity and exits the process.
		if (dbHelper == null)
		{
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					((Activity) context).finish();
					System.exit(0);
				}
			};
			Helpers.showDialog(context, R.string.tip,
							R.string.linkDBError, new int[] { R.string.sure },
							new DialogInterface.OnClickListener[] { listener });
		}
		else if (moduleManager == null)
		{
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					((Activity) context).finish();
					System.exit(0);
				}
			};

			Helpers.showDialog(context, R.string.tip,
					R.string.launcherError, new int[] { R.string.sure },
					new DialogInterface.OnClickListener[] { listener });
		}
		else
		{
			systemModule = (SystemModule) moduleManager.getModule(SystemModule.class);
			// A missing system module returns silently, with no dialog and no navigation.
			if(systemModule == null)
				return;
			else
			{
				
				if (!systemModule.canUseSDCard())
				{
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							((Activity) context).finish();
							System.exit(0);
						}
					};

					Helpers.showDialog(context, R.string.tip,
										R.string.mediaMountError,
										new int[] { R.string.sure },
										new DialogInterface.OnClickListener[] { listener });
				}
				else if (systemModule.freeSize() < 5242880L)
				{
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							((Activity) context).finish();
							System.exit(0);
						}
					};
					
					Helpers.showDialog(context, R.string.tip,
											R.string.mediaIdleError,
											new int[] { R.string.sure },
											new DialogInterface.OnClickListener[] { listener });
				}
				else if (!systemModule.createFS())
				{
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							((Activity) context).finish();
							System.exit(0);
						}
					};

					Helpers.showDialog(context, R.string.tip,
					R.string.createFolderError,
					new int[] { R.string.sure },
					new DialogInterface.OnClickListener[] { listener });
				}
				else
				{
					// When the flag in params[3] is true, navigation waits an extra 500 ms.
					if (isWx) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					onProgressUpdate(100);
					
					System.out.println("className："+((Activity)context).getClass().getName());

					LauncherApplication lApplication = (LauncherApplication)context.getApplicationContext();
					// If the application holds a fromWxToappValue, it is cast to Intent and
					// started instead of WelcomeActivity; either way, the boot activity is
					// finished.
					if (lApplication.fromWxToappValue == null) {
						Intent welcome = new Intent(context, WelcomeActivity.class);
						context.startActivity(welcome);
						((Activity)context).finish();
					}else{
						context.startActivity((Intent)lApplication.fromWxToappValue);
						((Activity)context).finish();	
					}
				}
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		// A null ProgressBar in params[4] means progress updates are ignored.
		if (bootBar != null)
			bootBar.setProgress(values[0]);
	}
	
	/**
	 * 静态资源文件写到sdcard中
	 */
	
	private void writeFiletoSdCard(String fileName, Context con) {
		// Opens the named asset and writes it into PAPER_LOGO_CACHE only if no file is found
		// there, so cached copies are kept. Exceptions are printed and swallowed, so a missing
		// asset does not stop the boot.
		InputStream fin = null;
		try {
			fin = con.getResources().getAssets()
					.open(fileName);
			File file = new File(FileDirProvider.PAPER_LOGO_CACHE
					+ fileName);
			if (!file.exists()) {
				Helpers.writeImage(fin,
						FileDirProvider.PAPER_LOGO_CACHE + "/"
								+ fileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
