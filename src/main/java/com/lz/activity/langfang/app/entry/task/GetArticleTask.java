/*
 * Fetches one article's detail from the channel news server and hands the parsed list to a
 * listener. doTask does the request and parsing and stores the result in articles. updateUI then
 * passes that field to the listener supplied by setListener, so it has to run after both doTask
 * and setListener.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;

import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;
import com.lz.activity.langfang.subscribe.task.DownLoadaMysubscribe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetArticleTask implements IServiceTask {
    private TaskResultListener mListener = null;
    private Context mContext = null;
 	private List<NewsChannelNews> articles =new ArrayList<NewsChannelNews>();
    private String articleId ="";

    public GetArticleTask(Context context ,String articleId){
    	this.mContext =context;
    	this.articleId =articleId;
    }

    /**
     * The activity must implement TaskResultListener, or the cast throws ClassCastException.
     */
    public void setListener(Activity activity) {
        this.mListener = (TaskResultListener) activity;
    }

    @Override
    public void updateUI(ServiceTask object) {
        mListener.onTaskResult_Detail(this.articles);
    }

    @Override
    public Object doTask() {
    	// articleId is appended to the query as is, without URL encoding.
    	String url =ServerURLProvider.CHANNELNEWS_SERVER +"/app/queryArticleDetail.do?artId="+articleId;
    	System.out.println(url);
    	 try {
             InputStream in =DownLoadaMysubscribe.getInstance().sendRequest(url);
		     if(in!=null){
		    	 Map<String, Object> data = ArticleParse.getInstance().parse(in);
		    	 if(data!=null){
		    		 // This replaces the initial empty list. If the stream is null, the parse
		    		 // yields null, or anything throws, articles keeps its previous value, and
		    		 // updateUI still delivers that value.
		    		 articles =(ArrayList<NewsChannelNews>)data.get("newChannelNewsSet");
		    	 }
		     }	    
    	 }catch (Exception e) {
		}
        return null;
    }

    public interface TaskResultListener {
        public void onTaskResult_Detail(List<NewsChannelNews> articles);
    }

}
