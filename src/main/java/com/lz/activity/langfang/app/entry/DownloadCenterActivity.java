/*
 * Shows the downloaded papers in a frame layout and, when add is tapped, stacks a second panel on
 * top that lists all volumes to download from. Background tasks receive the context, handler, list
 * view and container, and report back through the handler with numeric codes: 1 and -1 show and
 * hide the progress dialog, 2 updates a progress label, 3 shows a completion toast, 4 refreshes
 * the list, 5 removes a tagged view from the panel, and 6 reloads the downloaded list. While the
 * panel is open, the container holds the downloaded-list view at index 0 and the panel at index 1.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.adapter.DownProductAdapter;
import com.lz.activity.langfang.app.entry.task.DownloadTask;
import com.lz.activity.langfang.app.entry.task.LoadAllVolumelTask;
import com.lz.activity.langfang.app.entry.task.LoadDownloadedPaperTask;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Resolution;

/**
 * 下载中心
 *
 */
public class DownloadCenterActivity extends Activity {

	private Button backBtn;

	private View allVolumelView;

	private ImageButton addBtn;

	private Context context;

	private FrameLayout container;

	private ProgressDialog mProgressDialog;
	
	private ListView paperListView;

	/**
	 * Lets tasks post UI updates to this activity's handler.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * The handler is created with the activity, so it is bound to the main looper and
	 * handleMessage may touch views.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Reuses the existing dialog when it exists but is hidden. A new one is built only
				// when none exists yet.
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else if (mProgressDialog == null) {
					mProgressDialog = Helpers.showProgressDialog(context, R.string.tip, R.string.loading);
				}
				break;

			case -1:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}
				break;
			case 2:
				// Code 2 carries the progress label as obj and its text under "content". A value
				// such as "42%" only changes the text.
				TextView tview = (TextView) msg.obj;
				String content = msg.getData().getString("content");
				tview.setText(content);
				// Only an exact "100%" finishes the row. It goes two parents up to the row, turns
				// the row's first child black, hides the label's parent, and drops the "key" entry
				// from DownloadTask.progresses.
				if (content.equals("100%")) {
					LinearLayout linearLayout = (LinearLayout) tview.getParent().getParent();
					TextView textView = (TextView) linearLayout.getChildAt(0);
					textView.setTextColor(Color.BLACK);
					((View) tview.getParent()).setVisibility(View.GONE);
					DownloadTask.progresses.remove(msg.getData().getString("key"));
				}
				break;
			case 3:
				Paper paper = (Paper) msg.obj;
				String volumelName = msg.getData().getString("volumelName");
				Toast.makeText(context, "《" + paper.getName() + "》，" + volumelName + " 下载完成！", 200).show();
				break;
			case 4:
				if (paperListView != null) {
					DownProductAdapter adapter = (DownProductAdapter) paperListView.getAdapter();
					adapter.notifyDataSetChanged();
					// When the adapter has no rows left, the downloading queue is cleared as well.
					if (paperListView.getAdapter().getCount() <= 0) {
						DownloadTask.downloadingQueue.clear();
					}
				}
				break;
			case 5:
				String tag = msg.getData().getString("tag");
				// Takes child 1 of the container (the panel added by the add button), then that
				// view's child 1, then its child 0. This only resolves while the panel is open.
				ViewGroup linearLayout = (ViewGroup) ((ViewGroup) (((ViewGroup) container.getChildAt(1)).getChildAt(1))).getChildAt(0);
				View paperView = linearLayout.findViewWithTag(tag);
				linearLayout.removeView(paperView);
				break;
			case 6:
				// Uses the same argument order as onCreate, so the task refills the downloaded
				// list.
				Object[] objs = new Object[] { context, handler, paperListView, container };
				LoadDownloadedPaperTask asynTask = new LoadDownloadedPaperTask();
				asynTask.execute(objs);
				break;
			default:
				break;
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.welcome_container);
		context = this;
		container = (FrameLayout) findViewById(R.id.welcomeFrame);
		final View dcView = View.inflate(context, R.layout.download_center, null);
		container.addView(dcView);

		RelativeLayout topbar = (RelativeLayout) dcView.findViewById(R.id.dcTopLayout);
		// The top bar is 9.3% of the screen height. For example, 1280 px gives (int) 119.04 = 119.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093));
		topbar.setLayoutParams(lp);
		backBtn = (Button) topbar.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView nameView = ((TextView) topbar.findViewById(R.id.serviceName));
		nameView.setText(R.string.downloadCenter);

		addBtn = (ImageButton) topbar.findViewById(R.id.right);
		addBtn.setBackgroundResource(R.drawable.down_add_btn);
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Nothing happens unless Helpers.isWireState returns true.
				if (Helpers.isWireState(context)) {
					showProgress();
					allVolumelView = View.inflate(context, R.layout.downpanel, null);
					RelativeLayout titleLayout = (RelativeLayout) allVolumelView.findViewById(R.id.top_toolbar);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							(int) (Resolution.getInstance().getScreenHeight() * 0.093));
					titleLayout.setLayoutParams(lp);
					container.addView(allVolumelView);
					// Hides the downloaded list while the panel covers it.
					container.getChildAt(0).setVisibility(View.GONE);
					final ImageButton All_putButton = (ImageButton) titleLayout.findViewById(R.id.right);
					All_putButton.setBackgroundResource(R.drawable.downint_ok_btn);

					Button titleLeftButton = (Button) titleLayout.findViewById(R.id.back);
					titleLeftButton.setVisibility(View.VISIBLE);
					All_putButton.setVisibility(View.VISIBLE);
					titleLeftButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							// Restores the list, removes the panel, then reloads the downloaded
							// papers so new downloads show up.
							container.getChildAt(0).setVisibility(View.VISIBLE);
							container.removeView(allVolumelView);
							Object[] objs = new Object[] { context, handler, paperListView, container };
							LoadDownloadedPaperTask asynTask = new LoadDownloadedPaperTask();
							asynTask.execute(objs);
						}
					});

					// Hands the task the panel and its confirm button. The fourth slot is left
					// null.
					Object[] objs = new Object[] { context, allVolumelView, All_putButton, null };
					LoadAllVolumelTask asynTask = new LoadAllVolumelTask();
					asynTask.execute(objs);
				}
			}
		});

		paperListView = (ListView) dcView.findViewById(R.id.dcPaperList);
		// Fills paperListView with the downloaded papers on start.
		Object[] objs = new Object[] { context, handler, paperListView, container };
		LoadDownloadedPaperTask asynTask = new LoadDownloadedPaperTask();
		asynTask.execute(objs);
	}

	public void showProgress() {
		// The dialog only appears once the handler processes code 1, not at the moment of this
		// call.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	public void closeProgress() {
		// Code -1 cancels the dialog only if it is showing. Otherwise the message does nothing.
		Message msg = handler.obtainMessage();
		msg.what = -1;
		handler.sendMessage(msg);
	}
}
