/*
 * Runs a topic search off the main thread, turns the server's result maps into SearchArticle
 * objects, then builds a results screen on the UI thread inside topicParent, replacing whatever it
 * held. doInBackground reads its inputs by position: topic name, context, topicParent, cache
 * manager, and the view to restore later. It stores them in fields that onPostExecute reads
 * afterwards. Only clicks in group 2 of the list are handled, and each one is logged as an action.
 * Type 1 items fetch flash detail and type 0 items fetch article detail, each on a plain thread
 * that posts back through a Handler before ContentActivity starts; type 2 items open their URL
 * directly. The back button swaps the saved topic view back in.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.widget.SearchListView;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.FlashArticle;
import com.lz.activity.langfang.core.db.bean.SearchArticle;
import com.lz.activity.langfang.core.procotol.LoadFlashDetailProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Resolution;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取热点搜索结果任务类
 * 
 */
public class TopicTask extends AsyncTask<Object, Integer, List<SearchArticle>> implements AbstractTask
{
	Context context;
	CacheManager cacheManager;
	ViewGroup parent;
	LinearLayout topicParent;
	String topicName;
	LinearLayout topicView;

	@Override
	protected List<SearchArticle> doInBackground(Object... params)
	{
		this.topicName = (String) params[0];
		this.context = (Context) params[1];
		this.cacheManager = (CacheManager) params[3];
		// The frame view is looked up in the cache manager's pool under the "paperFrame" key, not
		// passed in params.
		this.parent = (ViewGroup) cacheManager.getCachePool().get("paperFrame");
		this.topicParent = (LinearLayout) params[2];
		this.topicView = (LinearLayout) params[4];
		// The search group defaults to "2" and becomes "4" only when the topic name equals the
		// literal on the next line.
		String group = "2";
		if (this.topicName.equals("新华网"))
			group = "4";
		// Asks for the first page: start 0, length 20, so at most the first 20 hits.
		List<SearchArticle> searchStrings = requestSearchResult(group,
				String.valueOf(0), String.valueOf(20));
		return searchStrings;
	}

	@Override
	public List<SearchArticle> requestSearchResult(String group, String start,
			String length)
	{
		// The four values are added in the same order as the four # placeholders in the query
		// template: group, encoded key, start, length.
		List<String> param = new ArrayList<String>();
		param.add(group);
		// The single-argument URLEncoder.encode uses the platform default charset.
		param.add(URLEncoder.encode(topicName));

		param.add(start);
		param.add(length);

		String searchUrl = Helpers
				.combinaStr(
						AppNet.getLinkedNet()
								+ "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#",
						param);
		Map<String, Object> datas = DataFactory.getInstance()
				.loadSearchResult(context, searchUrl);
		// Stays null when nothing was loaded or there is no "result" entry, which onPostExecute
		// reports as no results; an empty result list instead yields an empty, non-null list.
		List<SearchArticle> searchArticles = null;
		if (datas != null && datas.get("result") != null)
		{
			@SuppressWarnings("unchecked")
			List<Map<String, String>> articles = (List<Map<String, String>>) datas
					.get("result");
			searchArticles = new ArrayList<SearchArticle>();
			for (Map<String, String> article : articles)
			{

				SearchArticle searchArticle = new SearchArticle();

				// The "type" field selects the mapping: 0 is a full article, 1 a flash item, 2 an
				// external link; items of any other type are dropped.
				if (article.get("type").equals("0"))
				{
					// Newlines are stripped from the abstract and title so each shows as one line
					// in the list.
					String abstractStr = article.get("Abstract").replace("\n",
							"");
					searchArticle.setAbstractContent(abstractStr);
					searchArticle.setArticleId(article.get("ArticleId"));
					searchArticle.setData(article.get("Date"));
					searchArticle.setPlateId(article.get("PlateId"));
					searchArticle.setProductId(article.get("ProductId"));
					searchArticle.setProductName(article.get("ProductName"));
					String title = article.get("Title").replace("\n", "");
					searchArticle.setTitle(title);
					searchArticle.setTopic(article.get("Topic"));
					searchArticle.setVolumeId(article.get("VolumeId"));
					searchArticle.setUrl(article.get("url"));
					searchArticle.setType("0");
					searchArticles.add(searchArticle);
				}
				else if (article.get("type").equals("1"))
				{
					// Flash items keep their NewsFlashId, which the click handler later uses to
					// fetch the full flash article.
					searchArticle.setTitle(article.get("Title").replace("\n", ""));
					searchArticle.setData(article.get("Date"));
					searchArticle.setType("1");
					searchArticle.setProductId(article.get("ProductId"));
					searchArticle.setProductName(article.get("ProductName"));
					searchArticle.setNewsFlashId(article.get("NewsFlashId"));
					searchArticle.setContent(article.get("Content"));
					searchArticle.setImage(article.get("Image"));
					searchArticles.add(searchArticle);
				}
				else if (article.get("type").equals("2"))
				{
					searchArticle.setTitle(article.get("Title").replace("\n", ""));
					searchArticle.setData(article.get("Date"));
					searchArticle.setType("2");
					// For link items the abstract is stored as the content, and the url is what a
					// click opens.
					searchArticle.setContent(article.get("Abstract"));
					searchArticle.setUrl(article.get("url"));
					searchArticles.add(searchArticle);

				}
			}
		}
		return searchArticles;
	}

	@Override
	protected void onPostExecute(List<SearchArticle> result)
	{
		super.onPostExecute(result);
		// The progress indicator is closed before the null check, so it goes away on both
		// outcomes.
		Helpers.closeProgress();
		// Only a null result shows the toast; an empty list still builds and shows the results
		// screen.
		if (result == null)
		{
			Toast.makeText(context, "对不起，无搜索结果。", Toast.LENGTH_SHORT).show();
		}
		else
		{

			final SearchListView listView = new SearchListView(context, null,
					result);
			listView.setTask(this);
			listView.type = 1;
			listView.setSearchListener(new SearchListView.SearchItemClickListener()
			{

				@Override
				public void onItemClick(int groupPosition, int childPosition)
				{
					// Clicks outside group 2 do nothing, not even closing progress.
					if (groupPosition == 2)
					{
						Helpers.showProgress();
						final SearchArticle article = (SearchArticle) listView
								.getItem(groupPosition, childPosition);

						// Action 1017 is saved for every handled click, before the type branch.
						Action action = new Action();
						action.setActionId("1017");
						action.setArticleId("" + article.getArticleId());
						action.setArticle(article.getTitle());
						ActionHandler.getInstance().save(action);
						if (article.getType().equals("1"))
						{
							final String newsFlashId = article.getNewsFlashId();
							// Created here on the UI thread, so handleMessage runs on the main
							// thread and can touch views and start activities.
							final Handler flashHandler = new Handler()
							{
								public void handleMessage(Message msg)
								{
									Helpers.closeProgress();
									// obj is null when the request or parse threw, because
									// flashArticle then stays null.
									if (msg.obj == null)
									{
										Toast.makeText(context, "网络异常", 1000)
												.show();
									}
									else
									{

										// The worker always sends what = 0, so this is the only
										// case reached.
										switch (msg.what)
										{
											case 0:

												Intent contentIntent = new Intent(
														context,
														ContentActivity.class);
												contentIntent.putExtra("id",
														article.getArticleId());
												contentIntent
														.putExtra(
																"paperName",
																article.getProductName());
												contentIntent.putExtra("title",
														((FlashArticle) msg.obj)
																.getTitle());
												contentIntent
														.putExtra(
																"content",
																((FlashArticle) msg.obj)
																		.getContents());
												contentIntent
														.putExtra(
																"paperId",
																article.getProductId());
												contentIntent
														.putExtra(
																"volumelId",
																article.getVolumeId());

												contentIntent
														.putExtra(
																"plateId",
																article.getPlateId());
												contentIntent.putExtra("type",
														"news");
												contentIntent
														.putExtra(
																"imageUrl",
																article.getImage());
												contentIntent.putExtra(
														"volumel",
														article.getData());
												// The intent is also kept on the application object
												// before ContentActivity starts.
												LauncherApplication lApplication = (LauncherApplication) context
														.getApplicationContext();
												lApplication.fromWxToappValue = contentIntent;
												context.startActivity(contentIntent);

												break;
										}
									}
								}
							};
							// Network and logging work run on a new thread; the result reaches the
							// UI only through flashHandler.
							new Thread()
							{
								public void run()
								{
									Action action = new Action();
									// A second action, 1016, records the opening of the flash item
									// with its product and id.
									action.setActionId("1016");
									action.setProductId(""
											+ article.getProductId());
									action.setProduct(article.getProductName());
									action.setArticleId(article.getArticleId());
									action.setArticle(article.getTitle());
									action.setNewsFlashId(article
											.getNewsFlashId());
									ActionHandler.getInstance().save(action);
									ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
											.getInstance().getInstance(
													DefaultConnectionManager.class);
									// The shared connection manager is created and registered with
									// InstanceFactory on first use.
									if (connectionManager == null)
									{
										connectionManager = DefaultConnectionManager
												.getInstance();
										InstanceFactory.getInstance().add(
												connectionManager);
									}
									ConnectionHandler handler = connectionManager
											.getConnectionHandler();
									List<String> params = new ArrayList<String>();
									params.add(newsFlashId);
									String uri = Helpers
											.combinaStr(
													AppNet.getLinkedNet()
															+ "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#",
													params);
									FlashArticle flashArticle = null;
									try
									{
										InputStream is = handler
												.sendRequest(uri);
										flashArticle = LoadFlashDetailProtocol
												.getInstance().parse(is);
									}
									catch (Exception e)
									{

										e.printStackTrace();

									}

									// A message is sent even after a failure, carrying null so the
									// handler can close progress and warn.
									Message msg = flashHandler.obtainMessage(0,
											flashArticle);
									flashHandler.sendMessage(msg);
								}
							}.start();
						}
						else if (article.getType().equals("2"))
						{

							// No network work is needed for link items, so progress is closed at
							// once and the URL opens in whatever app handles ACTION_VIEW.
							Helpers.closeProgress();
							String url = article.getUrl();
							Uri uri = Uri.parse(url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							context.startActivity(it);
						}
						else
						{
							// This branch covers type 0 items; their detail is loaded from the
							// item's url.
							final String url = article.getUrl();

							final Handler handlerDetail = new Handler()
							{
								public void handleMessage(Message msg)
								{
									super.handleMessage(msg);
									Helpers.closeProgress();
									if (msg.obj == null)
									{
										Toast.makeText(context, "网络异常，无数据",
												Toast.LENGTH_SHORT).show();
									}
									else
									{
										// The detail map's "content" entry becomes the body shown
										// in ContentActivity.
										String content = (String) ((Map<String, Object>) msg.obj)
												.get("content");
										Intent contentIntent = new Intent(
												context, ContentActivity.class);
										contentIntent.putExtra("id",
												article.getArticleId());
										contentIntent.putExtra("paperName",
												article.getProductName());
										contentIntent.putExtra("title",
												article.getTitle());
										contentIntent.putExtra("content", content);
										contentIntent.putExtra("paperId",
												article.getProductId());
										contentIntent.putExtra("volumelId",
												article.getVolumeId());

										contentIntent.putExtra("plateId",
												article.getPlateId());
										contentIntent.putExtra("type", "paper");
										contentIntent.putExtra("volumel",
												article.getData());
									

										// Product, volume and plate ids fill the share URL
										// template in that order.
										List<String> params = new ArrayList<String>();
										params.add(article.getProductId());
										params.add(article.getVolumeId());
										params.add(article.getPlateId());
										String shareUrl = Helpers
												.combinaStr(
														AppNet.getLinkedNet()
																+ RequestURLProvider.New_SHARE_URL,
														params);
										contentIntent.putExtra("url", shareUrl);

										contentIntent.putExtra("imageUrl",
												article.getImage());
										LauncherApplication lApplication = (LauncherApplication) context
												.getApplicationContext();
										lApplication.fromWxToappValue = contentIntent;
										context.startActivity(contentIntent);

									}

								}
							};

							new Thread()
							{

								@Override
								public void run()
								{
									// loadArticleDetail runs off the UI thread; its map, or null,
									// is handed over as msg.obj.
									Map<String, Object> datas = DataFactory
											.getInstance().loadArticleDetail(
													context, url);

									Message msg = handlerDetail
											.obtainMessage();
									msg.obj = datas;
									handlerDetail.sendMessage(msg);
								}

							}.start();

						}

					}

				}
			});
			// The header gets 9.3% of the screen height; for example, 1920 × 0.093 = 178.56,
			// truncated to 178 pixels.
			View topicMain = View.inflate(context, R.layout.topicmain, null);
			RelativeLayout detailTop = (RelativeLayout) topicMain
					.findViewById(R.id.top_toolbar);
			detailTop.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
			final ScrollView scrollView = (ScrollView) topicMain
					.findViewById(R.id.scroll_view);
			TextView topicText = (TextView) detailTop
					.findViewById(R.id.serviceName);
			topicText.setText(topicName);
			Button backBtn = (Button) detailTop.findViewById(R.id.back);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Back empties the scroll view and puts the original topic view back into
					// topicParent.
					scrollView.removeAllViews();
					topicParent.removeAllViews();
					topicParent.addView(topicView);
				}
			});

			scrollView.addView(listView);
			// Clearing topicParent first makes the results screen replace the topic view rather
			// than stack below it.
			topicParent.removeAllViews();
			topicParent.addView(topicMain);

		}
	}
}
