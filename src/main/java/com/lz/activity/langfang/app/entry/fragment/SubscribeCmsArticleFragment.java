/*
 * Shows one subscription channel's articles in a pull-to-refresh list, starting from the "items"
 * and "channel" arguments. Pulling down from the top reloads the first page of 20 on a worker
 * thread. Reaching the last item loads the next 20 after the last shown article's createTime and
 * id. Worker threads store their results in the shared articles and articlesTransition fields and
 * post message 1 or 2 to the handler, which updates the adapter. The isFinish flag keeps a new
 * bottom load from starting while a request is still pending.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.subscribe.adapter.ArticleListAdapter;
import com.lz.activity.langfang.subscribe.bean.CmsChannel;
import com.lz.activity.langfang.subscribe.protocol.ParseArticle;
import com.lz.activity.langfang.subscribe.task.UpgradeHttpconnection;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SubscribeCmsArticleFragment extends Fragment {

	private OnFragmentInteractionListener mListener = null;
	private FragmentManager fragmentManager = null;
	/**
	 * Shared cache; reFreshFromBot stores the merged article list in it under the key
	 * "articleSub".
	 */
	protected CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);

	private Context context = null;
	private View fragmentView = null;
	private TextView textView_title = null;
	private Button button_back = null;
	private PullToRefreshListView mpullToRefreshView;
	private ListView listView;
	private ArticleListAdapter adapter;
	private CmsChannel channel = null;
	/**
	 * The copy handed to the adapter, rebuilt by initData and reFreshFromBot, so the adapter is
	 * given a fresh list rather than the articles field.
	 */
	private List<NewsChannelNews> list_article = null;
	/**
	 * The full list that item clicks index into; a refresh replaces it and each bottom load merges
	 * into it.
	 */
	private List<NewsChannelNews> articles = null;
	/**
	 * The latest page from a bottom load, written by the worker thread and read by reFreshFromBot
	 * once message 2 arrives.
	 */
	private List<NewsChannelNews> articlesTransition = null;

	private List<NewsChannelNews> cachearticles = null;
	private int i = 1;
	private int j = 0;
	/**
	 * The two initData modes: ADD_DEFAULT (0) builds a new adapter, and ADD_MORE (1) adds to the
	 * one already on the list.
	 */
	private int ADD_MORE = 1;
	private int ADD_DEFAULT = 0;
	private int pageSize = 20;

	/**
	 * The last item shown when a bottom load starts; its createTime and id are the cursor for the
	 * next page.
	 */
	private NewsChannelNews NewsChannelNews = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must be set, and "channel" must be present, because initView reads
		// channel.name.
		Bundle bundle = getArguments();
		// The "items" list comes from the arguments. A missing list becomes an empty one, so the
		// later addAll calls never see null.
		articles = bundle.getParcelableArrayList("items");
		if (articles == null) {
			articles = new ArrayList<NewsChannelNews>();
		}

		channel = (CmsChannel) bundle.getParcelable("channel");

		this.fragmentManager = getFragmentManager();
		this.context = getActivity();
		fragmentView = inflater.inflate(R.layout.lz_fragment_articlelist,
				container, false);
		// initView must run before initData, since initData uses mpullToRefreshView and listView.
		initView();
		initData(ADD_DEFAULT);
		return fragmentView;
	}

	// 1: reload the list after a refresh, 2: append the page loaded at the bottom
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initData(ADD_MORE);
				break;
			case 2:
				reFreshFromBot();
				break;
			default:
				break;
			}

		}
	};

	private void initView() {
		this.textView_title = (TextView) fragmentView.findViewById(R.id.title);
		textView_title.setText(channel.name);
		this.button_back = (Button) fragmentView.findViewById(R.id.back);

		this.mpullToRefreshView = (PullToRefreshListView) fragmentView
				.findViewById(R.id.listView);
		listView = mpullToRefreshView.getRefreshableView();

		// Only the pull-down refresh is enabled; paging at the bottom runs through the last-item
		// listener instead.
		mpullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mpullToRefreshView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (isFinish) {
							isFinish = false;
							mpullToRefreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("");
							// The cast expects the list to return its adapter wrapped with header
							// views; the ArticleListAdapter is reached through getWrappedAdapter.
							HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) listView
									.getAdapter();

							if (Helpers.isWireStateNoTip(context)) {
								mpullToRefreshView.onRefreshComplete();
							}

							if (listView.getAdapter() != null
									&& !listAdapter.getWrappedAdapter()
											.isEmpty()) {
								// The last row of the wrapped adapter is the cursor, e.g.
								// getItem(19) when 20 articles are shown.
								NewsChannelNews item = (NewsChannelNews) listAdapter
										.getWrappedAdapter().getItem(
												listAdapter.getWrappedAdapter()
														.getCount() - 1);
								NewsChannelNews = item;

								new Thread() {
									public void run() {
										// The page goes to the handler on the main thread, and
										// the thread ends after each load.
										try {
											List<String> param = new ArrayList<String>();
											param.add(channel.id);
											// The parameters go to combinaStr in this order:
											// channel id, URL-encoded createTime, page size "20",
											// last id.
											param.add(URLEncoder.encode(NewsChannelNews.createTime));
											param.add("20");
											param.add(NewsChannelNews.id);

											String url = RequestURLProvider.BaseUrl_Subscribe_8775_File
													+ Helpers
															.combinaStr(
																	RequestURLProvider.GET_NEWS_CHANNEL_MORE,
																	param);
											System.out.println("22222 + " + url);
											InputStream in = UpgradeHttpconnection
													.getInstance()
													.sendRequest(url);
											// The flag is reset once the response stream is
											// returned, before parsing, so an empty page still
											// lets the next bottom load start.
											isFinish = true;
											articlesTransition = ParseArticle
													.parse(in);

											// An empty or unreadable page ends the load without a
											// message to the handler.
											if(articlesTransition == null || articlesTransition.size()==0 || articlesTransition.isEmpty()){
												return;
											}else {

											Message message = Message.obtain(
													handler, 2, null);
											message.sendToTarget();

											j = 0;
											}
											
										} catch (ConnectionException e) {
											// On a failed request the flag is reset, so reaching
											// the last item again retries the load.
											isFinish = true;
											e.printStackTrace();
										}
									}
								}.start();
							} else {
								initData(ADD_MORE);
							}

						}
					}
				});
		mpullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The list stays as it is shown until the new page replaces it. If the
						// request fails, it is kept and the indicator is closed.
						new Thread() {
							public void run() {
								try {

									// The first page needs only the channel id and the page size;
									// it has no cursor.
									List<String> param_article = new ArrayList<String>();
									param_article.add(channel.id);
									param_article.add("20");

									String url_article = RequestURLProvider.BaseUrl_Subscribe_8775_File
											+ Helpers
													.combinaStr(
															RequestURLProvider.GET_NEWS_CHANNEL_LISTS,
															param_article);
									InputStream in = UpgradeHttpconnection
											.getInstance().sendRequest(
													url_article);
									// The field is replaced by the parsed first page, an
									// unreadable one counting as empty. The handler then redraws
									// it with initData(ADD_MORE).
									articles = ParseArticle.parse(in);
									if (articles == null) {
										articles = new ArrayList<NewsChannelNews>();
									}

									Message message = Message.obtain(handler, 1,
											null);
									message.sendToTarget();

									j = 0;

								} catch (ConnectionException e) {
									e.printStackTrace();
									// onRefreshComplete changes views, so it is posted to the view
									// instead of being called from the worker thread.
									mpullToRefreshView.post(new Runnable() {
										public void run() {
											mpullToRefreshView.onRefreshComplete();
										}
									});
								}
							}
						}.start();

						if (list_article != null && !list_article.isEmpty()) {
							System.out.println("qwer+ "
									+ String.valueOf(list_article));
						}
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's row id, not the position, is used as the index into articles.
				mListener.onFragmentInteraction_articles_article(articles
						.get((int) id));
			}
		});

		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnBack();
			}
		});

	}

	/**
	 * Always closes the refresh indicator, then copies articles into a new list_article.
	 * ADD_DEFAULT sets a new adapter. ADD_MORE passes the copy to the existing adapter, through
	 * addMoreTest when it is wrapped or addMore otherwise. Example: a refresh parses 20 articles,
	 * message 1 arrives, and initData(ADD_MORE) hands that 20-item copy to addMoreTest.
	 */
	private void initData(int type) {

		mpullToRefreshView.onRefreshComplete();
		list_article = new ArrayList<NewsChannelNews>();
		list_article.addAll(articles);

		if (type == ADD_DEFAULT) {
			adapter = new ArticleListAdapter(list_article, this.context);
			listView.setAdapter(adapter);
			adapter.setData(list_article);
		} else if (type == ADD_MORE) {

			// The list may return the adapter wrapped in a HeaderViewListAdapter, so both cases
			// are handled.
			if (listView.getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) listView
						.getAdapter();
				adapter = (ArticleListAdapter) listAdapter.getWrappedAdapter();
				adapter.addMoreTest(list_article);
			} else {
				adapter = (ArticleListAdapter) listView.getAdapter();
				adapter.addMore(list_article);
			}

		}
	}

	/**
	 * Matches by id rather than by equals and returns the first match. An empty or null list, or a
	 * null item, gives -1. Example: ids [a, b, c] and an item with id b give 1.
	 */
	private int indexOf(List<NewsChannelNews> list, NewsChannelNews item) {
		if (list == null || list.isEmpty() || item == null) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(item.id))
				return i;
		}
		return -1;
	}

	/**
	 * Merges the new page into articles. An item whose id is already there replaces it in place,
	 * and any other item is appended. Example: ids [1, 2, 3] with page [3, 4] become [1, 2, 3',
	 * 4].
	 */
	private void reFreshFromBot() {
		for (int i = 0; i < articlesTransition.size(); i++) {
			int index = indexOf(articles, articlesTransition.get(i));
			if (index == -1) {
				articles.add(articlesTransition.get(i));
			} else {
				articles.set(index, articlesTransition.get(i));
			}
		}
		// 写缓存
		cacheManager.getCachePool().put("articleSub", articles);

		// Only the new page, not the merged list, is passed to the adapter.
		list_article = new ArrayList<NewsChannelNews>();
		list_article.addAll(articlesTransition);

		if (listView.getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) listView
					.getAdapter();
			adapter = (ArticleListAdapter) listAdapter.getWrappedAdapter();
			adapter.addMoreTestFromBot(list_article);
		} else {
			adapter = (ArticleListAdapter) listView.getAdapter();
			adapter.addMore(list_article);
		}
	}

	/**
	 * The fragment must implement OnFragmentInteractionListener, or the cast throws. It must be
	 * set before an item is clicked.
	 */
	public void setListener(Fragment fragment) {
		this.mListener = (OnFragmentInteractionListener) fragment;
	}

	/**
	 * Pops one entry, and only when the back stack is not empty; otherwise nothing happens.
	 */
	public void returnBack() {
		if (this.fragmentManager == null) {
			this.fragmentManager = getFragmentManager();
		}
		if (this.fragmentManager != null) {
			int count = this.fragmentManager.getBackStackEntryCount();
			if (count > 0) {
				this.fragmentManager.popBackStack();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The manager may still be null here; onCreateView and returnBack fetch it again.
		this.fragmentManager = getFragmentManager();
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Implemented by the host, which receives the clicked article.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction_articles_article(NewsChannelNews article);
	}

	/**
	 * True while no bottom-load request is pending; it is a boxed Boolean that the if unboxes.
	 */
	Boolean isFinish = true;
}
