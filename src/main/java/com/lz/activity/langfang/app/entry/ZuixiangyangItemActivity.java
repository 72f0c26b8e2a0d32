/*
 * Shows a topic list screen reached with an "id" extra. The top toolbar gets 9.3% of the screen
 * height and a visible back button that finishes the activity. A "vidiotype" extra of 1 or 2 sets
 * the toolbar title. The topicParent container is then handed to ZuixiangyangItemTask along with
 * the context and the id.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.task.ZuixiangyangItemTask;
import com.lz.activity.langfang.core.util.Resolution;

public class ZuixiangyangItemActivity extends Activity {
	private LinearLayout ll ;
	private Context context ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zuixiangyang_item);
		context = this;
		RelativeLayout topLayout = (RelativeLayout)findViewById(R.id.top_toolbar);
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		Button back = (Button)topLayout.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}});
		// A missing extra defaults to 0, and so does any value other than 1 or 2; these keep the
		// layout's own title.
		int viType =  getIntent().getIntExtra("vidiotype", 0);
		if(viType == 1){
			((TextView)topLayout.findViewById(R.id.serviceName)).setText("坊间视频");
		}
		if(viType == 2){//查看视频新闻
			((TextView)topLayout.findViewById(R.id.serviceName)).setText("视频新闻");
		}
		// This container is passed to the task, which fills it.
		ll = (LinearLayout)findViewById(R.id.topicParent);
		// the task expects a four-slot argument array
		new ZuixiangyangItemTask(ll).execute(context,getIntent().getStringExtra("id"),null,null);
	}


}
