/*
 * Shows the system settings screen by letting MoreViewLoader fill the parentframe layout, using
 * the key "settong". mainHandler turns message 1 into a "cleared" toast and message 2 into a
 * "settings done" toast. The public handler shows an app update dialog built from a String array
 * in msg.obj. Confirming that dialog starts DefaultApplicationServiceImpl with reqCode 7 and the
 * new version.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.loader.MoreViewLoader;
import com.lz.activity.langfang.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.langfang.core.util.Helpers;

public class SystemSettingActivity extends Activity   {
	private Context context;
	private LinearLayout parent;
	ProgressDialog progressDialog;
	private Handler mainHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				showToast("清除完毕");
			} 
			else if(msg.what == 2)
			{
			  showToast("设置完毕");	
					
				}	
		}
	};
	String[] cache_settings={"清除缓存"};
	/**
	 * 应用更新提示Handler,回调的方法
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            // msg.obj must be a String[] of at least two entries: index 0 is the dialog text and
            // index 1 is the new version passed to the service.
            final String []objects=(String[])( msg.obj);				
			Helpers.showDialog(context, "应用程序更新提示",objects[0].toString(),
					new int[]{R.string.updateNow,
					R.string.donotUpdateNow},new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog,int which) {
					// The update runs through a service request whose reqCode 7 selects the update
					// action, and which carries the version from objects[1].
					Intent appUpdateIntent = new Intent(context, DefaultApplicationServiceImpl.class);
					appUpdateIntent.putExtra("reqCode", 7);
					appUpdateIntent.putExtra("newVersion", objects[1].toString());
					context.startService(appUpdateIntent);
				}
			},new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog,int which) {
				}
			}});
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting);
		// context is assigned here and used by the update handler's dialog and service start, so
		// update messages must arrive after onCreate.
		context=this;
		parent = (LinearLayout) findViewById(R.id.parentframe);
		MoreViewLoader.getInstance().startLoader(context, parent, "settong");
	}
	


	public void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	
	
	
	
}
