package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.core.db.bean.Paper;

import java.util.List;

/**
 * The papers of the download centre, one row each. Tapping a paper's name hands its id, its
 * latest volume's id and its row to the delegate, which opens the paper's volumes under the name.
 */
public class ExtListView extends LinearLayout {

	public interface ExtListViewDelegate {
		void onItemClick(String paperId, String versionId, LinearLayout parent);
	}

	private ExtListViewDelegate delegate;

	public ExtListView(Context context, List<Paper> papers) {
		super(context);
		setOrientation(VERTICAL);
		if (papers == null) {
			return;
		}
		for (int i = 0; i < papers.size(); i++) {
			final Paper paper = papers.get(i);
			final LinearLayout row = new LinearLayout(context);
			row.setOrientation(VERTICAL);
			// a 1 px grey line between rows
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.GRAY);
				row.addView(line, LayoutParams.MATCH_PARENT, 1);
			}
			TextView name = new TextView(context);
			name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			name.setTextSize(20f);
			name.setTextColor(Color.BLACK);
			name.setText(paper.getName());
			name.setPadding(20, 20, 0, 20);
			// Only the name takes taps, not the separator line above it.
			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps before a delegate is set are dropped.
					if (delegate != null) {
						// row is vertical, so anything the delegate adds to it appears below the
						// name; the id is handed over as text.
						delegate.onItemClick(paper.getId() + "", paper.getVersionId(), row);
					}
				}
			});
			row.addView(name, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			row.setBackgroundColor(Color.WHITE);
			addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	public void setDelegate(ExtListViewDelegate delegate) {
		this.delegate = delegate;
	}
}
