package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.task.DownloadTipTask;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.util.Helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A paper's volumes in the download centre, one row each. Tapping a volume picks it for download
 * or unpicks it: DownloadTipTask checks that the volume may be read and keeps the choice in
 * collect, which DownloadTask empties when the download starts.
 */
public class ExtChildListView extends LinearLayout {

	/**
	 * The volumes picked for download, shared by every list: paperId, volumelId, volumelName.
	 */
	public static List<Map<String, String>> collect = new ArrayList<Map<String, String>>();

	/**
	 * The labels of the picked volumes; they turn grey once the download is queued.
	 */
	public static List<TextView> downloadVolumelCache = new ArrayList<TextView>();

	/**
	 * Colour of a picked volume's name; names not picked are black.
	 */
	private final int pickedColor;

	public ExtChildListView(final Context context, final String paperId, List<Volumel> volumels) {
		super(context);
		setOrientation(VERTICAL);
		pickedColor = context.getResources().getColor(R.color.topic_general_color);
		// With no volumes the list stays empty.
		if (volumels == null) {
			return;
		}
		for (final Volumel v : volumels) {
			final TextView t = new TextView(context);
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			t.setTextSize(18f);
			t.setText(v.getName());
			t.setPadding(60, 16, 0, 16);
			// A volume already in collect, picked from this list or another, starts in the picked
			// colour.
			t.setTextColor(isPicked(paperId, v) ? pickedColor : Color.BLACK);
			t.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only the colour and the label cache change here; collect is left to
					// DownloadTipTask, so this test sees collect as it was before the tap.
					if (isPicked(paperId, v)) {
						downloadVolumelCache.remove(t);
						t.setTextColor(Color.BLACK);
					} else {
						// The contains check keeps a label from being cached twice.
						if (!downloadVolumelCache.contains(t)) {
							downloadVolumelCache.add(t);
						}
						t.setTextColor(pickedColor);
					}
					Helpers.showProgress();
					new DownloadTipTask().execute(context, paperId, v.getId());
				}
			});
			addView(t, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	private static boolean isPicked(String paperId, Volumel v) {
		// Matched by value: an entry must hold exactly these three keys with equal strings, so one
		// with a different name counts as not picked.
		Map<String, String> map = new HashMap<String, String>();
		map.put("paperId", paperId);
		// The id is compared as text, e.g. 7 becomes "7".
		map.put("volumelId", v.getId() + "");
		map.put("volumelName", v.getName());
		return collect.contains(map);
	}
}
