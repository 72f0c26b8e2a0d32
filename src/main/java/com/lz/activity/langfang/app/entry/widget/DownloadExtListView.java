package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.app.entry.DownloadCenterActivity;
import com.lz.activity.langfang.app.entry.OfflineDisplayActivity;
import com.lz.activity.langfang.app.entry.task.DownloadTask;
import com.lz.activity.langfang.core.db.bean.Download;
import com.lz.activity.langfang.core.db.bean.Paper;

import java.util.List;

/**
 * The downloaded volumes of one paper, laid over the download centre's list of papers. A volume
 * still downloading shows its progress, which DownloadTask reports through the delegate kept in
 * DownloadTask.progresses under "paperId_volumelId"; the download centre's handler writes it
 * (message 2) and turns the name black at 100%. A finished volume opens for offline reading. The
 * back button removes this view and shows the list of papers again.
 */
public class DownloadExtListView extends LinearLayout {

	/**
	 * Status values compared with getStatus(); any other status counts as waiting to download.
	 */
	private static final int STATUS_DONE = 2;
	private static final int STATUS_FAILED = 3;

	public DownloadExtListView(final Context context, final FrameLayout container, Paper paper,
			List<Download> downloads) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		Button back = new Button(context);
		back.setText("返回");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The container must still hold the paper list, hidden while this view shows, as
				// its first child; that child is what becomes visible again.
				container.removeView(DownloadExtListView.this);
				container.getChildAt(0).setVisibility(View.VISIBLE);
			}
		});
		top.addView(back);
		TextView title = new TextView(context);
		title.setText(paper.getName());
		title.setTextSize(20f);
		title.setTextColor(Color.BLACK);
		title.setPadding(20, 0, 0, 0);
		top.addView(title);
		addView(top, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// With no downloads only the title bar with the back button is shown.
		if (downloads == null) {
			return;
		}
		for (final Download d : downloads) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(20, 20, 20, 20);
			TextView name = new TextView(context);
			name.setTextSize(18f);
			name.setText(d.getVolumelName());
			// Zero width with weight 1 lets the name take all the width the progress text leaves.
			row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			LinearLayout progressBox = new LinearLayout(context);
			final TextView progress = new TextView(context);
			progress.setTextColor(Color.GRAY);
			progressBox.addView(progress);
			row.addView(progressBox);

			// A finished volume hides its progress box, and the click handler below takes that
			// hidden box as the sign it may be opened.
			if (d.getStatus() == STATUS_DONE) {
				name.setTextColor(Color.BLACK);
				progressBox.setVisibility(View.GONE);
			} else {
				name.setTextColor(Color.GRAY);
				progress.setText(d.getStatus() == STATUS_FAILED ? "下载失败" : "等待下载");
				// Must match the key DownloadTask looks up: paper id and volume id joined by an
				// underscore, e.g. paper 12 and volume 345 give "12_345".
				final String key = d.getPaperId() + "_" + d.getVolumelId();
				// Only unfinished volumes register for progress; finished ones never get updates.
				DownloadTask.progresses.put(key, new DownloadTask.DownloadDelegate() {
					@Override
					public void onProgressUpdate(int value) {
						showProgress(progress, key, value + "%");
					}

					@Override
					public void onDownloadFailure() {
						showProgress(progress, key, "下载失败");
					}

					@Override
					public void onProgressPause(int cacheProgress) {
						showProgress(progress, key, "暂停 " + cacheProgress + "%");
					}
				});
			}
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// only a finished volume can be read; the list row knows it by its hidden
					// progress
					if (progress.getParent() instanceof View
							&& ((View) progress.getParent()).getVisibility() == View.GONE) {
						Intent intent = new Intent(context, OfflineDisplayActivity.class);
						// Ids go to the offline screen as strings, made by appending "".
						intent.putExtra("paperId", d.getPaperId() + "");
						intent.putExtra("volumelId", d.getVolumelId() + "");
						intent.putExtra("plateId", "0");
						intent.putExtra("action", 1);
						context.startActivity(intent);
					}
				}
			});
			addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Hands the progress text to the download centre's handler, which may be called from the
	 * download's own thread.
	 */
	private void showProgress(TextView progress, String key, String content) {
		// The context must be the DownloadCenterActivity; any other context fails this cast.
		Handler handler = ((DownloadCenterActivity) getContext()).getHandler();
		// Message 2 carries the TextView as its obj, with the text and key in its data.
		Message msg = handler.obtainMessage(2, progress);
		msg.getData().putString("content", content);
		msg.getData().putString("key", key);
		handler.sendMessage(msg);
	}
}
