package com.renbevel.downloadlib.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevel.downloadlib.R;
import com.renbevel.downloadlib.services.DownloadBean;
import com.renbevel.downloadlib.utils.TextUtils;

import java.util.HashMap;

/**
 * The views of one download list item and the data they show. An item's data map holds the
 * DownloadBean at key 0, then the speed text, the progress (0-100) and "true" when paused.
 */
public class ViewHolder {
	/**
	 * These keys are used both by getItemDataMap and setData; change them together.
	 */
	private static final int KEY_URL = 0;
	private static final int KEY_SPEED = 1;
	private static final int KEY_PROGRESS = 2;
	private static final int KEY_IS_PAUSED = 3;

	public TextView titleText;
	public ProgressBar progressBar;
	public TextView speedText;
	public Button continueButton;
	public Button pauseButton;
	public Button deleteButton;

	public ViewHolder(View parentView) {
		titleText = (TextView) parentView.findViewById(R.id.download_title);
		progressBar = (ProgressBar) parentView.findViewById(R.id.download_progress);
		speedText = (TextView) parentView.findViewById(R.id.download_speed);
		continueButton = (Button) parentView.findViewById(R.id.btn_continue);
		pauseButton = (Button) parentView.findViewById(R.id.btn_pause);
		deleteButton = (Button) parentView.findViewById(R.id.btn_delete);
	}

	/** Builds an item's data map; speed and progress may be null before the first report. */
	public static HashMap<Integer, Object> getItemDataMap(DownloadBean url, String speed, String progress, String isPaused) {
		HashMap<Integer, Object> item = new HashMap<Integer, Object>();
		item.put(KEY_URL, url);
		item.put(KEY_SPEED, speed);
		item.put(KEY_PROGRESS, progress);
		item.put(KEY_IS_PAUSED, isPaused);
		return item;
	}

	/** Shows the item: its name (or url), speed, progress, and continue when paused or pause when running. */
	public void setData(HashMap<Integer, Object> item) {
		DownloadBean url = (DownloadBean) item.get(KEY_URL);
		// The title falls back to the url when the show name is empty.
		titleText.setText(TextUtils.isEmpty(url.getShowTextName()) ? url.getUrl() : url.getShowTextName());
		String speed = (String) item.get(KEY_SPEED);
		speedText.setText(speed == null ? "" : speed);
		String progress = (String) item.get(KEY_PROGRESS);
		// Progress must be integer text such as "45"; null or empty shows 0.
		progressBar.setProgress(TextUtils.isEmpty(progress) ? 0 : Integer.parseInt(progress));
		// Only "true" in any case counts as paused; null means running.
		boolean paused = Boolean.parseBoolean((String) item.get(KEY_IS_PAUSED));
		// Exactly one of continue and pause is visible.
		continueButton.setVisibility(paused ? View.VISIBLE : View.GONE);
		pauseButton.setVisibility(paused ? View.GONE : View.VISIBLE);
	}
}
