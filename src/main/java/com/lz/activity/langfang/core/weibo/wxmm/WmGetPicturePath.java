/*
 * Background task that shares a web page to WeChat with a thumbnail picture. It resolves a picture
 * URL either directly or through WeiboSharePicLogic, downloads it into the logo cache if it is not
 * already there, and builds a webpage message whose title and URL are split out of the share text.
 * It then sends the message through the supplied API. onPreExecute has to run first, because it
 * creates the webpage and message objects that doInBackground fills in. A null result makes
 * onPostExecute show a retry toast and signal the hosting activity's handler.
 */
package com.lz.activity.langfang.core.weibo.wxmm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.logic.WeiboSharePicLogic;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.util.HelperPicture;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.core.weibo.sina.ui.WeiboBaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

public class WmGetPicturePath extends AsyncTask<Object, Integer, String> {
	
	private Context context;
	
	private String plateId = null;
	
	String content;
	
	IWXAPI api;
	
	boolean isFriend;
	
	String pageContents;
	
	WXWebpageObject webpage;
	
	WXMediaMessage msg;
	
	/**
	 * Runs on the UI thread before doInBackground and builds msg around webpage, whose URL is
	 * filled in later.
	 */
	protected void onPreExecute() {
        super.onPreExecute();
        webpage = new WXWebpageObject();
        msg = new WXMediaMessage(webpage);
    }
	
	@Override
	protected String doInBackground(Object... params) {
		
		// Parameters are positional: context, plate id or http URL, share text, IWXAPI, Boolean
		// timeline flag, and page description; a missing or wrongly typed entry throws here.
		context = (Context)params[0];
		
		plateId = (String)params[1];
		
		content = (String)params[2];
		
		api = (IWXAPI)params[3];
		
		isFriend = (Boolean)params[4];
		
		pageContents = (String)params[5];
		
		String result = null;
		
		// With no plate id nothing is sent, and the null result makes onPostExecute show the retry
		// toast.
		if (plateId == null) {
			return result;
		} else {
			String path = null;
			if (plateId.startsWith("http://")) {
				path = plateId;
			} else {
			// 热点id存在情况
				ArrayList<String> listForObj = new ArrayList<String>();
				listForObj.add(plateId);
				
				@SuppressWarnings("unchecked")
				Map<String, Object> map = ((Map<String, Object>) WeiboSharePicLogic.getInstance().logic(context, listForObj));
				if (map != null && map.get("product") != null && ((Paper)map.get("product")).getLogoPath() != null) {
					path = ((Paper)map.get("product")).getLogoPath();
				}
			}
			System.out.println("weixin:"+path);
			File file = null;
			String name;
			if (path != null) {
				name = path.substring(path.lastIndexOf("/")+1 , path.length());
				file = new File(FileDirProvider.PAPER_LOGO_CACHE, name);
				if (file != null && !file.exists()) {
					ConnectionManager connectionManager = DefaultConnectionManager.getInstance();
					InstanceFactory.getInstance().add(connectionManager);
					ConnectionHandler connectionHandler = connectionManager.getConnectionHandler();
					InputStream picStream = null;
					File fileWStream = null;
					try {
						picStream = connectionHandler.sendRequest(path);
							if(!file.exists()) {
								if (picStream != null) {
									fileWStream = new File(file.getPath());
									Helpers.createNewFile(fileWStream);
									OutputStream output = new FileOutputStream(fileWStream);
									byte []buffer = new byte[1024];
									int temp = 0;
									while((temp = picStream.read(buffer))>0) {
										output.write(buffer, 0, temp);
									}
									if (picStream != null) {
										picStream.close();
									}
									if (output != null) {
										output.close();
									}
									
									// A download that does not decode as a bitmap is deleted, so
									// the existence check will fetch it again next time instead of
									// reusing a broken cache entry.
									Bitmap bitmap = HelperPicture.getBtimap(fileWStream);
									if (bitmap == null) {
										fileWStream.delete();
									} else {
										bitmap.recycle();
									}
								}
							}
						if (picStream != null) {
							picStream.close();
						}
					} catch (ConnectionException e) {
						e.printStackTrace();
						// A partly written file is removed on failure for the same reason:
						// otherwise it would count as cached.
						if (fileWStream != null) {
							fileWStream.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (fileWStream != null) {
							fileWStream.delete();
						}
					}
				}
			}
			try {
				msg.title = content.substring(0, content.indexOf("http"));
				webpage.webpageUrl = content.substring(content.indexOf("http"));
				// The description is capped at 512 characters, e.g. a 600-character text keeps its
				// first 512.
				if (pageContents.length() >= 512) {
					pageContents = (String) pageContents.subSequence(0, 512);
				}
				msg.description = pageContents;
				Bitmap bmp = null;
				
				// Falls back to the app icon when no cached picture exists, so a thumbnail is
				// still attached.
				if (file != null && file.exists()) {
					bmp = HelperPicture.getBtimap(file.getPath());
				} else {
					bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
				}
				if (bmp != null) {
					// The thumbnail is forced to 130x130 whatever the aspect ratio, and the
					// full-size bitmap is recycled once the scaled copy exists.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 130, 130, true);
					bmp.recycle();
					msg.thumbData = CheckWxMMUtil.bmpToByteArray(thumbBmp, true);
				}
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// isFriend true posts to the timeline; false sends to a chat session.
				req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				// "success" only means the request was handed to the API, not that the share
				// completed.
				result = "success";
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return result;
	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			ToastTools.showToast(context, "请重新尝试微信分享");
			// The context is cast to WeiboBaseActivity; if it is another kind, the exception is
			// caught and only the toast appears.
			try {
				((WeiboBaseActivity)context).dealHandler().sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The transaction id is the type followed by the current millisecond clock, e.g. "webpage" at
	 * 12345 ms gives "webpage12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
