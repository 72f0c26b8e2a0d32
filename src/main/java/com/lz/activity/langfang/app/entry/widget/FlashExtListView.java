/*
 * Renders a vertical list of Topic names as bold tappable rows and passes each tap to a delegate
 * with the paper id, the topic id as a string and the row's container. Rows are built once in init
 * from the list given to the constructor; a null or empty list leaves the view without children.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.core.db.bean.Topic;

import java.util.List;

public class FlashExtListView extends LinearLayout{

	private String paperId;
	private List<Topic> dataSource;
	private FlashExtListViewDelegate delegate;
	
	public FlashExtListViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(FlashExtListViewDelegate delegate) {
		this.delegate = delegate;
	}

	public FlashExtListView(Context context) {
		super(context);
	}
	

	public FlashExtListView(Context context,String paperId, List<Topic> dataSource) {
		super(context);
		this.paperId = paperId;
		this.dataSource = dataSource;
		init();
	}
	
	private void init(){
		if(dataSource == null || dataSource.size() == 0){
			return;
		}
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i < dataSource.size();i++ ){
			final Topic item = dataSource.get(i);
			final LinearLayout l = new LinearLayout(getContext());
			l.setGravity(Gravity.CENTER);
			l.setOrientation(LinearLayout.VERTICAL);
			// A 2-pixel gray separator goes above every row except the first.
			if (i > 0 ) {
				TextView line = new TextView(getContext());
				line.setBackgroundColor(Color.GRAY);
				l.addView(line, -1, 2);
			}
			final TextView t = new TextView(getContext());
			t.setGravity(Gravity.LEFT);
			t.setTag(t.getId());
			t.setTextSize(26f);
			t.getPaint().setFakeBoldText(true);
			t.setTextColor(Color.BLACK);
			t.setText(item.getName());
			t.setPadding(20, 20, 0, 20);
			t.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no delegate set, taps do nothing.
					if (delegate != null) {
						// The container l is passed rather than the label, so the delegate gets
						// the whole row, separator included.
						delegate.onItemClick(paperId, item.getId() + "", l);
					}
				}
			});
			l.addView(t, -1, -1);
			l.setBackgroundColor(Color.WHITE);
			addView(l, -1, -2);
		}
	}

	public interface FlashExtListViewDelegate {
		public void onItemClick(String paperId, String topicId,LinearLayout l);
	}
}
