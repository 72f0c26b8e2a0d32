/*
 * Opens an article in ContentActivity. doInBackground only records its five parameters (Context,
 * content, id, paper name, title), logs them and defers to AbstractAsyncTask. onPostExecute closes
 * the progress indicator, copies those values into an Intent, stores that Intent in
 * LauncherApplication.fromWxToappValue and starts it.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.component.async.AbstractAsyncTask;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;

public class ShowContentTask extends AbstractAsyncTask<Object, Integer, Object> {

	private Context context;
	private String title;
	private String content;
	private String id;
	private String paperName;
	private View contentView;
	private FrameLayout container;

	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		// Each parameter after the Context is converted with toString, so none of them may be
		// null.
		content = params[1].toString();
		id = params[2].toString();
		paperName = params[3].toString();
		title = params[4].toString();
		Logger.debug("content : "+content);
		Logger.debug("id : "+id);
		Logger.debug("paperName : "+paperName);
		Logger.debug("title : "+title);
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		
		Intent intent = new Intent(context, ContentActivity.class);
		
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("paperName", paperName);
		intent.putExtra("title", title);
		
		LauncherApplication lApplication = (LauncherApplication) context.getApplicationContext();
		// The application keeps the same Intent that is started, so it can be read back later.
		lApplication.fromWxToappValue = intent;
		
		context.startActivity(intent);

	}

}
