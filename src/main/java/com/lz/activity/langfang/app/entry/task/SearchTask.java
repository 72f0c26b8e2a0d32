/*
 * Runs a keyword search off the UI thread and then shows and handles the results. doInBackground
 * reads its views and history store from a positional params array. It then collects local papers
 * whose name contains the keyword, each with its area names, and fetches the first page of remote
 * results, returning both lists under "PaperList" and "SearchList". onPostExecute runs on the UI
 * thread: it swaps the result view into searchParent, wires the back and re-search buttons,
 * records a new keyword in history, and fills the scroll view with a SearchListView. The
 * contentDisplayer created there is shared by paper clicks and the back delegate, while article
 * clicks fetch data on worker threads and hand it back through Handlers before starting
 * ContentActivity.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.app.entry.widget.SearchListView;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.database.bean.Area;
import com.lz.activity.langfang.core.db.bean.FlashArticle;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.SearchArticle;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.db.impl.SearchHistoryDB;
import com.lz.activity.langfang.core.procotol.LoadFlashDetailProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 智库检索主逻辑
 */
public class SearchTask extends AsyncTask<Object, Integer, Map<String, List>> implements AbstractTask {

	/**
	 * @Field: DefaultRequestCount
	 * @Description: <code>DefaultRequestCount</code>, 请求服务器的默认数据条数
	 */
	public static final int DefaultRequestCount = 20;

	/**
	 * Kept as a field because requestSearchResult and onPostExecute both read it after
	 * doInBackground assigns it.
	 */
	String searchContent;// 第一次搜索框中的内容
	Context context;
	ScrollView scrollView;
	ImageButton searchResultBtn;// 放大镜
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	/**
	 * Looked up once from the cache pool when the task is constructed, so the "container" entry
	 * must already be present by then.
	 */
	private FrameLayout container = (FrameLayout) cacheManager.getCachePool()
			.get("container");
	Button back;
	AutoCompleteTextView searchEditResult;
	ViewGroup parent;
	Boolean flag;
	LinearLayout searchParent;
	LinearLayout search;
	View searchResult;
	private SearchHistoryDB searchHistoryDB;
	private RelativeLayout searchResultTop;

	@Override
	protected Map<String, List> doInBackground(Object... params) {
		// Callers must pass at least nine elements in this order: 0 Context, 1 searchParent, 2
		// keyword, 4 parent, 5 search view, 6 result view, 7 SearchHistoryDB, 8 result top bar.
		context = (Context) params[0];
		searchContent = (String) params[2];
		parent = (ViewGroup) params[4];
		searchParent = (LinearLayout) params[1];
		search = (LinearLayout) params[5];
		searchResult = (View) params[6];
		searchHistoryDB = (SearchHistoryDB) params[7];
		// searchHistoryDB has to be assigned before judge runs below, because judge queries it.
		searchResultTop = (RelativeLayout) params[8];

		// 判断搜索内容是否尚未存在于历史记录中
		flag = judge(searchContent);

		// 第二次搜索的滚动条，放大镜按钮
		scrollView = (ScrollView) searchResult.findViewById(R.id.scrollView);
		searchResultBtn = (ImageButton) searchResult.findViewById(R.id.search2_bt);

		List<Paper> papers = new ArrayList<Paper>();

		// The single quote escaping means a keyword such as it's becomes it''s inside the LIKE
		// pattern.
		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
		// 转义单引号，避免拼接的SQL语句出错
		String sql = "SELECT * FROM wendaoPaper WHERE name like '%" + searchContent.replace("'", "''") + "%'";
		Cursor cursor = dbHelper.query(sql);
		// Rows are visited by absolute position, so an empty result simply leaves papers empty.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			Paper paper = new Paper();
			// Indices 0, 1, 2, 5 and 6 depend on the column order of wendaoPaper, because the
			// query uses SELECT *; reordering the table's columns would shift these values.
			paper.setId(cursor.getInt(0));// id
			paper.setName(cursor.getString(1));// name
			paper.setLogoPath(cursor.getString(2));// logoPath
			paper.setVersionId(cursor
					.getString(5));// versionId
			paper.setVersionName(cursor
					.getString(6));// versionName
			papers.add(paper);
		}
		cursor.close();

		// Runs one extra query per matched paper to collect area names through the wendaoPaperArea
		// link table; the id is an int, so it is concatenated without quoting.
		for (Paper p : papers) {
			List<Area> listArea = new ArrayList<Area>();
			String sql2 = "SELECT a.name FROM wendaoArea a"
					+ " WHERE a.id in"
					+ " (SELECT areaId from wendaoPaperArea"
					+ " WHERE paperId=" + p.getId() + ")";
			Cursor cursorArea = dbHelper.query(sql2);
			for (int i = 0; i < cursorArea.getCount(); i++) {
				cursorArea.moveToPosition(i);
				Area area = new Area();
				area.setName(cursorArea.getString(0));
				listArea.add(area);
			}
			p.setAreas(listArea);
			cursorArea.close();
		}

		// The first page is requested as group "0", starting at 0, with 20 items.
		List<SearchArticle> searchArticles = requestSearchResult("0", "0", String.valueOf(DefaultRequestCount));

		// onPostExecute reads these two keys back; "SearchList" may hold null when the server gave
		// no usable result.
		Map<String, List> searchParams = new HashMap<String, List>();
		searchParams.put("PaperList", papers);
		searchParams.put("SearchList", searchArticles);
		return searchParams;
	}

	/**
	 * @Description: 请求搜索到的数据
	 * @param group
	 * @param start
	 * @param length
	 * @return
	 */
	@Override
	public List<SearchArticle> requestSearchResult(String group, String start,
			String length) {
		// The four values are added in the same order as the four # placeholders in the URL
		// template: group, key, start, length. The method reads the searchContent and context
		// fields, so it works only after doInBackground has set them.
		List<String> param = new ArrayList<String>();
		param.add(group);
		// The single-argument encode uses the platform default charset.
		param.add(URLEncoder.encode(searchContent));// 对中文进行编码
		param.add(start);
		param.add(length);
		String searchUrl = Helpers
				.combinaStr(
						AppNet.getLinkedNet()
								+ "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#",
						param);

		// 发送给服务器
		Map<String, Object> datas = DataFactory.getInstance().loadSearchResult(
				context, searchUrl);
		// Stays null when the response or its "result" entry is missing; an empty "result" gives
		// an empty list instead.
		List<SearchArticle> searchArticles = null;

		if (datas != null && datas.get("result") != null) {
			List<Map<String, String>> articles = (List<Map<String, String>>) datas
					.get("result");
			searchArticles = new ArrayList<SearchArticle>();
			for (Map<String, String> article : articles) {
				SearchArticle searchArticle = new SearchArticle();
				// Records are handled by their "type" field. Type "0" fills the full article
				// fields, "1" fills flash fields, and "2" fills a title, date, abstract and link;
				// any other type is skipped.
				if (article.get("type").equals("0")) {
					// abstract
					String abstractContent = article.get("Abstract").replace(
							"\n", "");
					searchArticle.setAbstractContent(abstractContent);
					// articleId
					searchArticle.setArticleId(article.get("ArticleId"));
					// data
					searchArticle.setData(article.get("Date"));
					// plateId
					searchArticle.setPlateId(article.get("PlateId"));
					// productId
					searchArticle.setProductId(article.get("ProductId"));
					// productName
					searchArticle.setProductName(article.get("ProductName"));
					// title
					String title = article.get("Title").replace("\n", "");
					searchArticle.setTitle(title);
					// Topic
					searchArticle.setTopic(article.get("Topic"));
					// VolumeId
					searchArticle.setVolumeId(article.get("VolumeId"));
					// url
					searchArticle.setUrl(article.get("url"));
					searchArticle.setType("0");
					searchArticles.add(searchArticle);
				} else if (article.get("type").equals("1")) {
					// title
					searchArticle.setTitle(article.get("Title").replace("\n",
							""));
					// data
					searchArticle.setData(article.get("Date"));
					// type
					searchArticle.setType("1");
					// productId
					searchArticle.setProductId(article.get("ProductId"));
					// productName
					searchArticle.setProductName(article.get("ProductName"));
					// newsFlashId
					searchArticle.setNewsFlashId(article.get("NewsFlashId"));
					// Content
					searchArticle.setContent(article.get("Content"));
					// image
					searchArticle.setImage(article.get("Image"));

					searchArticles.add(searchArticle);

				} else if (article.get("type").equals("2")) {
					// title
					searchArticle.setTitle(article.get("Title").replace("\n",
							""));
					// data
					searchArticle.setData(article.get("Date"));
					// type
					searchArticle.setType("2");
					// content
					searchArticle.setContent(article.get("Abstract"));
					// url
					searchArticle.setUrl(article.get("url"));

					// For type "2" the server's Abstract is stored as content, and the url is
					// later opened externally.
					searchArticles.add(searchArticle);
				}
			}
		}
		return searchArticles;
	}

	private ContentDisplyer contentDisplayer;
	/**
	 * onBackClick brings the container's first child back into view and focus, releases the
	 * displayer, and removes the container's last child.
	 */
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onScaleClick() {
		}

		@Override
		public void onBackClick(Context c) {
			Helpers.showStatus();
			if (container.getChildAt(0) != null) {
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();
				contentDisplayer.release();
				container.removeViewAt(container.getChildCount() - 1);
			}
		}
	};

	@Override
	protected void onPostExecute(final Map<String, List> result) {
		super.onPostExecute(result);

		// Replaces whatever searchParent showed with the result view.
		searchParent.removeAllViews();
		searchParent.addView(searchResult);
		back = (Button) searchResultTop.findViewById(R.id.back);// 返回按钮
		back.setVisibility(View.VISIBLE);
		searchEditResult = (AutoCompleteTextView) searchResult
				.findViewById(R.id.search_content2);
		searchEditResult.setText(searchContent);

		// Hides the keyboard for the result input, then restores the original search view in
		// searchParent.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager m = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(searchResult.findViewById(R.id.search_content2)
						.getWindowToken(), 0);
				searchParent.removeAllViews();
				searchParent.addView(search);
				search.findViewById(R.id.search_content1).clearFocus();
			}
		});

		// A new search from the result screen runs SearchResultTask with its own four-element
		// array: context, scrollView, text, history DB.
		searchResultBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchResultContent = searchEditResult.getText()
						.toString();
				if (!searchResultContent.equals("")
						&& searchResultContent != null) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchResultBtn
							.getWindowToken(), 0);
					Helpers.showProgress();
					Object[] objs = new Object[] { context, scrollView,
							searchResultContent, searchHistoryDB };
					new SearchResultTask().execute(objs);

				} else {
					Toast.makeText(context, "输入框为空", 500).show();
				}
			}
		});

		Helpers.closeProgress();

		// Only a null list triggers this message; an empty list shows no toast.
		if (result.get("SearchList") == null) {

			Toast.makeText(context, "对不起，无搜索结果。", Toast.LENGTH_SHORT).show();
		}
		// The keyword is stored only when judge found no identical history entry and the keyword
		// is not empty.
		if (flag && !searchContent.equals("")) {

			searchHistoryDB.insert(searchContent);
		}

		// A new displayer is created for each result display; paper clicks pass it to
		// LoadDefautlPlateDataTask and uiDelegate releases it.
		contentDisplayer = new ContentDisplyer(context, uiDelegate);
		contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				// Keeps the user's latest zoom as the web view's initial scale.
				contentDisplayer.getWebView().setInitScale(newScale);
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {

				super.onPageFinished(view, url);
				Helpers.closeProgress();
				contentDisplayer.callback();
				// The file server defaults to CDMA. A linked net containing "ctc" keeps CDMA, one
				// containing "cuc" switches to EVDO, and that value is then passed to the page's
				// getsrc function.
				String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				// 获取当前的网络
				String net = AppNet.getLinkedNet();
				if (net.contains("ctc")) {
					fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				} else if (net.contains("cuc")) {
					fileServer = ServerURLProvider.EVDO_FILE_SERVER;
				}
				contentDisplayer.loadUrl("javascript:getsrc('" + fileServer
						+ "')");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Paired with closeProgress in onPageFinished.
				Helpers.showProgress();

			}
		});

		final SearchListView listView = new SearchListView(context,
				result.get("PaperList"),
				result.get("SearchList"));

		listView.setTask(this);
		listView.setSearchListener(new SearchListView.SearchItemClickListener() {

			@Override
			public void onItemClick(int groupId, int position) {
				// Group 1 rows are papers and group 2 rows are search articles; other groups are
				// ignored.
				switch (groupId) {
				case 1: 
				{
					Helpers.showProgress();
					Paper paper = (Paper) listView.getItem(groupId, position);
					Action action = new Action();
					action.setActionId("1016");
					action.setProductId(paper.getId() + "");
					action.setProduct(paper.getName());
					ActionHandler.getInstance().save(action);
					// LoadDefautlPlateDataTask expects context, paper id, displayer, version id
					// and searchParent in this order.
					Object[] objs = new Object[] { context, paper.getId(),
							contentDisplayer, paper.getVersionId(),
							searchParent };
					LoadDefautlPlateDataTask task = new LoadDefautlPlateDataTask();
					task.execute(objs);
				}
					break;
				case 2: 
				{
					Helpers.showProgress();
					final SearchArticle article = (SearchArticle) listView
							.getItem(groupId, position);

					// Type "1" fetches a flash article, type "2" opens its url in an external
					// viewer, and any other type, such as "0", fetches the article detail.
					if (article.getType().equals("1")) {
						final String newsFlashId = article.getNewsFlashId();
						// Created inside the click callback on the UI thread, so handleMessage
						// runs there even though the worker thread sends the message.
						Handler flashHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								Helpers.closeProgress();

								// A null object means sending the request or parsing the reply
								// threw, since the worker then leaves flashArticle null.
								if (msg.obj == null) {
									Toast.makeText(context, "网络异常", 1000)
											.show();
								} else {
									switch (msg.what) {
									case 0: {

										// requestSearchResult sets no articleId, volumeId or
										// plateId for type "1" records, so those extras carry
										// whatever the bean holds unset. The title and content
										// come from the fetched FlashArticle instead.
										Intent contentIntent = new Intent(
												context, ContentActivity.class);
										// 文章ID
										contentIntent.putExtra("id", article
												.getArticleId());
										// 报纸名称 - -- toptitle的内容
										contentIntent.putExtra("paperName",
												article.getProductName());
										// 标题
										contentIntent.putExtra("title",
												((FlashArticle) msg.obj)
														.getTitle());
										// 内容
										contentIntent.putExtra("content",
												((FlashArticle) msg.obj)
														.getContents());
										// 产品ID
										contentIntent.putExtra("paperId",
												article.getProductId());
										// 期数ID
										contentIntent.putExtra("volumelId",
												article.getVolumeId());
										// 版面ID
										contentIntent.putExtra("plateId",
												article.getPlateId());
										// 智库类型
										contentIntent.putExtra("type", "news");
										// 得到文章图片的地址
										contentIntent.putExtra("imageUrl",
												article.getImage());
										// 得到文章显示的时间
										contentIntent.putExtra("volumel",
												article.getData());
										// The same intent is also stored on the application object
										// before the activity starts.
										LauncherApplication lApplication = (LauncherApplication) context
												.getApplicationContext();
										// 设置文章界面传递数据
										lApplication.fromWxToappValue = contentIntent;
										context.startActivity(contentIntent);

									}
										break;

									default:
										break;
									}
								}
							}
						};
						new Thread() {
							@Override
							public void run() {
								Action action = new Action();
								action.setActionId("1016");
								action.setNewsFlashId(article.getNewsFlashId());
								action.setNewsFlash(article.getTitle());
								ActionHandler.getInstance().save(action);
								ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
										.getInstance().getInstance(
												DefaultConnectionManager.class);
								// If the factory holds no connection manager yet, the shared
								// instance is fetched and registered for later lookups.
								if (connectionManager == null) {
									connectionManager = DefaultConnectionManager
											.getInstance();
									InstanceFactory.getInstance().add(
											connectionManager);
								}
								ConnectionHandler handler = connectionManager.getConnectionHandler();

								List<String> params = new ArrayList<String>();
								params.add(newsFlashId);
								String uri = Helpers
										.combinaStr(
												AppNet.getLinkedNet()
														+ "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#",
												params);

								FlashArticle flashArticle = null;
								try {
									InputStream is = handler.sendRequest(uri);
									flashArticle = LoadFlashDetailProtocol.getInstance().parse(is);

								} catch (Exception e) {

									e.printStackTrace();
								}

								// A message with what 0 is always sent, even with a null article,
								// so the handler always closes the progress indicator.
								Message msg = flashHandler.obtainMessage(0, flashArticle);
								flashHandler.sendMessage(msg);
							};
						}.start();
					} else if (article.getType().equals("2")) {
						// Progress is closed at once because nothing is loaded in the app for this
						// type.
						Helpers.closeProgress();
						String url = article.getUrl();
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					} else {
						// 新闻content
						final String url = article.getUrl();
						final Handler handlerDetail = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								Helpers.closeProgress();
								// loadArticleDetail returning null ends up here; otherwise the
								// "content" entry of its map becomes the intent's content.
								if (msg.obj == null) {
									Toast.makeText(context, "网络异常，无数据", Toast.LENGTH_SHORT)
											.show();
								} else {

									String content = (String) ((Map<String, Object>) msg.obj)
											.get("content");
									Intent contentIntent = new Intent(context,
											ContentActivity.class);
									// 文章ID
									contentIntent.putExtra("id", article
											.getArticleId());
									// 报纸名称 - -- toptitle的内容
									contentIntent.putExtra("paperName", article
											.getProductName());
									// 标题
									contentIntent.putExtra("title", article
											.getTitle());
									// 内容
									contentIntent.putExtra("content", content);
									// 产品ID
									contentIntent.putExtra("paperId", article
											.getProductId());
									// 期数ID
									contentIntent.putExtra("volumelId", article
											.getVolumeId());
									// 版面ID
									contentIntent.putExtra("plateId", article
											.getPlateId());
									// 智库类型
									contentIntent.putExtra("type", "paper");
									// 得到文章图片的地址
									contentIntent.putExtra("imageUrl", article
											.getImage());
									// 得到文章显示的时间
									contentIntent.putExtra("volumel", article
											.getData());

									// 文章分享的地址
									List<String> params = new ArrayList<String>();
									// These three ids are filled into
									// RequestURLProvider.New_SHARE_URL in this order.
									params.add(article.getProductId());
									params.add(article.getVolumeId());
									params.add(article.getPlateId());

									String shareUrl = Helpers.combinaStr(AppNet
											.getLinkedNet()
											+ RequestURLProvider.New_SHARE_URL,
											params);
									contentIntent.putExtra("url", shareUrl);
									LauncherApplication lApplication = (LauncherApplication) context
											.getApplicationContext();
									// 设置文章界面传递数据
									lApplication.fromWxToappValue = contentIntent;
									context.startActivity(contentIntent);
								}
							}

						};
						new Thread() {
							@Override
							public void run() {
								Map<String, Object> datas = null;
								Action action = new Action();
								action.setActionId("1016");
								action.setProductId(article.getProductId()
										+ "");
								action.setProduct(article.getProductName());
								action.setArticleId(article.getArticleId());
								action.setArticle(article.getTitle());
								ActionHandler.getInstance().save(action);
								datas = DataFactory.getInstance().loadArticleDetail(context, url);
								// Sent even when datas is null, so the handler can close progress
								// and show the error.
								Message msg = handlerDetail.obtainMessage();
								msg.obj = datas;
								handlerDetail.sendMessage(msg);
							};
						}.start();
					}
				}
					break;
				default:
					break;
				}
			}
		});
		// Scrolls to the top before swapping in the new list, so each search starts at the first
		// row.
		scrollView.scrollTo(0, 0);
		scrollView.removeAllViews();
		scrollView.addView(listView);
	}

	/**
	 * 判断搜索框中的内容在历史记录中是否尚不存在
	 * 
	 * @param keyword
	 */
	public Boolean judge(String keyword) {
		// Matching is an exact, case-sensitive compare against each "name" row. For an empty
		// history, moveToFirst leaves the cursor after the last row, the loop is skipped, and true
		// is returned.
		Boolean flag = true;
		// 历史记录的查询数据
		Cursor c = searchHistoryDB.queay();
		c.moveToFirst();
		while (!c.isAfterLast()) {

			if (c.getString(c.getColumnIndex("name")).equals(keyword)) {

				flag = false;
				break;
			}
			flag = true;
			c.moveToNext();
		}

		c.close();
		return flag;
	}
}
