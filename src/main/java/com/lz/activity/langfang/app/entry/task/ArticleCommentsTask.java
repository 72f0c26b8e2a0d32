/*
 * Fetches one page of an article's comments as raw text for a listener. After building it with the
 * article bean, the caller sets the type ("0", "1" or "2") and the listener activity. For types
 * "1" and "2" it also supplies the comment_article_all whose first comment anchors the request.
 * doTask builds and sends the request URL and keeps the response text in in_str; updateUI then
 * passes the type and that text to the listener. doTask always returns null, so the text reaches
 * the listener only through in_str, and updateUI must run after doTask.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;

import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.db.bean.comment_article_all;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;
import com.lz.activity.langfang.subscribe.task.DownLoadaMysubscribe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ArticleCommentsTask implements IServiceTask {
	private TaskResultListener mListener = null;
	private Context mContext = null;
	private String type = null;

	/**
	 * Keeps the last successful response; a failed request leaves the previous value, or "" if
	 * none has succeeded.
	 */
	private String in_str="";
	private comment_article_all comment_article_all=null;
	private NewsAcLifesParent bean=null;
	public ArticleCommentsTask(Context context,NewsAcLifesParent bean){
		mContext = context;
		this.bean=bean;
	}
	
	public void setListener(Activity activity){
		// The activity must implement TaskResultListener, or this cast throws ClassCastException.
		mListener = (TaskResultListener) activity;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public void setParams(comment_article_all comment_article_all){
		this.comment_article_all=comment_article_all;
	}
	@Override
	public void updateUI(ServiceTask object) {
		// Without a type or a listener, nothing is delivered.
		if(this.type != null && !this.type.isEmpty() && mListener != null){
			mListener.onTaskResult_Detail(this.type, in_str);
		}

	}

	/**
	 * 请求文章评论列表
	 */
	@Override
	public Object doTask() {
		if(this.type != null && !this.type.isEmpty()){
			List<String> param=new ArrayList<String>();
			// The first four values are the article id followed by "1", "1", "5". Each type then
			// appends three more values.
			param.add(bean.id);
			param.add("1");
			param.add("1");
			param.add("5");
			// Type "0" sends the fifth and seventh values empty with "1" between them. Types "1"
			// and "2" fill them from cmment_first's URL-encoded auditTime and commentId, with "3"
			// or "2" between them.
			if(this.type.equals("0")){
				param.add("");
				param.add("1");
				param.add("");
				String url = ServerURLProvider.CommentS_SERVER+Helpers.combinaStr(RequestURLProvider.article_all_comments, param);
				try {
					System.out.println(url);
					// A ConnectionException is swallowed, so the listener then gets the old
					// in_str.
					InputStream in = DownLoadaMysubscribe.getInstance().sendRequest(url);
					if(in != null){
						in_str = ArticleCommentsTask.ConvertStream2Json(in);
						System.out.println(in_str);
					}
				} catch (ConnectionException e) {
				
				}catch (RuntimeException e){
				    e.printStackTrace();
				}
			}else if(this.type.equals("1")){
				// Requires setParams to have supplied a value with a non-null cmment_first;
				// otherwise a NullPointerException is thrown here, outside the try.
				param.add(URLEncoder.encode(comment_article_all.cmment_first.auditTime));
				param.add("3");
				param.add(comment_article_all.cmment_first.commentId);
				String url = ServerURLProvider.CommentS_SERVER+Helpers.combinaStr(RequestURLProvider.article_all_comments, param);
				try {
					System.out.println(url);
					InputStream in = DownLoadaMysubscribe.getInstance().sendRequest(url);
					if(in != null){
						in_str = ArticleCommentsTask.ConvertStream2Json(in);
						System.out.println(in_str);
					}
				} catch (ConnectionException e) {
				
				}catch (RuntimeException e){
				    e.printStackTrace();
				}
			}else if(this.type.equals("2")){
				param.add(URLEncoder.encode(comment_article_all.cmment_first.auditTime));
				param.add("2");
				param.add(comment_article_all.cmment_first.commentId);
				String url = ServerURLProvider.CommentS_SERVER+Helpers.combinaStr(RequestURLProvider.article_all_comments, param);
				try {
					System.out.println(url);
					InputStream in = DownLoadaMysubscribe.getInstance().sendRequest(url);
					if(in != null){
						in_str = ArticleCommentsTask.ConvertStream2Json(in);
						System.out.println(in_str);
					}
				} catch (ConnectionException e) {
				
				}catch (RuntimeException e){
				    e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	public interface TaskResultListener{
		void onTaskResult_Detail(String type,String content);
	}

	// 将输入流读取为字符串
	private static String ConvertStream2Json(InputStream inputStream) {
		// Returned as "" if an IOException occurs, since the text is built only after the whole
		// stream is read.
		String jsonStr = "";
		// ByteArrayOutputStream相当于内存输出流
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// 将输入流转移到内存输出流中
		try {
			// Copies the stream in 1024-byte chunks until read returns -1; the bytes are then
			// decoded with the platform's default charset.
			while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, len);
			}
			// 将内存流转换为字符串
			jsonStr = new String(out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonStr;
	}
}
