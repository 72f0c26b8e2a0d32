/*
 * Fetches one page of the user's comment messages as raw text and hands it to an activity
 * listener. The caller sets type ("0", "1" or "2") and, for "1" and "2", a comment_article_all via
 * setParams, then runs doTask. doTask builds the request from the device id, the logged-in
 * member's phone number, a page size and paging values that depend on type, and keeps the response
 * body in in_str. updateUI later passes type and in_str to the listener; doTask itself always
 * returns null.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;

import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.db.bean.comment_article_all;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;
import com.lz.activity.langfang.subscribe.task.DownLoadaMysubscribe;
import com.lz.activity.langfang.ulti.Ulti;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DownLoadMyMessageTask implements IServiceTask {

	/**
	 * The listener receives the task's type as cmd and the raw response text as result.
	 */
	public interface TaskResultListener {
		public void onTaskResult_Detail(String cmd, String result);
	}

	PersonCenter_lHandler pHandler;
	PersonCenter_Member member;
	private TaskResultListener mListener = null;
	private Context mContext = null;
	private String type = null;
	/**
	 * Starts empty and is replaced only by a successful response, so after a failed request
	 * updateUI delivers the previous text again.
	 */
	private String in_str = "";
	private comment_article_all comment_article_all = null;

	/**
	 * Stays "" for users who are not logged in, so their request carries an empty phone value.
	 */
	String telNumber = "";
	String userName = "";

	public DownLoadMyMessageTask(Context context) {
		mContext = context;
	}

	public void setListener(Activity listener) {
		// The activity passed in must implement TaskResultListener, or this cast throws
		// ClassCastException.
		mListener = (TaskResultListener) listener;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setParams(comment_article_all comment_article_all) {
		this.comment_article_all = comment_article_all;
	}

	@Override
	public void updateUI(ServiceTask object) {
		// Without a type, nothing is delivered, matching doTask, which sends no request in that
		// case.
		if ((type == null) || (type.isEmpty())) {
			return;
		}

		if (mListener != null)
			mListener.onTaskResult_Detail(type, in_str);
	}

	@Override
	public Object doTask() {
		if ((type == null) || (type.isEmpty())) {
			return null;
		}

		// get phone ID
		String uid = Ulti.getInstance().getMac(mContext);
		// For a logged-in user the stored member must exist; a missing row sends no request.
		if (SharePrefrenceUtil
				.getBoolean(mContext, "isUserLogin", false)) {
			String member_id = SharePrefrenceUtil.getString(mContext,
					"PersonCenter_Member_Id");
			// get phoneNumber.
			pHandler = PersonCenter_lHandler.getInstance();
			member = pHandler.queryByChannelId(member_id);
			if (member == null) {
				return null;
			}
			telNumber = member.telPhone;
			userName = member.realName;
		} else {
			// Users who are not logged in are identified by the device id from getMac.
			userName = uid;
		}

		// Values are added in a fixed order: "1", phone number, device id, page size "10", then
		// three type-specific values (pageTime, pageIndex, commentId) that are combined with
		// RequestURLProvider.my_message.
		List<String> param = new ArrayList<String>();

		param.add("1");
		param.add(telNumber);
		param.add(uid);
		// pageSize
		param.add("10");

		// Type "0" asks for the first page, with empty pageTime and commentId.
		if (type.equals("0")) {
			param.add("");
			// pageIndex
			param.add("1");
			// commentId
			param.add("");

			String requestUrl = ServerURLProvider.CommentS_SERVER
					+ Helpers.combinaStr(RequestURLProvider.my_message, param);

			InputStream inputStream = null;

			try {
				System.out.println(requestUrl);
				inputStream = DownLoadaMysubscribe.getInstance().sendRequest(
						requestUrl);
				if (inputStream != null) {
					in_str = ConvertStream2Json(inputStream);
					System.out.println(in_str);
				}
			} catch (ConnectionException e) {

			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		} else if (type.equals("1")) {
			// pageTime
			param.add(URLEncoder.encode(comment_article_all.cmment_first.auditTime));
			// pageIndex
			param.add("3");
			// commentId
			param.add(comment_article_all.cmment_first.commentId);

			String requestUrl = ServerURLProvider.CommentS_SERVER
					+ Helpers.combinaStr(RequestURLProvider.my_message, param);
			InputStream inputStream = null;
			try {
				System.out.println(requestUrl);
				inputStream = DownLoadaMysubscribe.getInstance().sendRequest(
						requestUrl);
				if (inputStream != null) {
					in_str = ConvertStream2Json(inputStream);
					System.out.println(in_str);
				}

			} catch (ConnectionException e) {
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

		} else if (type.equals("2")) {
			// pageTime
			param.add(URLEncoder.encode(comment_article_all.cmment_first.auditTime));
			// pageIndex
			param.add("2");
			// commentId
			param.add(comment_article_all.cmment_first.commentId);

			String requestUrl = ServerURLProvider.CommentS_SERVER
					+ Helpers.combinaStr(RequestURLProvider.my_message, param);
			InputStream inputStream = null;
			try {
				System.out.println(requestUrl);
				inputStream = DownLoadaMysubscribe.getInstance().sendRequest(
						requestUrl);
				if (inputStream != null) {
					in_str = ConvertStream2Json(inputStream);
					System.out.println(in_str);
				}

			} catch (ConnectionException e) {

			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads the whole stream into memory and decodes it with the platform default charset. An
	 * IOException returns "", since jsonStr is assigned only after the loop completes.
	 */
	private static String ConvertStream2Json(InputStream inputStream) {
		String jsonStr = "";
		// ByteArrayOutputStream相当于内存输出流
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// 将输入流转移到内存输出流中
		try {
			// Each chunk is written using the count read returns, so a 2500-byte body is copied as
			// 1024, 1024 and 452 bytes, and -1 ends the loop.
			while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, len);
			}
			jsonStr = new String(out.toByteArray());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return jsonStr;
	}
}
