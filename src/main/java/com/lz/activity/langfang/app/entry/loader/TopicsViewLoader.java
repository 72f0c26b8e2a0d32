/*
 * Shows a fixed list of topics: it inflates the topic layout, caches it under the given key, adds
 * it to the parent and sizes its header. It fills the list view from `items` through a
 * `SimpleAdapter`. Tapping a row opens `TopicItemsActivity`, passing `itemNameString` joined to
 * that row's item name as "topicClass".
 */
package com.lz.activity.langfang.app.entry.loader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.TopicItemsActivity;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicsViewLoader extends AbstractViewLoader{ 
	
	
	public static int DETECT_CLICK_ACTION = 0;
	
    private  static TopicsViewLoader instance = new TopicsViewLoader();

	private TopicsViewLoader() {
	}

	public static TopicsViewLoader getInstance(){
		return instance;
	}
	
	private String itemNameString = "廊坊";
	private String[] items = new String[] { "要闻" , "社会",
			"文娱", "体育", "热点" };
	
	public void loader(String k) {
		View more = View.inflate(context, R.layout.xiangyang_topic_content, null);
		cacheManager.getCachePool().put(k, more);
		parent.addView(more, -1, -1);
		final RelativeLayout moreTopLayout = (RelativeLayout)more.findViewById(R.id.more_top);
		// The header height is 9.3% of the screen height, the same ratio used for the service
		// screen header.
		moreTopLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.093)));
		((TextView)moreTopLayout.findViewById(R.id.serviceName)).setText(R.string.topic);
		ListView moreListView = (ListView) more.findViewById(R.id.more_lv);
		// A cache colour hint of 0 makes the list's scrolling background transparent, so it does
		// not paint a solid colour while scrolling.
		moreListView.setCacheColorHint(0);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", items[i]);
			// Every row binds the same arrow drawable id to `R.id.desc`, beside the item name in
			// `R.id.name`.
			item.put("desc", R.drawable.arrow);
			data.add(item);
		}

		SimpleAdapter adapter = new SimpleAdapter(context, data,
				R.layout.more_list_item, new String[] { "name",
						"desc" }, new int[] { R.id.name,
						R.id.desc });
		moreListView.setAdapter(adapter);
		moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			 // `arg2` is the tapped position, which indexes `items` directly because the adapter
			 // data was built in the same order; position 0 yields `itemNameString` followed by
			 // `items[0]`.
			 Object[] objs = new Object[]{itemNameString + items[arg2], context};
			 Intent intent = new Intent(context, TopicItemsActivity.class);
		     intent.putExtra("topicClass", (String) objs[0]);
		     context.startActivity(intent);
			}
		});
	}
}
