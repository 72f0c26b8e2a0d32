/*
 * Shows one news channel's recommended items in a pull-to-refresh list, and opens an item's topic
 * list or content page on tap. Instances are cached in a static map and keep their inflated view,
 * so showing the fragment again reattaches the same list instead of rebuilding it. Local rows come
 * from ChannelListItemHandler through getData. The first display and each pull start a
 * Recommendrefresh task, whose result lands in OnTaskResult_group_channelList. Reaching the last
 * item repeats the local query 20 rows larger each time, and the count and newsSet fields are
 * shared between these paths.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.adapter.NewsChannelItemAdapter;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.handler.ChannelListItemHandler;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.subscribe.task.Recommendrefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReommendFragment extends Fragment implements
		Recommendrefresh.OnTaskResultListener {

	/**
	 * Fragments are cached per channel id concatenated with num, so a second newInstance call with
	 * the same pair returns the same instance and its already built view; the map is static, and
	 * a fragment is removed from it when the fragment is destroyed.
	 */
	static HashMap<String, ReommendFragment> newsChannelItemFragmentHashMap = new HashMap<String, ReommendFragment>();

	/**
	 * Read from the arguments in onCreate and used as the key for every local query.
	 */
	private String channelId;

	/**
	 * Appended after the news prefix in the title that is passed to the content page.
	 */
	private String nameTitle;
	/**
	 * Load-more multiplier: the next load-more asks for count * 20 rows and then increments count,
	 * so the first request is for 40 rows and the next for 60; each refresh result resets it to 2.
	 */
	int count = 2;

	/**
	 * Last map returned by queryListByChannelIdTop_rec; its newChannelNewsSet entry holds the item
	 * list.
	 */
	Map<String, Object> data = null;

	/**
	 * Items loaded by the most recent local query or refresh; the refresh callback replaces it
	 * with the task result.
	 */
	ArrayList<NewsChannelNews> newsSet = null;

	/**
	 * Inflated once and kept across onCreateView calls, together with the widgets found in it.
	 */
	private View view = null;
	private ListView flashListView = null;
	private PullToRefreshListView mpullToRefreshView = null;
	private Context context;
	private View progressbar = null;

	/**
	 * num is used only in the cache key and is not given to the fragment; channelId and name go
	 * into the arguments, which onCreate reads back.
	 */
	static ReommendFragment newInstance(String channelId, String name, int num) {
		ReommendFragment newsChFragment = newsChannelItemFragmentHashMap
				.get(channelId + num);
		if (newsChFragment == null) {
			newsChFragment = new ReommendFragment();
			Bundle args = new Bundle();
			args.putString("channelId", channelId);
			args.putString("name", name);
			newsChFragment.setArguments(args);
			newsChannelItemFragmentHashMap.put(channelId + num, newsChFragment);
		}
		return newsChFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			channelId = bundle.getString("channelId");
			nameTitle = bundle.getString("name");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the map entry whose value is this fragment, so a later newInstance call with the
		// same key builds a new one.
		newsChannelItemFragmentHashMap.values().remove(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view may still be attached to the container of an earlier display, and a View
		// can have only one parent, so it is detached before being returned.
		if (view != null) {
			ViewGroup parentViewGroup = (ViewGroup) view.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(view);
			}
			// getAdapter returns the HeaderViewListAdapter wrapper that ListView puts around its
			// adapter when there are header or footer views; local rows are reloaded only when
			// that wrapper or its wrapped adapter is missing or empty.
			HeaderViewListAdapter myHvAdapter = (HeaderViewListAdapter) flashListView
					.getAdapter();
			if (myHvAdapter == null || myHvAdapter.getWrappedAdapter() == null
					|| myHvAdapter.getWrappedAdapter().isEmpty()) {
				initData();
			}
		} else {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_item_list, container, false);
			context = getActivity();
			progressbar = (View) view.findViewById(R.id.loading_barlist);
			progressbar.setVisibility(View.GONE);

			mpullToRefreshView = (PullToRefreshListView) view
					.findViewById(R.id.newschannel_list);
			flashListView = mpullToRefreshView.getRefreshableView();

			// Pulling works only from the top; more rows are fetched through the last-item
			// listener rather than by a pull from the end.
			mpullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mpullToRefreshView
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

						@Override
						public void onLastItemVisible() {
							mpullToRefreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("");
							HeaderViewListAdapter myHvAdapter = (HeaderViewListAdapter) flashListView
									.getAdapter();
							// When Helpers.isWireStateNoTip returns true, the refresh indicator is
							// closed before loading.
							if (Helpers.isWireStateNoTip(context)) {
								mpullToRefreshView.onRefreshComplete();
							}
							// If the list has items, more rows are read locally; otherwise the
							// first 20 are loaded, as on creation.
							if (flashListView.getAdapter() != null
									&& !myHvAdapter.getWrappedAdapter()
											.isEmpty()) {
								NewsChannelNews newsChannelNews = (NewsChannelNews) myHvAdapter
										.getWrappedAdapter().getItem(
												myHvAdapter.getWrappedAdapter()
														.getCount() - 1);
								getData(GetNewsChannelDataStyle.channel_LoadMore);
								// Incremented after the query, so the following load-more asks for
								// 20 more rows.
								count++;
							} else {
								initData();
							}

						}
					});

			mpullToRefreshView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(PullToRefreshBase<ListView> view) {
							// 普通刷新
							HeaderViewListAdapter myHvAdapter = (HeaderViewListAdapter) flashListView
									.getAdapter();
							// An empty list is filled from the local store; otherwise a network
							// refresh starts, and its callback closes the pull indicator.
							if (myHvAdapter == null
									|| myHvAdapter.getWrappedAdapter() == null
									|| myHvAdapter.getWrappedAdapter()
											.isEmpty()) {
								initData();
							} else {
								NewsChannelNews newsChannelNews = (NewsChannelNews) myHvAdapter
										.getWrappedAdapter().getItem(0);
								getData(GetNewsChannelDataStyle.channel_refresh);
							}
						}
					});

			flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					NewsChannelNews newsChannelNews = (NewsChannelNews) parent
							.getAdapter().getItem(position);
					// For a null item, a toast appears only when Helpers.isWireState returns true;
					// in either case nothing is recorded or opened.
					if (newsChannelNews == null) {
						if (Helpers.isWireState(getActivity())) {
							ToastTools.showToast(getActivity(),
									R.string.noDatasError);
						}
						return;
					}
					/* 记录点击事件 */
					Action action = new Action();
					// The click is recorded through ActionHandler before navigation, with the
					// product and the item's id and title.
					action.setActionId("1015");
					action.setProductId(Global.productId + "");
					action.setProduct(Global.productName);
					action.setNewsFlashId(newsChannelNews.id);
					action.setNewsFlash(newsChannelNews.title);
					ActionHandler.getInstance().save(action);

					// A linkTo other than "0" names another channel, whose id is wrapped with the
					// item title in a NewsChannelTitle for TopicListActivity. Otherwise the item
					// itself goes to FragmentContentActivity, tagged with the NewsChannelNews
					// child type ordinal.
					if (!newsChannelNews.linkTo.equals("0")) {
						Intent intent = new Intent(context,
								TopicListActivity.class);
						NewsChannelTitle newsChannelTitle = new NewsChannelTitle();
						newsChannelTitle.id = newsChannelNews.linkTo;
						newsChannelTitle.name = newsChannelNews.title;
						intent.putExtra("newsChannelTitle",
								newsChannelTitle);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								FragmentContentActivity.class);
						newsChannelNews
								.setNewsChildType(NewsAcLifesParent.NewsChildType.NewsChannelNews
										.ordinal());
						intent.putExtra("NewsAcLifesParent",
								newsChannelNews);
						intent.putExtra("newsChannelTitle", "新闻" + "/"
								+ nameTitle);
						context.startActivity(intent);
					}
				}
			});
			// The first display shows the locally stored rows at once, then starts a network
			// refresh whose result is applied when it arrives.
			initData();
			getData(GetNewsChannelDataStyle.channel_refresh);
		}
		return view;
	}

	/**
	 * 加载频道列表数据
	 * 
	 */
	public void initData() {
		// Builds the channel list request from channelId and a page size of 20 and prints it; the
		// rows themselves come from getData with channel_List.
		ArrayList<String> newsChannelString = new ArrayList<String>();
		newsChannelString.add(channelId);
		newsChannelString.add("20");
		String channel = Helpers.combinaStr(
				RequestURLProvider.GET_NEWS_CHANNEL_LISTS, newsChannelString);
		System.out.println("channel + " + channel);
		getData(GetNewsChannelDataStyle.channel_List);
	}

	public void getData(GetNewsChannelDataStyle style) {
		// channel_List reads the top 20 local rows and sets a new adapter only when they are
		// non-empty, so an empty result keeps the current adapter.
		if (style == GetNewsChannelDataStyle.channel_List) {
			data = ChannelListItemHandler.getInstance()
					.queryListByChannelIdTop_rec(channelId, "20");
			if (data != null && !data.isEmpty()) {
				newsSet = (ArrayList<NewsChannelNews>) data
						.get("newChannelNewsSet");
				if (null != newsSet && !newsSet.isEmpty()) {
					NewsChannelItemAdapter fAdapter = new NewsChannelItemAdapter(
							newsSet, context, "1");
					flashListView.setAdapter(fAdapter);
				}
			}
		} else if (style == GetNewsChannelDataStyle.channel_LoadMore) {
			// channel_LoadMore reads count * 20 rows and passes them to the existing adapter's
			// addMore, reached through the header wrapper when there is one.
			data = ChannelListItemHandler.getInstance()
					.queryListByChannelIdTop_rec(channelId, "" + (count * 20));
			newsSet.clear();
			if (data != null && !data.isEmpty()) {
				newsSet = (ArrayList<NewsChannelNews>) data
						.get("newChannelNewsSet");
			}
			if (null != newsSet && !newsSet.isEmpty()) {
				if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter hVAdapter = (HeaderViewListAdapter) flashListView
							.getAdapter();
					NewsChannelItemAdapter myAdapter = (NewsChannelItemAdapter) hVAdapter
							.getWrappedAdapter();
					myAdapter.addMore(newsSet);
				} else {
					NewsChannelItemAdapter myAdapter = (NewsChannelItemAdapter) flashListView
							.getAdapter();
					myAdapter.addMore(newsSet);
				}
			}
		} else if (style == GetNewsChannelDataStyle.channel_refresh) {
			// channel_refresh is asynchronous: this fragment is the task's listener, so the list
			// changes only in OnTaskResult_group_channelList.
			Recommendrefresh newsChannelListLoader = new Recommendrefresh(
					getActivity());
			newsChannelListLoader.setListener(this);
			newsChannelListLoader.execute();
		}
	}

	@Override
	public void OnTaskResult_group_channelList(ArrayList<NewsChannelNews> result) {
		// The pull indicator is closed first, so it stops even when the result is null or empty;
		// in that case the shown list stays as it was.
		mpullToRefreshView.onRefreshComplete();
		if (result != null && !result.isEmpty()) {
			if (newsSet != null) {
				newsSet.clear();
			}
			newsSet = result;
			if (null != newsSet && !newsSet.isEmpty()) {
				// New items go to addFresh_ on the existing adapter, and an adapter is created
				// only when the list has none.
				if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter hVAdapter = (HeaderViewListAdapter) flashListView
							.getAdapter();
					NewsChannelItemAdapter myAdapter = (NewsChannelItemAdapter) hVAdapter
							.getWrappedAdapter();
					myAdapter.addFresh_(newsSet);
				} else {
					NewsChannelItemAdapter myAdapter = (NewsChannelItemAdapter) flashListView
							.getAdapter();
					if (myAdapter == null) {
						flashListView.setAdapter(new NewsChannelItemAdapter(
								newsSet, context, "1"));
					} else {
						myAdapter.addFresh_(newsSet);
					}
				}
			}

		}

		// Reset after every result, so the next load-more again asks for 40 rows.
		count = 2;
		System.out.println("11111111111111111111 ");
	}

}
