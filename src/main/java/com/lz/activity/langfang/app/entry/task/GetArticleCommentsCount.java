/*
 * Fetches the comment count of one article from the comment server and hands it to an activity
 * listener. doTask builds the request from the bean's id, reads the response as JSON and stores
 * data.totalNum in count. updateUI then passes count to the listener. Any failure leaves count at
 * its previous value, which is "0" at first.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;

import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;
import com.lz.activity.langfang.subscribe.task.DownLoadaMysubscribe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleCommentsCount implements IServiceTask{

	private TaskResultListener mListener = null; 
	private Context mContext = null;
	private String type = null;
	/**
	 * Written by doTask and read by updateUI, so updateUI reports "0" unless an earlier doTask
	 * succeeded.
	 */
	private String count = "0";
	private String in_str="";
	private NewsAcLifesParent bean = null;
	
	public interface TaskResultListener{
		void onTaskResult_Detail(String count);
	}
	
	public GetArticleCommentsCount(Context context,NewsAcLifesParent bean){
		this.mContext = context;	
		this.bean = bean;
	}
	
	public void setListener(Activity activiy){
		// The activity must implement TaskResultListener, otherwise this cast throws a
		// ClassCastException.
		this.mListener = (TaskResultListener) activiy;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public void setParams(){}

	@Override
	public void updateUI(ServiceTask object) {
		if(mListener != null){mListener.onTaskResult_Detail(count);}		
	}

	@Override
	public Object doTask() {

		// The bean id and two "1" values fill the article_comments_count template in that order.
		List<String> param = new ArrayList<String>();
		param.add(bean.id);
		param.add("1");
		param.add("1");
		String url = ServerURLProvider.CommentS_SERVER + Helpers.combinaStr(RequestURLProvider.article_comments_count, param);
		
		try{
			System.out.println(url);
			InputStream in = DownLoadaMysubscribe.getInstance().sendRequest(url);
			if(in != null) {
				in_str = ConvertStream2Json(in);
				// An empty body is treated as no data and leaves count unchanged.
				if(in_str != null && !in_str.isEmpty()) {
					System.out.println(in_str);
					JSONObject jData = new JSONObject(in_str);
					JSONObject jsonData = jData.getJSONObject("data");
					if(jsonData!=null && (!jsonData.isNull("totalNum"))) {
						count = jsonData.getString("totalNum");
					}
				}
			}
		}catch(ConnectionException e){
		}catch(RuntimeException e){e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace();}
		
		return null;
	}

	
	/**
	 * Reads the stream to its end and decodes the bytes with the platform default charset. On an
	 * IOException it returns "", which doTask skips.
	 */
	private static String ConvertStream2Json(InputStream inputStream){
		String jsonStr = "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, len);
			}

			jsonStr = new String(out.toByteArray());
		} catch (IOException e) {e.printStackTrace();}
		return jsonStr;
	}

}
