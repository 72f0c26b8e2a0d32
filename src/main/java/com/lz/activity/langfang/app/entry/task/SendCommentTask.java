/*
 * Posts a comment or a reply to a comment and reports the result to a listener activity. The
 * caller builds the task with the comment text, then sets either a news bean (type "0") or a
 * comment_article_all to reply to (any other type), plus the listener. doTask reads the sender's
 * identity from the stored login member or, for a guest, from Ulti.getMac, builds the request map
 * and stores SendCommentRequest.post's result in is_success. updateUI later hands that flag to the
 * listener.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;

import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.db.bean.comment_article_all;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;
import com.lz.activity.langfang.ulti.Ulti;

import java.util.HashMap;

public class SendCommentTask implements IServiceTask {

	private TaskResultListener mListener = null;
	private Context mContext = null;
	private String comment = "";
	/**
	 * Written by doTask and read by updateUI; it stays false when doTask returns early or the post
	 * throws.
	 */
	private  Boolean is_success=false;
	/**
	 * Stays empty for a guest, so ownerUserId is sent as an empty string.
	 */
	String telNumber="";
	String userName = "";
	private NewsAcLifesParent bean = null;
	/**
	 * "0" comments on bean; any other value replies to comment_article_all.cmment_first. The
	 * matching setter must be called before doTask, or the field read there is null.
	 */
	private String type = "0";
	private comment_article_all comment_article_all = null;
	PersonCenter_lHandler pHandler;
	PersonCenter_Member member;
	public SendCommentTask(Context context, String comment) {

		this.mContext = context;
		this.comment = comment;
	}

	public static interface TaskResultListener {

		public void onTaskResult_Detail(Boolean success);

	}

	public void setListener(Activity act) {

		// The activity must implement TaskResultListener, or this cast throws ClassCastException.
		this.mListener = (TaskResultListener) act;
	}
	public void setParams(comment_article_all comment_article_all ) {

		this.comment_article_all = comment_article_all ;
	}
	public void setParams_bean(NewsAcLifesParent bean) {

		this.bean = bean;
	}
	public void setType(String type) {

		this.type = type;
	}

	@Override
	public void updateUI(ServiceTask object) {

		if (mListener != null) {
			mListener.onTaskResult_Detail(is_success);

		}
	}

	@Override
	public Object doTask() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Sent as registerId on every request, and used as the user name when nobody is logged in.
		String uid = Ulti.getInstance().getMac(mContext);
	    // A logged-in user is looked up by the stored member id; a missing record sends nothing,
	    // so the listener sees a failed send.
	    if(SharePrefrenceUtil.getBoolean(mContext, "isUserLogin", false)){
		    String member_id = SharePrefrenceUtil.getString(mContext, "PersonCenter_Member_Id");
			pHandler = PersonCenter_lHandler.getInstance();
		    member=pHandler.queryByChannelId(member_id);
		    if(member == null){
		    	return null;
		    }
		    telNumber = member.telPhone;
		    userName = member.realName;
	    }
	    else{
	    	userName = uid;
	    }
		if(type.equals("0")){
		    // bean.url may hold several comma-separated URLs and only the first is sent, e.g.
		    // "a.html,b.html" gives "a.html"; a URL without commas is sent whole.
		    String urlHtml=getUrls(bean.url)[0];
		    
			map.put("registerId",uid);
			map.put("ownerUserId",telNumber); 
			map.put("ownerUserName",userName);
			map.put("content", comment);
			map.put("infoId", bean.id);
			map.put("infoType","1");
			map.put("platformId","1");
			map.put("infoTitle",bean.title);
			map.put("infoDetailUrl",urlHtml);
			// A top-level comment has no target user, parent or root, so these keys are sent
			// empty.
			map.put("targetUserId","");
			map.put("targetUserName","");
			map.put("parentId","");
			map.put("rootNodeId","");
		}
		else {
			map.put("registerId",uid);
			map.put("ownerUserId",telNumber);
			map.put("ownerUserName",userName);
			map.put("content", comment);
			map.put("infoId", comment_article_all.cmment_first.infoId);
			map.put("infoType","1");
			map.put("platformId","1");
			map.put("infoTitle",comment_article_all.cmment_first.infoTitle);
			map.put("infoDetailUrl",comment_article_all.cmment_first.infoDetailUrl);
			// A reply targets the author of the replied comment, its id becomes parentId, and its
			// commentId becomes rootNodeId.
			map.put("targetUserId",comment_article_all.cmment_first.ownerUserId);
			map.put("targetUserName",comment_article_all.cmment_first.ownerUserName);
			map.put("parentId",comment_article_all.cmment_first.id);
			map.put("rootNodeId",comment_article_all.cmment_first.commentId);
			
		}
      
		System.out.println(uid+" + "+telNumber);
		try {
			 // Exceptions are dropped here, so a failed post leaves is_success at its previous
			 // value, false for a new task.
			 is_success = SendCommentRequest.post(map);
		} catch (Exception e) {
		}
		return null;
	}

	public String[] getUrls(String url) {
		String[] temp = url.split(",");
		return temp;
	}

}
