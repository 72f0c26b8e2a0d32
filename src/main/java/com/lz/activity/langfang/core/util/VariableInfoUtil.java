/*
 * Fetches a city JSON response over HTTP, reads it as GB2312 text, and pulls fields out by the
 * positions of double-quote characters instead of parsing the JSON. cutStr refills the shared
 * static list of quote indices on each call. Each getter calls it, then takes the text between a
 * given pair of quotes. Any failure gives a fixed fallback value.
 */
package com.lz.activity.langfang.core.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VariableInfoUtil {
	
	static String afterStr=null;
	static char find='"';
	/**
	 * Positions of every double quote in the last fetched content, in order. The list is cleared
	 * at the start of each cutStr call.
	 */
	static List<Integer> integer=new ArrayList<Integer>();
	
	public final static String cutStr(){
		StringBuffer sb = null;
		integer.clear();
		try {
			InputStream input=getInpuStringByURL();
			sb=new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(input,"gb2312"));
			String data=null;
			while((data=br.readLine())!=null){
				sb.append(data);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		String content=null;
		// If the stream is null on a non-200 response, the reader throws after sb already exists,
		// so content becomes an empty string and no indices are recorded.
		if(sb!=null){
			content=sb.toString().trim();
		}
		// 记录每个双引号的位置，供后面截取字段使用
		if(content!=null&&content.length()>0){
			int count=0;
			for(int i=0;i<content.length(); i++ ){
				if(content.charAt(i)==find){
					count++;
					integer.add(i);
				}
			}
		}
		return content;
	}
	
	
	public static String getCIP(){
		String cip=null;
		try {
			String content=cutStr();
			// Quote indices 2 and 3 enclose the second quoted value. For {"k": "v"} the quotes sit
			// at 1, 3, 6 and 8, so substring(7, 8) gives "v". Null content or fewer than four
			// quotes throws into the catch.
			cip=content.substring(integer.get(2)+1, integer.get(3));
			
		} catch (Exception e) {
			// Any exception, including a failed fetch or too few quotes, returns this fixed value.
			cip="203.0.113.82";
			e.printStackTrace();
		}
		
		return cip;
	}
	
	public static String getCID(){
		String cid=null;
		try {
			String content=cutStr();
			// Quote indices 6 and 7 enclose the fourth quoted value. Each getter fetches the page
			// again.
			cid=content.substring(integer.get(6)+1, integer.get(7));
			
		} catch (Exception e) {
			cid="320100";
			e.printStackTrace();
		}
		
		return cid;
	}

	public static String getCNAME(){
		String cname=null;
		try {
			String content=cutStr();
			cname=content.substring(integer.get(10)+1, integer.get(11));
			
		} catch (Exception e) {
			cname="江苏省南京市";
			e.printStackTrace();
		}
		
		return cname;
	}
	

	public static InputStream getInpuStringByURL() throws Exception {
		String urlPath = "http://pv.sohu.com/cityjson";
      URL url = new URL(urlPath);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setRequestProperty("Content-Type", "text/html;charset=gb2312");
      conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
      conn.setRequestProperty("Charset", "gb2312");
      // Any status other than 200 returns null, and cutStr then ends up with empty content.
      if (conn.getResponseCode() == 200) {
          InputStream inputStream = conn.getInputStream();
          return inputStream ;
      }
      
      return null;
	}

}
