/*
 * Builds the live-stream screen, caches the view under its key and adds it to the parent. It hands
 * a LiveListTask to ServiceTask, with this loader as the task's listener. The result fills the
 * grid and replaces the list that grid taps read. Each tap opens LiveActivity with the url of the
 * tapped entry.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.LiveActivity;
import com.lz.activity.langfang.app.entry.adapter.GridView_Adapter;
import com.lz.activity.langfang.app.entry.task.LiveListTask;
import com.lz.activity.langfang.core.db.bean.Live;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.subscribe.service.ServiceTask;

import java.util.ArrayList;
import java.util.List;

public class LiveLoader extends AbstractViewLoader implements LiveListTask.TaskResultListener {
	private static LiveLoader instance = new LiveLoader();
	View view;
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private GridView live_grid = null;
	/**
	 * Starts empty and is replaced by each task result; clicks index into it by grid position.
	 */
	private List<Live> lives = new ArrayList<Live>();

	private FrameLayout serviceParent;

	public static LiveLoader getInstance() {
		return instance;
	}

	@Override
	public void loader(String key) {
		view = View.inflate(context, R.layout.liveview, null);
		cacheManager.getCachePool().put(key, view);
		parent.addView(view, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.top_toolbar);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		TextView titleView = (TextView) relativeLayout.findViewById(R.id.serviceName);
		titleView.setText("直播");
		live_grid = (GridView) view.findViewById(R.id.live_grid);
		// Positions map straight into lives, so the grid adapter must be built over the same list,
		// as onTaskResult_Detail does.
		live_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println();
				Intent intent = new Intent(context, LiveActivity.class);
				intent.putExtra("url", lives.get(position).url);
				context.startActivity(intent);

			}
		});
		LiveListTask liveListTask = new LiveListTask(context);
		liveListTask.setListener(this);
		new ServiceTask(liveListTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTaskResult_Detail(List<Live> lives) {
		// The spinner is hidden for every result. On a null or empty result, the grid keeps any
		// earlier adapter and a toast reports that there is no live stream.
		progressBar.setVisibility(View.GONE);
		this.lives = lives;
		if (lives == null || lives.isEmpty()) {
			Toast.makeText(context, "无直播", Toast.LENGTH_LONG).show();
		} else {
			GridView_Adapter gridView_adapter = new GridView_Adapter(lives, context);
			live_grid.setAdapter(gridView_adapter);
		}
	}
}
