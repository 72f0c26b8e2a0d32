/*
 * Runs the search described by the "keyword", "startTime" and "endTime" intent extras and shows
 * the results in a pull-to-refresh list. Requests go through SearchListTask with a type string.
 * Type "0" is a full search, made on open and whenever the list is empty. Type "1" loads more when
 * the last row becomes visible, anchored on the last item. Type "2" is a pull-down refresh
 * anchored on the first item and on latest_time. onTaskResult_Detail branches on the same type to
 * replace, append to or refresh the list. Tapping a row logs an Action and opens either a topic
 * list or an article screen.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.adapter.SearchListAdapter;
import com.lz.activity.langfang.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.langfang.app.entry.fragment.TopicListActivity;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.task.SearchListTask;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.subscribe.service.ServiceTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchListActivity extends Activity implements View.OnClickListener,SearchListTask.TaskResultListener 
{	

	private Button back = null;
	private String keyword;
	private String startTime;
	private String endTime = "";
	private Context mContext = null;
	private ListView listView;
	private ImageView search_result = null;
	private ProgressBar progress_bar = null;
	private PullToRefreshListView mpullToRefreshView;
	/**
	 * Shared between the refresh listener, which sends it, and onTaskResult_Detail, which renews
	 * it.
	 */
	private String latest_time = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_list);
		mContext = this;
		
		// "HH" is the 24-hour clock, so 09:00 and 21:00 produce different
		// text. This time is sent with the type "2" refresh and is reset after each successful
		// refresh.
		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		latest_time = sDateFormat.format(new java.util.Date());
		
		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.rLayout);
		rLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) ((Resolution.getInstance().getScreenHeight())*0.093)));
		
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		search_result = (ImageView) findViewById(R.id.search_result);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		
		keyword = getIntent().getStringExtra("keyword");
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		
		mpullToRefreshView = (PullToRefreshListView) findViewById(R.id.searchresult_list);
		listView = mpullToRefreshView.getRefreshableView();
		// Only pull-down is enabled; loading further rows is driven by the last-item listener
		// below instead.
		mpullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
		
		mpullToRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				
				mpullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				
				//使用.getAdapter()得到的是HeaderViewListAdapter，在SDK中
				HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) listView.getAdapter();
				
				// With no rows yet there is no item to anchor on, so a full type "0" search is
				// run.
				if (listView.getAdapter() == null|| listAdapter.getWrappedAdapter().isEmpty()) {
					
					//浏览至底部时，更新数据
					SearchListTask searchListTask = new SearchListTask(SearchListActivity.this.getApplicationContext());
					// This type "0" task gets the same keyword and dates as the first search at the
					// end of onCreate.
					searchListTask.setType("0");
					searchListTask.setParams(keyword, startTime, endTime);
					// mContext holds this activity, so the result returns to onTaskResult_Detail.
					searchListTask.setListener((Activity)SearchListActivity.this.mContext);
					ServiceTask Homepage_Task = new ServiceTask(
							searchListTask);
					
					} else {
								

					// The anchor is the last row: with 20 rows, getCount() - 1 selects index 19.
					NewsChannelNews NewsChannelNews = (NewsChannelNews) listAdapter 
							.getWrappedAdapter()
							.getItem(
									listAdapter.getWrappedAdapter()
											.getCount() - 1);

					SearchListTask searchListTask = new SearchListTask(SearchListActivity.this.getApplicationContext());
					searchListTask.setType("1");
					searchListTask.setParams(keyword, startTime, endTime);
					searchListTask.setItem(NewsChannelNews);
					searchListTask.setListener((Activity)SearchListActivity.this.mContext);
					ServiceTask Homepage_Task = new ServiceTask(
							searchListTask);

				}
			}
		});
		
		mpullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				//使用.getAdapter()得到的是HeaderViewListAdapter，在SDK中
				HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) listView.getAdapter();
	
				mpullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				
				// A null wrapped adapter also falls back to a full search here.
				if (listView.getAdapter() == null|| listAdapter.getWrappedAdapter() == null || listAdapter.getWrappedAdapter().isEmpty()) {
					
					//下拉刷新时，数据为空
					SearchListTask searchListTask = new SearchListTask(SearchListActivity.this.getApplicationContext());
					searchListTask.setType("0");
					searchListTask.setParams(keyword, startTime, endTime);
					searchListTask.setListener((Activity)SearchListActivity.this.mContext);
					ServiceTask Homepage_Task = new ServiceTask(
							searchListTask);
					
				} else {
					
					//下拉刷新时，数据不为空							
					NewsChannelNews NewsChannelNews = (NewsChannelNews) listAdapter.getWrappedAdapter().getItem(0);

					SearchListTask searchListTask = new SearchListTask(SearchListActivity.this.getApplicationContext());
					searchListTask.setType("2");
					searchListTask.setParams(keyword, startTime, endTime);
					searchListTask.setItem(NewsChannelNews);
					searchListTask.setTime(latest_time);
					searchListTask.setListener((Activity)SearchListActivity.this.mContext);
					ServiceTask Homepage_Task = new ServiceTask(
							searchListTask);
				}
			}
		});
		
		mpullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
					// arg2 counts any header rows, so the row is read from the same header-aware
					// adapter the click came from. A null item gives the no-data toast only when
					// Helpers.isWireState returns true.
					NewsChannelNews newsItem = (NewsChannelNews) arg0.getAdapter().getItem(arg2);
					if (newsItem == null)
					{
						if(Helpers.isWireState(mContext)){
							ToastTools.showToast(mContext, R.string.noDatasError);
						}
					}
					else
					{
						// action
						Action action = new Action();
						action.setActionId("1015");
						action.setProductId(""+Global.productId);
						action.setProduct(Global.productName);
						action.setNewsFlashId(newsItem.id);
						action.setNewsFlash(newsItem.title);
						// The Action is saved before either screen opens, so every tap on a
						// non-null row is recorded.
						ActionHandler.getInstance().save(action);
						
						// linkTo "0" opens the row itself, and any other value is used as the
						// topic id for TopicListActivity. linkTo must be non-null here.
						if (!newsItem.linkTo.equals("0")) {
							
							Intent intent = new Intent(mContext, TopicListActivity.class);
							// 传递的主题Id
							NewsChannelTitle NewsChannelTitle = new NewsChannelTitle();
							NewsChannelTitle.id = newsItem.linkTo;
							NewsChannelTitle.name = newsItem.title;
							intent.putExtra("newsChannelTitle", NewsChannelTitle);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, FragmentContentActivity.class);
							// The item is passed under its parent type and tagged with the ordinal
							// of its child type.
							newsItem
									.setNewsChildType(NewsAcLifesParent.NewsChildType.NewsChannelNews.ordinal());
							intent.putExtra("NewsAcLifesParent", newsItem);
							intent.putExtra("newsChannelTitle", "新闻/搜索");
							mContext.startActivity(intent);
						}
					}
				}
			});
		
		// The first search uses this activity directly as its listener. Its result is also what
		// hides the progress bar, which is hidden nowhere else.
		SearchListTask searchListTask = new SearchListTask(getApplicationContext());
		searchListTask.setType("0");
		searchListTask.setParams(keyword, startTime, endTime);
		searchListTask.setListener(this);
		ServiceTask Homepage_Task = new ServiceTask(searchListTask);
	}

	@Override	
	public void onClick(View v) 
	{
		if (v == back) {
			finish();
		}
	}

	/**
	 * Called with a request type and its rows; the type picks how the rows are merged into the
	 * list.
	 */
	@Override
	public void onTaskResult_Detail(String type,List<NewsChannelNews> aritles) 
	{
		// The refresh indicator is stopped for every result, including empty ones.
		mpullToRefreshView.onRefreshComplete();
		progress_bar.setVisibility(View.INVISIBLE);
		
		// For an empty result, only a full search shows the no-result image. Load-more and refresh
		// keep the existing rows and just show the toast, and latest_time is left unchanged.
		if (aritles == null||aritles.isEmpty()) {
			
			if (type.equals("0")) {
				search_result.setVisibility(View.VISIBLE);
			}
			
			Toast.makeText(this, "未搜索到相关内容", Toast.LENGTH_SHORT).show();
		} else {
			search_result.setVisibility(View.INVISIBLE);
			if (type.equals("0")) {
				SearchListAdapter adapter = new SearchListAdapter(aritles,mContext);
				// A full search replaces the list with a new adapter.
				mpullToRefreshView.setAdapter(adapter);
			}else if (type.equals("1")) {
				// The adapter may or may not be wrapped, so both forms are handled before
				// appending.
				if (listView.getAdapter() instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) listView.getAdapter();
					SearchListAdapter adapter = (SearchListAdapter) listAdapter
							.getWrappedAdapter();
					adapter.addMore(aritles);
				}else {
					SearchListAdapter adapter = (SearchListAdapter) listView
							.getAdapter();
					adapter.addMore(aritles);
				}
			}else if (type.equals("2")) {
				mpullToRefreshView.onRefreshComplete();
				
				SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				latest_time = sDateFormat.format(new java.util.Date());
				
				if (listView.getAdapter() instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) listView.getAdapter();
					SearchListAdapter adapter = (SearchListAdapter) listAdapter
							.getWrappedAdapter();
					adapter.addFresh(aritles);
				}else {
					SearchListAdapter adapter = (SearchListAdapter) listView
							.getAdapter();
					adapter.addFresh(aritles);
				}
			}
		}		
	}
}
