/*
 * Loads the article list for one topic in the background and shows it as a clickable list inside
 * the calling screen's scroll view. doInBackground takes its arguments in a fixed order: topic
 * name, a Context that must be a TopicItemsActivity, the ScrollView and the title TextView. It
 * stores them in fields that requestSearchResult and onPostExecute later read. The task queries
 * the search endpoint and turns each result map into a SearchArticle according to its type code.
 * On the UI thread it builds a SearchListView whose clicks open the article: type 1 is fetched as
 * a news flash, type 2 opens in an external viewer, and type 0 is loaded as paper article detail.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.TopicItemsActivity;
import com.lz.activity.langfang.app.entry.widget.SearchListView;
import com.lz.activity.langfang.app.service.logic.LoadArticleDetailServiceLogic;
import com.lz.activity.langfang.app.service.logic.SearchResultServiceLogic;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.module.xyyb.ConnectionModule;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.FlashArticle;
import com.lz.activity.langfang.core.db.bean.SearchArticle;
import com.lz.activity.langfang.core.procotol.LoadFlashDetailProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.ToastTools;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiangyangTopicTask extends AsyncTask<Object, Integer, List<SearchArticle>> implements AbstractTask{
	Context context;
	private TextView titleTextView; 
	private ScrollView scrollView;
	String topicName;
	 protected CacheManager cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	@Override
	protected List<SearchArticle> doInBackground(Object... params) {
		// These four casts fix the argument order; the fields must be set here before
		// requestSearchResult runs, because it reads topicName and context.
		topicName = (String)params[0];
		context = (Context)params[1];
		scrollView = (ScrollView)params[2];
		titleTextView = (TextView)params[3];
		
		// The group defaults to "5", and only the one topic name compared below switches it to
		// "4"; a null topicName keeps "5".
		String group = "5";
		if(topicName != null){
			if(topicName.equals("新华网")){
				group = "4";
			}
		}
		// Asks for the first page only, starting at offset 0 with 20 items.
		List<SearchArticle> searchArticles =  requestSearchResult(group,"0",String.valueOf(20));
		return searchArticles;
	}
	
	public static final int DefaultRequestCount = 20;
	@Override
	public List<SearchArticle> requestSearchResult(String group,
			String start, String length) {
		List<String> param = new ArrayList<String>();
		param.add(group);
		// The topic name is URL-encoded so that non-ASCII names survive as the key query value.
		param.add(URLEncoder.encode(topicName));
		param.add(start);
		param.add(length);
		// The four # placeholders are filled in the same order the list was built: group, key,
		// start, length.
		String searchUrl = Helpers.combinaStr(AppNet.getLinkedNet() + "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#", param); 
		
		List<String> sparams = new ArrayList<String>();
		sparams.add(searchUrl);
		@SuppressWarnings("unchecked")
		Map<String,Object> datas = (Map<String,Object>)SearchResultServiceLogic.getInstance().logic(context,sparams);
		List<SearchArticle> searchArticles = null;
		// Returns null when the service gives nothing or no "result" entry; onPostExecute treats
		// null the same as an empty list.
		if(datas != null && datas.get("result") != null){
			List<Map<String,String>> articles = (List<Map<String,String>>)datas.get("result");
			searchArticles = new ArrayList<SearchArticle>();
			for (Map<String, String> article : articles) {
				SearchArticle searchArticle = new SearchArticle();
				// Every entry must carry a "type" value; entries whose type is not "0", "1" or "2"
				// are dropped, so the returned list can be shorter than the raw result.
				if(article.get("type").equals("0")){
					// 正文新闻列表
					String abstractContent = article.get("Abstract").replace("\n", "");
					searchArticle.setAbstractContent(abstractContent);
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
				}else if(article.get("type").equals("1")){
					// 网上新闻列表
					searchArticle.setTitle(article.get("Title").replace("\n", ""));  //标题
					searchArticle.setData(article.get("Date"));             // 日期
					searchArticle.setType("1");
					searchArticle.setProductId(article.get("ProductId"));
					searchArticle.setProductName(article.get("ProductName"));	//版名
					searchArticle.setNewsFlashId(article.get("NewsFlashId"));  // 网上新闻Id
					searchArticle.setContent(article.get("Content"));//摘要
					searchArticle.setImage(article.get("Image"));//缩略图
					searchArticles.add(searchArticle);
				}else if(article.get("type").equals("2")){
					// 外部链接
					searchArticle.setTitle(article.get("Title").replace("\n", ""));  //标题
					searchArticle.setData(article.get("Date"));             // 日期
					searchArticle.setType("2");
					searchArticle.setContent(article.get("Abstract"));//摘要
					searchArticle.setUrl(article.get("url"));
					searchArticles.add(searchArticle);
				}
			}
			
		}
		
		return searchArticles;
	}
	@Override
	protected void onPostExecute(List<SearchArticle> result) {
		super.onPostExecute(result);
		((TopicItemsActivity)context).closeProgress();
		
		// Both a null list and an empty list show the same "nothing found" toast, and no list view
		// is added.
		if(result == null||result.size()==0){
			ToastTools.showToast(context, "未找到相关专题内容");
		}else{
			 final SearchListView listView = new SearchListView(context,null,result);
			 listView.setTask(this);
			 listView.type = 1;
			 listView.setSearchListener(new SearchListView.SearchItemClickListener() {
					
					@Override
					public void onItemClick(int groupId, int position) {
						// Only clicks reported with group 2 lead anywhere; clicks in any other
						// group are ignored.
						if(groupId == 2){
						final 	SearchArticle art = (SearchArticle)listView.getItem(groupId,position);
							if(art.getType().equals("1")){
								//新闻
								final String newsFlashId = art.getNewsFlashId();
								
								// The handler is created in the click callback on the main thread,
								// so handleMessage runs there and may start activities after the
								// worker thread posts back.
								final Handler flashHandler = new Handler(){

									@Override
									public void handleMessage(Message msg) {
										// obj is null when the request or parse failed, because
										// flashArticle keeps its null start value after an
										// exception.
										if(msg.obj == null){
											Toast.makeText(context, "网络异常", 1000).show();
										}else{
											switch(msg.what){
											case 0:
												 Intent contentIntent = new Intent(context,ContentActivity.class);
												 contentIntent.putExtra("whichpage", "XiangyangTopicTask");
												 contentIntent.putExtra("id", art.getArticleId());
												 contentIntent.putExtra("paperName", art.getProductName());
												 // The title and body come from the freshly fetched
												 // FlashArticle, while the other extras come from the
												 // list item.
												 contentIntent.putExtra("title",((FlashArticle)msg.obj).getTitle());
												 contentIntent.putExtra("content",((FlashArticle)msg.obj).getContents());
												 contentIntent.putExtra("paperId",art.getProductId());
												 contentIntent.putExtra("volumelId",art.getVolumeId());
												 contentIntent.putExtra("plateId",art.getPlateId());
												 contentIntent.putExtra("type","news");
												 contentIntent.putExtra("imageUrl",art.getImage());
												 contentIntent.putExtra("volumel",art.getData());
												 LauncherApplication lApplication = (LauncherApplication)context.getApplicationContext();
												 // The same intent is also kept on the application
												 // object as fromWxToappValue before the activity
												 // starts.
												 lApplication.fromWxToappValue = contentIntent;
												 context.startActivity(contentIntent);
											}
										}
										
									}
								};
							// The network fetch runs on a plain thread to keep it off the main
							// thread; its only output is the message it posts.
							new Thread(){

								@Override
								public void run() {
									ConnectionHandler handler = (ConnectionHandler)LauncherApplication.zchat.getModuleManager().getModule(ConnectionModule.class);
									List<String> params = new ArrayList<String>();
									params.add(newsFlashId);
									String uri = Helpers.combinaStr(AppNet.getLinkedNet() + "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#", params);
									InputStream is;
									FlashArticle flashArticle = null;
									try {
										is = handler.sendRequest(uri);
										flashArticle = LoadFlashDetailProtocol.getInstance().parse(is);
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								
								// The message is always sent with what 0, even on failure, so the
								// handler can show the network error instead of staying silent.
								Message msg = flashHandler.obtainMessage(0,flashArticle);
								flashHandler.sendMessage(msg);
								}
								
							}.start();
							}else if(art.getType().equals("2")){
								// Type 2 items open their url with ACTION_VIEW, leaving the choice
								// of app to the system.
								String url = art.getUrl();
								Uri uri = Uri.parse(url);
								Intent it = new Intent(Intent.ACTION_VIEW, uri); 
								context.startActivity(it);
							}else{
							// This branch covers type "0" items, the paper articles, whose detail
							// is loaded from the item's url.
							final String url = art.getUrl();
							
							final Handler handlerDetail = new Handler(){

								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if(msg.obj==null){
										Toast.makeText(context,"网络异常，无数据",Toast.LENGTH_SHORT).show();
									}else{
										String content = (String)((Map<String,Object>)msg.obj).get("content");
										 Intent contentIntent = new Intent(context,ContentActivity.class);
										 contentIntent.putExtra("whichpage", "XiangyangTopicTask");
										 contentIntent.putExtra("id", art.getArticleId());
										 contentIntent.putExtra("paperName", art.getProductName());
										 contentIntent.putExtra("title", art.getTitle());
										 contentIntent.putExtra("content", content);
										 contentIntent.putExtra("paperId",art.getProductId());
										 contentIntent.putExtra("volumelId",art.getVolumeId());
										 contentIntent.putExtra("plateId",art.getPlateId());
										 contentIntent.putExtra("type","paper");
										 contentIntent.putExtra("volumel", art.getData());
										 List<String> params = new ArrayList<String>();
										 params.add(art.getProductId());
										 params.add(art.getVolumeId());
										 params.add(art.getPlateId());
										 // The share link fills the New_SHARE_URL placeholders
										 // with product, volume and plate ids, in that order.
										 String shareUrl = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.New_SHARE_URL, params);
										 contentIntent.putExtra("url", shareUrl);
										 contentIntent.putExtra("imageUrl",art.getImage());
										 LauncherApplication lApplication = (LauncherApplication)context.getApplicationContext();
										 lApplication.fromWxToappValue = contentIntent;
										 context.startActivity(contentIntent);
									}
								}
								
							};
							
							new Thread(){
								public void run(){
									
									List<String> urlParam = new ArrayList<String>();
									urlParam.add(url);
										
									@SuppressWarnings("unchecked")
									Map<String,Object> datas = (Map<String,Object>)LoadArticleDetailServiceLogic.getInstance().logic(context,urlParam);
		
									Message msg = handlerDetail.obtainMessage();
									msg.obj = datas;
									handlerDetail.sendMessage(msg);
								}
								
							}.start();
						}
						}
					}
				});
			// The title and list are attached only on success, so a failed search leaves the
			// screen untouched apart from the toast.
			titleTextView.setText(topicName);
			scrollView.addView(listView);
		}
		
	}
}
