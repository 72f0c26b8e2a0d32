/*
 * Shows the items of one topic, named by the "topicClass" extra. When Helpers.isWireState reports
 * a connection, it shows a progress dialog and runs XiangyangTopicTask. The task gets an array of
 * the topic name, this activity, the scroll view and the title view, in that order. Progress is
 * driven through handler messages: 1 shows or creates the dialog and 0 cancels it. getHandler and
 * closeProgress are public so that code holding the activity can dismiss the dialog.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.task.XiangyangTopicTask;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Resolution;

public class TopicItemsActivity extends Activity {
	
	private Context context;
	
	private TextView titleTextView;
	
	private ScrollView scrollView;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setContentView(R.layout.xiangyang_topicmain);
		
		RelativeLayout detailTop = (RelativeLayout) findViewById(R.id.top_toolbar);
		detailTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		
		Button backBtn = (Button) detailTop.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TopicItemsActivity.this.finish();
			}
		});
		
		titleTextView = (TextView) detailTop.findViewById(R.id.serviceName);
		
		Intent intent = getIntent();
		String name = intent.getStringExtra("topicClass");
		// The element order is what the task receives, so it must not change independently of
		// XiangyangTopicTask.
		Object[] objs = new Object[]{name, this, scrollView, titleTextView};
		
		// Without a connection, no task starts and no progress dialog appears, so the page stays
		// empty.
		if(Helpers.isWireState(TopicItemsActivity.this)){
			showProgress();
			XiangyangTopicTask task = new XiangyangTopicTask();
			task.execute(objs);
		}
		
	}
	/**
	 * 进度条显示
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// An existing hidden dialog is shown again, a missing one is created through
				// Helpers, and one already showing is left alone.
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else {
					if (mProgressDialog == null) {
						mProgressDialog = Helpers.showProgressDialog(context,
								R.string.tip, R.string.loading);
					}
				}
			}
				break;

			case 0: {
				// Cancelling only when showing makes a repeated or early close message harmless.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}
			}
				break;
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	private void showProgress() {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	public void closeProgress() {
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
}
