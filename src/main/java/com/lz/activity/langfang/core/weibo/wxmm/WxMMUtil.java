/*
 * Static helpers that build WeChat share requests and send them through a caller-supplied API: one
 * sends a file, one sends an image, and one sends a webpage that may carry an image. Each picks
 * the timeline when isFriend is true and a chat session otherwise. Each tags its request with a
 * transaction id built from a type and the current time.
 */
package com.lz.activity.langfang.core.weibo.wxmm;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.lz.activity.langfang.core.util.HelperPicture;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

public class WxMMUtil {
    /**
     * Shares the file at path as a file object titled with content; a missing file only shows a
     * toast and nothing is sent.
     */
    public static void sendWxFlash(String path, String content, Context context, IWXAPI api, boolean isFriend) {
    	File file = new File(path);
		if (!file.exists()) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
		} else {
			WXFileObject imgObj = new WXFileObject();
			imgObj.filePath = path;
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = content;
			msg.mediaObject = imgObj;
			
			// The thumbnail is taken from the file itself; a file that does not decode as a bitmap
			// is sent without one.
			Bitmap bmp = HelperPicture.getBtimap(path);
			if (bmp != null) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 130, 130, true);
				bmp.recycle();
				msg.thumbData = CheckWxMMUtil.bmpToByteArray(thumbBmp, true);
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
    }
    
    /**
     * Same flow as sendWxFlash but wraps the file in an image object, so WeChat receives it as a
     * picture rather than a file.
     */
    public static void sendWxFriendFlash(String path, String content, Context context, IWXAPI api, boolean isFriend) {
    	File file = new File(path);
		if (!file.exists()) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
		} else {
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(path);
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = content;
			msg.mediaObject = imgObj;
			
			Bitmap bmp = HelperPicture.getBtimap(path);
			if (bmp != null) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 130, 130, true);
				bmp.recycle();
				msg.thumbData = CheckWxMMUtil.bmpToByteArray(thumbBmp, true);
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
    }
    
    /**
     * content must contain "http": text before it is the title and the rest the URL; otherwise
     * substring throws to the caller. The description is cut to 512 characters.
     */
    public static void sendWxNew(String path, String content, Context context, IWXAPI api,      		
    		boolean isFriend, String pageContents) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.substring(content.indexOf("http"));
        
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.substring(0, content.indexOf("http"));
        if (pageContents.length() >= 512) {
        	pageContents = (String) pageContents.subSequence(0, 512);
        }
        msg.description = pageContents;
        File file = new File(path);
        // When the file exists, mediaObject is set to an image object in place of the webpage
        // built above, with a 140x140 thumbnail; with no file the webpage object stays.
        if (file.exists()) {
        	WXImageObject imgObj = new WXImageObject();
        	imgObj.setImagePath(path);
			Bitmap bmp = HelperPicture.getBtimap(path);
			if (bmp != null) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 140, 140, true);
				bmp.recycle();
				msg.thumbData = CheckWxMMUtil.bmpToByteArray(thumbBmp, true);
			}
			msg.mediaObject = imgObj;
        }
        
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
	
	/**
	 * Returns the type followed by the current millisecond clock, or just the clock for a null
	 * type.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
