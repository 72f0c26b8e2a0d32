/*
 * Posts a comment to the comment server as a UTF-8 form and reports whether the server accepted
 * it. post builds thirteen form fields from the map and sends them to CommentS_SERVER plus
 * "/app/saveComment.do". It returns true only when the reply's "data" value, parsed again as JSON,
 * has resultCode "0"; every other outcome returns false. getInstance stores the Context in a
 * static field and returns the shared instance, though the static post uses neither.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;

import com.lz.activity.langfang.core.ServerURLProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SendCommentRequest {

	public static Context context;
	public static SendCommentRequest instance = new SendCommentRequest();
	public static SendCommentRequest getInstance(Context _context) {
		context = _context;
		return instance;
	}
	/**
	 * All thirteen keys must be present with non-null values, since toString is called on each. A
	 * missing one throws a NullPointerException, which the outer catch logs before false is
	 * returned.
	 */
	public static Boolean post(HashMap map){
    	HttpClient httpClient = new DefaultHttpClient();
		// DefaultHttpClient ignores the JVM's http.proxyHost, so the proxy is set here from it.
		if (System.getProperty("http.proxyHost") != null) {
			// The proxy port falls back to 80 when http.proxyPort is unset.
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(
					System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
		}
    	HttpPost httpPost = new HttpPost(ServerURLProvider.CommentS_SERVER+"/app/saveComment.do"); 
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");  
        String result = null;
        String result_final = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();		 
            parameters.add(new BasicNameValuePair("registerId", map.get("registerId").toString()));  
            parameters.add(new BasicNameValuePair("ownerUserId", map.get("ownerUserId").toString()));
            parameters.add(new BasicNameValuePair("ownerUserName", map.get("ownerUserName").toString()));
            parameters.add(new BasicNameValuePair("content", map.get("content").toString()));
            parameters.add(new BasicNameValuePair("infoId",  map.get("infoId").toString()));
            parameters.add(new BasicNameValuePair("infoType", map.get("infoType").toString()));
            parameters.add(new BasicNameValuePair("platformId", map.get("platformId").toString()));
            parameters.add(new BasicNameValuePair("infoTitle", map.get("infoTitle").toString()));
            parameters.add(new BasicNameValuePair("infoDetailUrl", map.get("infoDetailUrl").toString() ));
            parameters.add(new BasicNameValuePair("targetUserId", map.get("targetUserId").toString()));
            parameters.add(new BasicNameValuePair("targetUserName",  map.get("targetUserName").toString()));
            parameters.add(new BasicNameValuePair("parentId",  map.get("parentId").toString()));
            parameters.add(new BasicNameValuePair("rootNodeId",  map.get("rootNodeId").toString()));
            
            HttpEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");  
            httpPost.setEntity(entity);  
            // execute blocks until the reply arrives, so on Android this must run off the main
            // thread.
            HttpResponse httpResponse = httpClient.execute(httpPost);  
            HttpEntity entityresponse = httpResponse.getEntity();
            
			if (entityresponse == null) {
				System.out.println("服务器无响应！");
				return false;
			} else {
				result = EntityUtils.toString(entityresponse, "utf-8");
				System.out.println(result);
				if( result == null  ){
					return false;
				}
				JSONObject result_obj;
				
				try {					
					// For a body like {"data":"{\"resultCode\":\"0\"}"}, the inner string is
					// parsed and "0" gives true. Any parse failure or a missing key is swallowed,
					// and false is returned.
					result_obj = new JSONObject(result); 
					result_obj = new JSONObject(result_obj.getString("data"));
					result_final = result_obj.getString("resultCode");
					if (result_final != null && result_final.equals("0") ){
						return true;
					}				
				} catch (Exception e) {
				}
			}
        }
       	catch (Exception e) {
       		e.printStackTrace();
        }  
        finally {
        	// Runs on every path, including the early returns, so the client's connections are
        	// always released.
        	httpClient.getConnectionManager().shutdown();
        }	
		return false;
	}
	
	/**
	 * Copies the stream into memory in 1024-byte chunks and decodes it with the platform default
	 * charset. On an IOException the empty string is returned, because jsonString is assigned only
	 * after the loop finishes.
	 */
	private static String ConvertStream2Json(InputStream inputStream) {
		String jsonString = "";
		// ByteArrayOutputStream相当于内存输出流
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// 将输入流转移到内存输出流中
		try {
			while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, len);
			}
			// 将内存流转换为字符串
			jsonString = new String(out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
}
