/*
 * Sends a keyword search to the channel-news server in one of three modes chosen by a type string,
 * parses the reply into a list of news items, and hands that list to a listener. Callers set the
 * type, the keyword and date range, the anchor item (for "1") or the timestamp (for "2"), and the
 * listener before doTask runs. updateUI then delivers what doTask left in the articles field,
 * which is the only state passed between the two calls. Type "0" sends only fixed values; "1" also
 * sends an item's createTime and id; "2" also sends lastest_time.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;

import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;
import com.lz.activity.langfang.subscribe.task.DownLoadaMysubscribe;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchListTask implements IServiceTask {
	
			/**
			 * Must be set through setListener before updateUI runs with a non-empty type, because
			 * updateUI calls it without a null check.
			 */
			private TaskResultListener mListener = null;
			private Context mContext = null;

			private String type = null;
			private NewsChannelNews item =  null;
			/**
			 * Starts empty, so a failed request leaves an empty list for updateUI. It is replaced
			 * only when parsing returns a map, and then holds whatever the map has under
			 * newChannelNewsSet.
			 */
			private List<NewsChannelNews> articles = new ArrayList<NewsChannelNews>();
			private String startTime;
			private String endTime = "";
			private String keyword;
			private String lastest_time = "";

	       public SearchListTask(Context _context) {
	    	   
	    	   mContext = _context;
	       }

	       /**
	        * 设置监听者响应
	        * @param activity
	        */
	       public void setListener(Activity activity) {
	    	   // The activity must implement TaskResultListener, or this cast throws
	    	   // ClassCastException.
	    	   mListener = (TaskResultListener) activity;
	       }
	       
	       public void setType(String type){
	    	   this.type = type;
	       }
	       
	       public void setParams(String keyword, String startTime, String endTime){
	    	   
	    	   this.keyword = keyword;
	    	   this.startTime = startTime;
	    	   this.endTime = endTime;
	       }

	       public void setItem(NewsChannelNews item){
	    	   this.item = item;
	       }
	       
	       public void setTime(String time){
	    	   this.lastest_time = time;
	       }
			
	    	@Override
	    	public void updateUI(ServiceTask object) {
	    		
	    		// A null or empty type sends no callback, matching doTask, which does no work in
	    		// that case.
	    		if(type != null && !type.isEmpty()){
	    			
	    			mListener.onTaskResult_Detail(type, articles);
	    		}
	    		
	    	}
	    	
    			
			
			public interface TaskResultListener {

			    /**
			     * 通知主界面修改列表
			     * @param type
			     * @param articles
			     */
			    public void onTaskResult_Detail(String type, List<NewsChannelNews> articles);
			}

			@Override
			public Object doTask() {
				
				
				// A type other than "0", "1" or "2" sends no request and leaves articles as it
				// was.
				if(type != null && !type.isEmpty()){
					if(type.equals("0")){
						try {

						    ArrayList<String> params = new ArrayList<String>();
						    // These values fill the template's placeholders in list order through
						    // Helpers.combinaStr.
						    params.add("10");
						    params.add("20");
						    String urlString = RequestURLProvider.GET_NEWS_CHANNEL_LISTS_search;
						    urlString = Helpers.combinaStr(urlString, params);
						    // keyword is URL-encoded, but startTime and endTime are appended as
						    // given. A null keyword makes encode throw, and the catch below then
						    // leaves articles unchanged.
						    urlString = ServerURLProvider.CHANNELNEWS_SERVER+ urlString + "&searchKey="+URLEncoder.encode(keyword)+"&begainDate="+startTime+"&endDate="+endTime;
						    System.out.println(urlString);
				            InputStream in = DownLoadaMysubscribe.getInstance().sendRequest(urlString);

				            if (in != null) {

				                Map<String, Object> data = ArticleParse.getInstance().parse(in);

				                if (data != null) {

				                    articles = (ArrayList<NewsChannelNews>) data.get("newChannelNewsSet");
				                }
				            }
				        }
				        catch (Exception e) {
				        	e.printStackTrace();
				        }
					}
					else if(type.equals("1")){
						try {
							// item must be set for this mode; a null item throws here and the
							// request is skipped by the catch.
							System.out.println(item.createTime);
						    ArrayList<String> params = new ArrayList<String>();
						    params.add("10");
						    // Order matters for the placeholders: "10", the encoded createTime,
						    // "20", then the item id.
						    params.add(URLEncoder.encode(item.createTime));
						    params.add("20");
						    params.add(item.id);
						    String urlString = RequestURLProvider.GET_NEWS_CHANNEL_MORE_search;
						    urlString = Helpers.combinaStr(urlString, params);
						    urlString = ServerURLProvider.CHANNELNEWS_SERVER+ urlString + "&searchKey="+URLEncoder.encode(keyword)+"&begainDate="+startTime+"&endDate="+endTime;
						    System.out.println(urlString);
						    InputStream in = DownLoadaMysubscribe.getInstance().sendRequest(urlString);

				            if (in != null) {
				                Map<String, Object> data = ArticleParse.getInstance().parse(in);

				                if (data != null) {
				                    articles = (ArrayList<NewsChannelNews>) data.get("newChannelNewsSet");
				                }
				            }
				        }
				        catch (Exception e) {
				        	e.printStackTrace();;
				        }
					}
					
					else if(type.equals("2")){
						try {

						    ArrayList<String> params = new ArrayList<String>();
						    params.add("10");
						    // lastest_time defaults to "", so a refresh without setTime sends an
						    // empty value in this slot.
						    params.add(URLEncoder.encode(lastest_time));
						    params.add("20");
						    String urlString = RequestURLProvider.GET_NEWS_CHANNEL_REFRESH_search;
						    urlString = Helpers.combinaStr(urlString, params);
						    urlString = ServerURLProvider.CHANNELNEWS_SERVER+ urlString + "&searchKey="+URLEncoder.encode(keyword)+"&begainDate="+startTime+"&endDate="+endTime;
						    System.out.println(urlString);
				            InputStream in = DownLoadaMysubscribe.getInstance().sendRequest(urlString);

				            if (in != null) {

				                Map<String, Object> data = ArticleParse.getInstance().parse(in);

				                if (data != null) {

				                    articles = (ArrayList<NewsChannelNews>) data.get("newChannelNewsSet");
				                }
				            }
				        }
				        catch (Exception e) {
				        	e.printStackTrace();;
				        }
					}
					
					
				}
				// The result travels only through the articles field to updateUI, never through
				// this return value.
				return null;
			}
	    	
}
