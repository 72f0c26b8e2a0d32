/*
 * Builds its screen in code: a bar with back, a keyword box and a search button, above a list of
 * results. Pressing search fills two parallel lists from the shared cache pool: the found objects
 * and their names. The adapter shows the names, and a tap opens the object at the same position.
 * Nothing is fetched here, so it finds only what the services page has already put into the pool.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Classification;
import com.lz.activity.langfang.core.db.bean.MicroPaper;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search of the convenience services page (资讯): finds, by name, the services and the
 * classifications that page has loaded into the cache pool ("zixunbianmingPic" and
 * "classifications"). A service found opens as on that page, through its web address; a
 * classification opens its list of stores.
 */
public class ServiceSearchActivity extends Activity {

	private EditText keyword;
	private ListView resultList;
	/**
	 * results and names are filled and cleared together, so index i of one always matches index i
	 * of the other. The adapter wraps names itself, so its changes show after
	 * notifyDataSetChanged.
	 */
	private final List<Object> results = new ArrayList<Object>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		keyword = new EditText(this);
		keyword.setSingleLine(true);
		keyword.setHint("输入服务名称");
		bar.addView(keyword, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button search = new Button(this);
		search.setText("搜索");
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(keyword.getText().toString().trim());
			}
		});
		bar.addView(search);
		root.addView(bar);

		resultList = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextColor(Color.BLACK);
				return v;
			}
		};
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(results.get(position));
			}
		});
		root.addView(resultList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
	}

	/**
	 * Matches by substring with String.contains, so it is case-sensitive: with key "水", a service
	 * named "水电维修" is found. An empty key matches nothing and shows the no-result toast. Services
	 * are listed before classifications.
	 */
	@SuppressWarnings("unchecked")
	private void search(String key) {
		results.clear();
		names.clear();
		if (key.length() > 0) {
			// The pool comes from the cache manager registered in InstanceFactory; each key is
			// read separately, and a missing key adds nothing.
			Map<String, Object> pool = ((CacheManager) InstanceFactory.getInstance().getInstance(
					DefaultCacheManager.class)).getCachePool();
			List<MicroPaper> services = (List<MicroPaper>) pool.get("zixunbianmingPic");
			if (services != null) {
				for (MicroPaper service : services) {
					if (service.name != null && service.name.contains(key)) {
						results.add(service);
						names.add(service.name);
					}
				}
			}
			Map<String, Object> loaded = (Map<String, Object>) pool.get("classifications");
			// The classifications entry is itself a map, whose own "classifications" key holds the
			// list.
			List<Classification> classifications = loaded == null ? null
					: (List<Classification>) loaded.get("classifications");
			if (classifications != null) {
				for (Classification classification : classifications) {
					if (classification.name != null && classification.name.contains(key)) {
						results.add(classification);
						names.add(classification.name);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		if (results.isEmpty()) {
			Toast.makeText(this, "对不起，无搜索结果。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Items are only MicroPaper or Classification, since search adds nothing else, so whatever is
	 * not a MicroPaper is cast to Classification.
	 */
	private void open(Object item) {
		if (item instanceof MicroPaper) {
			MicroPaper paper = (MicroPaper) item;
			// the same intent the services page sends: its web address as "uid"
			Intent in = new Intent(Intent.ACTION_VIEW);
			in.addCategory(Intent.CATEGORY_DEFAULT);
			in.setData(Uri.parse("devdiv://sina_profileurllangfangphone"));
			Bundle bundle = new Bundle();
			bundle.putString("uid", paper.webUrl);
			bundle.putString("name", paper.name);
			in.putExtras(bundle);
			startActivity(in);
		} else {
			Intent intent = new Intent(this, Ads_ServiceListItemActivity.class);
			// The classification goes in as an intent extra, so it must be Serializable or
			// Parcelable.
			intent.putExtra("classification", (Classification) item);
			startActivity(intent);
		}
	}
}
