/*
 * Runs a combined search off the UI thread. It matches local papers by name in SQLite, attaches
 * each paper's area names, and requests the first page of remote search results. Back on the UI
 * thread, it records the term in search history when new, builds a SearchListView of both groups,
 * and puts it in the ScrollView. The execute arguments must be, in order, a Context, the
 * ScrollView, the search text and a SearchHistoryDB. Clicks branch by group and article type.
 * Papers start LoadDefautlPlateDataTask, type "2" opens its URL in an external viewer, and other
 * articles are fetched on a worker thread and passed to a Handler that opens ContentActivity.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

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

public class SearchResultTask extends AsyncTask<Object, Integer, Map<String, List>> implements AbstractTask{

    /**
     * Page length of the first remote request; doInBackground asks for group "0", start "0",
     * length 20.
     */
    public static final int DefaultRequestCount = 20;
    Context context;
    AutoCompleteTextView searchEditResult;
    ScrollView scrollView;
    private ContentDisplyer contentDisplayer;
    /**
     * Declared before container because field initialisers run in order, and container reads from
     * this cache pool.
     */
    private CacheManager cacheManager   = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
    
    /**
     * Looked up once, when the task is constructed. The back click shows its first child again and
     * removes its last child.
     */
    private FrameLayout container = (FrameLayout) cacheManager.getCachePool().get("container");
    String searchContent;
    private SearchHistoryDB searchHistoryDB;
    /**
     * True when the search text is not yet in history. It is set in doInBackground and read in
     * onPostExecute.
     */
    private boolean flag;
    @Override
    protected Map<String, List> doInBackground(Object... params) {
        // Positional arguments from execute; any other order fails on these casts.
        context = (Context) params[0];
        scrollView = (ScrollView) params[1];
        searchContent = (String) params[2];
        searchHistoryDB = (SearchHistoryDB) params[3];
        List<Paper> papers = new ArrayList<Paper>();
        List<SearchArticle> searchArticles;
        //按名称查找本地报纸
        DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
        //单引号转义，防止拼接SQL出错
        String escapedContent = searchContent == null ? null : searchContent.replace("'", "''");
        // Quotes are doubled first, so O'Neil gives '%O''Neil%'. The % and _ characters are not
        // escaped and still act as LIKE wildcards, and a null text becomes the literal null.
        String sql = "SELECT * FROM wendaoPaper WHERE name like '%"+escapedContent+"%'";
        Cursor cursor = dbHelper.query(sql);
        
        // Runs here, on the background thread, because judge queries the history database;
        // searchHistoryDB is already assigned above.
        flag = judge(searchContent);
        
        // Columns are read by position (0, 1, 2, 5, 6), so this depends on the column order of
        // wendaoPaper.
        for(int i=0; i<cursor.getCount(); i++){
            cursor.moveToPosition(i);
            Paper paper = new Paper();
            paper.setId(cursor.getInt(0));

            paper.setName(cursor.getString(1));
            paper.setLogoPath(cursor.getString(2));
            paper.setVersionId(cursor.getString(5));
            paper.setVersionName(cursor.getString(6));
            papers.add(paper);
        }
        
        cursor.close();
        
        for(Paper p: papers){
            List<Area> listArea = new ArrayList<Area>();
            // One area query per matched paper; the numeric id is concatenated directly into the
            // subquery.
            String sql2 = "SELECT a.name FROM wendaoArea a WHERE a.id in (SELECT areaId from wendaoPaperArea WHERE paperId="+p.getId()+")";
            Cursor cursorArea = dbHelper.query(sql2);
            for(int i=0; i<cursorArea.getCount(); i++){
                cursorArea.moveToPosition(i);
                Area area = new Area();
                area.setName(cursorArea.getString(0));
                listArea.add(area);
            }
            p.setAreas(listArea);
            cursorArea.close();
        }
        
        // May return null when the remote load fails; onPostExecute turns that into the no-results
        // toast.
        searchArticles = requestSearchResult("0","0",String.valueOf(DefaultRequestCount));
        
        // onPostExecute and SearchListView read these two keys, so the names must stay in step.
        Map<String, List> searchParams =new HashMap<String, List>();
        searchParams.put("PaperList", papers);
        searchParams.put("SearchList", searchArticles);
        return searchParams;
    }
    
    @Override
    public List<SearchArticle> requestSearchResult(String group,String start,String length){
        // Order must match the four # placeholders in the template: group, encoded key, start,
        // length.
        List<String> param = new ArrayList<String>();
        param.add(group);
        param.add(URLEncoder.encode(searchContent));
        param.add(start);
        param.add(length);
        String searchUrl = AppNet.getLinkedNet()+"/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#";
        searchUrl = Helpers.combinaStr(searchUrl, param);
        Map<String,Object> datas = DataFactory.getInstance().loadSearchResult(context, searchUrl);
        // Stays null when nothing loads or there is no "result" entry. A present but empty result
        // gives an empty list instead, which does not trigger the toast.
        List<SearchArticle> searchArticles=null;
        if(datas != null){
            if(datas.get("result") != null){
                List<Map<String,String>> articles = (List<Map<String,String>>)datas.get("result");
                searchArticles = new ArrayList<SearchArticle>();
                for(Map<String,String>article:articles){
                    SearchArticle searchArticle = new SearchArticle();
                    // Type "0" entries keep the product, volume, plate and article ids that the
                    // click handler later puts into the ContentActivity intent and share URL.
                    // Newlines are stripped from the abstract and title.
                    if(article.get("type").equals("0")){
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
                        searchArticle.setTitle(article.get("Title").replace("\n", ""));
                        searchArticle.setData(article.get("Date"));
                        searchArticle.setType("1");
                        searchArticle.setProductId(article.get("ProductId"));
                        searchArticle.setProductName(article.get("ProductName"));

                        searchArticle.setNewsFlashId(article.get("NewsFlashId"));
                        searchArticle.setContent(article.get("Content"));
                        searchArticle.setImage(article.get("Image"));
                        searchArticles.add(searchArticle);
                    }else if(article.get("type").equals("2")){
                        searchArticle.setTitle(article.get("Title").replace("\n", ""));
                        searchArticle.setData(article.get("Date"));
                        searchArticle.setType("2");
                        searchArticle.setContent(article.get("Abstract"));
                        searchArticle.setUrl(article.get("url"));
                        searchArticles.add(searchArticle);
                    }
                }
            }
        }
        return searchArticles;
    }
    @Override
    protected void onPostExecute(Map<String, List> result) {
        super.onPostExecute(result);
        Helpers.closeProgress();
        // Only a null list shows the toast; the list view is still built below with whatever the
        // two lists hold.
        if(result.get("SearchList")==null){
            Toast.makeText(this.context, "对不起，无搜索结果。", Toast.LENGTH_SHORT).show();
        }
        // Inserts only when judge found no identical entry and the text is non-empty, so history
        // holds no duplicate terms.
        if(flag&&!searchContent.equals("")){
        	searchHistoryDB.insert(searchContent);
        }
        // uiDelegate is a field initialised at construction, so it exists by the time this runs.
        contentDisplayer = new ContentDisplyer(context, uiDelegate);
        contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {
        	
            @Override
            public void onScaleChanged(WebView view,float oldScale, float newScale){
                super.onScaleChanged(view, oldScale, newScale);
                // Stores the new zoom as the view's initial scale, so later loads keep the user's
                // zoom.
                contentDisplayer.getWebView().setInitScale(newScale);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Helpers.closeProgress();
                contentDisplayer.callback();
                // Defaults to the CDMA file server; a network name containing "cuc" switches to
                // the EVDO server. The choice is passed to the page's getsrc function.
                String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
                String net = AppNet.getLinkedNet();
                if(net.contains("ctc")){
                    fileServer = ServerURLProvider.CDMA_FILE_SERVER;
                }else if(net.contains("cuc")){
                    fileServer = ServerURLProvider.EVDO_FILE_SERVER;
                }
                contentDisplayer.loadUrl("javascript:getsrc('"+fileServer+"')");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Helpers.showProgress();
            }
        });
        final SearchListView listView = new SearchListView(context, result.get("PaperList"),result.get("SearchList"));
        // Gives the list view this task, which implements AbstractTask through
        // requestSearchResult.
        listView.setTask(this);
        listView.setSearchListener(new SearchListView.SearchItemClickListener() {
            @Override
            public void onItemClick(int groupId, int position) {
                // Group 1 holds the local papers and group 2 the remote articles, as the casts
                // from getItem show.
                switch (groupId){
                    case 1:
                        Helpers.showProgress();
                        Paper paper = (Paper)listView.getItem(groupId, position);
                        Object[] objs;
                        // Argument order expected by LoadDefautlPlateDataTask: context, paper id,
                        // the shared displayer, version id.
                        objs = new Object[4];
                        objs[0] = context;
                        objs[1] = paper.getId();
                        objs[2] = contentDisplayer;
                        objs[3] = paper.getVersionId();
                        LoadDefautlPlateDataTask loadDefautlPlateDataTask = new LoadDefautlPlateDataTask();
                        loadDefautlPlateDataTask.execute(objs);
                        break;
                    case 2://文章信息
                        Helpers.showProgress();
                        final SearchArticle article = (SearchArticle)listView.getItem(groupId, position);
                        final String url;
                        if(article.getType().equals("1")){//快讯
                            final String newsFlashId = article.getNewsFlashId();
                            // Created inside the click callback on the UI thread, so handleMessage
                            // runs there and may start activities and show toasts.
                            final Handler flashHandler = new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    Helpers.closeProgress();
                                    // obj is null when the request or parse failed, because the
                                    // worker thread sends its message either way.
                                    if(msg.obj == null){
                                        Toast.makeText(context, "网络异常", 1000).show();
                                    }else{
                                        switch (msg.what){
                                            case 0:
                                                Intent contentIntent = new Intent(context, ContentActivity.class);
                                                contentIntent.putExtra("id", article.getArticleId());
                                                contentIntent.putExtra("paperName", article.getProductName());
                                                contentIntent.putExtra("title", ((FlashArticle)msg.obj).getTitle());
                                                contentIntent.putExtra("content", ((FlashArticle) msg.obj).getContents());
                                                contentIntent.putExtra("paperId", article.getProductId());
                                                contentIntent.putExtra("volumelId", article.getVolumeId());
                                                contentIntent.putExtra("plateId", article.getPlateId());
                                                contentIntent.putExtra("type", "news");
                                                contentIntent.putExtra("imageUrl", article.getImage());
                                                contentIntent.putExtra("volumel", article.getData());
                                                LauncherApplication lApplication = (LauncherApplication)context.getApplicationContext();
                                                // Keeps the intent on the application object as well
                                                // as starting it.
                                                lApplication.fromWxToappValue = contentIntent;
                                                context.startActivity(contentIntent);
                                                break;
                                        }
                                    }
                                }
                            };
                            // Logs an action with id 1016 for the flash, then fetches its detail
                            // by id off the UI thread.
                            new Thread(){
                                @Override
                                public void run() {
                                    Action action2= new Action();
                                    action2.setActionId("1016");
                                    action2.setNewsFlashId(article.getNewsFlashId());
                                    action2.setNewsFlash(article.getTitle());
                                    ActionHandler.getInstance().save(action2);
                                    ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
                                    // Registers a connection manager with the factory if none is
                                    // there yet, so later lookups find it.
                                    if(connectionManager==null){
                                        connectionManager = DefaultConnectionManager.getInstance();
                                        InstanceFactory.getInstance().add(connectionManager);
                                    }
                                    ConnectionHandler handler = connectionManager.getConnectionHandler();
                                    List<String> params = new ArrayList<String>();
                                    params.add(newsFlashId);
                                    String uri = AppNet.getLinkedNet()+"/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#";
                                    uri = Helpers.combinaStr(uri,params);
                                    FlashArticle flashArticle=null;
                                    try {
                                        InputStream is = handler.sendRequest(uri);
                                        flashArticle = LoadFlashDetailProtocol.getInstance().parse(is);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    // Sent even when flashArticle is null, so the handler always
                                    // closes the progress indicator.
                                    Message msg = flashHandler.obtainMessage(0, flashArticle);
                                    flashHandler.sendMessage(msg);
                                }
                            }.start();
                        }else if(article.getType().equals("2")){   //外部浏览器打开
                        	// Nothing is loaded for this type, so the progress indicator shown
                        	// above is closed at once.
                        	Helpers.closeProgress();
                            String articleUrl = article.getUrl();
                            Uri uri = Uri.parse(articleUrl);
                            Intent it = new Intent(Intent.ACTION_VIEW,uri);
                            context.startActivity(it);
                            
                        }else{
                            // Type "0" articles, and any others reaching here, load their detail
                            // from the stored url on a worker thread.
                            url = article.getUrl();
                            final Handler handlerDetail = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Helpers.closeProgress();
                                    if (msg.obj == null) {
                                        Toast.makeText(context, "网络异常，无数据", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Map<String, Object> datas = (Map<String, Object>) msg.obj;
                                        String content = (String) datas.get("content");
                                        Intent contentIntent = new Intent(context, ContentActivity.class);
                                        contentIntent.putExtra("id", article.getArticleId());
                                        contentIntent.putExtra("paperName", article.getProductName());
                                        contentIntent.putExtra("title", article.getTitle());
                                        contentIntent.putExtra("content", content);
                                        contentIntent.putExtra("paperId", article.getProductId());
                                        contentIntent.putExtra("volumelId", article.getVolumeId());
                                        contentIntent.putExtra("plateId", article.getPlateId());
                                        contentIntent.putExtra("type", "paper");
                                        contentIntent.putExtra("imageUrl", article.getImage());
                                        contentIntent.putExtra("volumel", article.getData());

                                        // The share link fills the template's placeholders with
                                        // product, volume and plate ids, in that order.
                                        List<String> params = new ArrayList<String>();
                                        params.add(article.getProductId());
                                        params.add(article.getVolumeId());
                                        params.add(article.getPlateId());
                                        String shareUrl = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.New_SHARE_URL, params);
                                        contentIntent.putExtra("url", shareUrl);

                                        context.startActivity(contentIntent);
                                    }
                                }
                            };
                            new Thread(){
                                @Override
                                public void run() {
                                    Action action3= new Action();
                                    action3.setActionId("1016");
                                    action3.setProductId(""+article.getProductId());
                                    action3.setProduct(article.getProductName());
                                    action3.setArticleId(article.getArticleId());
                                    action3.setArticle(article.getTitle());
                                    // Logged with id 1016 like the flash branch, but with product
                                    // and article fields filled instead.
                                    ActionHandler.getInstance().save(action3);
                                    Map<String, Object> datas = DataFactory.getInstance().loadArticleDetail(context, url);
                                    // The message is sent even when datas is null, and the handler
                                    // reports that case with a toast.
                                    Message msg = handlerDetail.obtainMessage();
                                    msg.obj = datas;
                                    handlerDetail.sendMessage(msg);
                                }
                            }.start();

                        }

                        break;
                }
            }
        });
        // Scrolls to the top before replacing the contents, so the new list is not shown at the
        // old offset.
        scrollView.scrollTo(0,0);
        scrollView.removeAllViews();
        scrollView.addView(listView);
    }
    /**
     * Back handling for the displayer: shows the container's first child, releases the displayer,
     * then removes the container's last child.
     */
    private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {
        @Override
        public void onScaleClick() {
        }

        @Override
        public void onBackClick(Context context) {
            Helpers.showStatus();
            // Does nothing when the container is empty, so a repeated back click does not throw.
            if(container.getChildAt(0)!=null){
                container.getChildAt(0).setVisibility(View.VISIBLE);
                container.getChildAt(0).requestFocus();
                contentDisplayer.release();
                container.removeViewAt(container.getChildCount()-1);
            }
        }
    };
    
    /**
     * Returns false as soon as a history row's name equals content, and true otherwise, including
     * for empty history or null content. A Cursor with no rows is after-last once moveToFirst
     * fails, so the loop never runs.
     */
    public Boolean judge(String content){
    	Boolean flag = true;
    	 Cursor c = searchHistoryDB.queay();
    	 c.moveToFirst();
         while (!c.isAfterLast()) {
        	 if(c.getString(c.getColumnIndex("name")).equals(content)){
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
