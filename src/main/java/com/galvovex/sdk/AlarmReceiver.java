/*
 * Collects queued analytics events from the local SQLite table and uploads them in one batch
 * request. For each AppEvents constant the whole cursor is scanned. The non-empty columns of every
 * matching row go through SetParamsListSend.Listsetmap to become one JSON object, and these
 * objects are grouped under the event's interface name. A Task sends the batch on a single-thread
 * executor while the caller waits up to five seconds, and rows are deleted only after a result
 * comes back.
 */
package com.galvovex.sdk;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 批量事件发送广播
 */
public class AlarmReceiver {
	private static final String TAG = "REC";

	/**
	 * Nothing is sent when no row's urlsign matches an AppEvents name.
	 */
	public static void  onReceive(final Context context)  {	
		Log.i(TAG, "收到发送事件数据的广播");
		String sendJson="";
		int countint=0;	
		DBAdapter db =  new DBAdapter(context); 
		db.open();
		Cursor c =null;
		// Holds the ids of rows whose JSON went into sendJson; it is filled per type at the end of
		// each outer pass, so the later delete removes just what was sent.
		final List<Long> sentIds = new ArrayList<Long>();
		try{
			c= db.getAllContacts();
			String jsontemp;
			String sendtype;
			String jsonandtype;
			// Each constant's string form is matched against urlsign, so rows whose urlsign names
			// no constant are never sent or deleted.
			for (final AppEvents type : AppEvents.values()) {
			    sendtype=String.valueOf(type);
			    jsontemp="";
			    jsonandtype="";
			    List<Long> typeIds = new ArrayList<Long>();
			    //循环查询数据库中对应的事件
			    while (c.moveToNext()) {
			    	final String urlsign = c.getString(c.getColumnIndex("urlsign"));
					//如果当前指针查询到指定的事件，则进行处理
			    	if (sendtype.equals(urlsign)) {
			    		Map<String, Object> map = new HashMap<String, Object>();
				    	final String id = c.getString(c.getColumnIndex("_id"));
				    	final String uid = c.getString(c.getColumnIndex("uid"));
						final String version = c.getString(c.getColumnIndex("v"));
						final String mainVersion = c.getString(c.getColumnIndex("mainVersion"));
						final String cname = c.getString(c.getColumnIndex("cname"));
						final String aid = c.getString(c.getColumnIndex("aid"));
						final String bid = c.getString(c.getColumnIndex("bid"));
						final String rt = c.getString(c.getColumnIndex("rt"));
						final String rule_view = c.getString(c.getColumnIndex("rule_view"));
						final String param_view = c.getString(c.getColumnIndex("param_view"));
						String row = c.getString(c.getColumnIndex("row"));
						final String rtype = c.getString(c.getColumnIndex("rtype"));
						final String etime = c.getString(c.getColumnIndex("etime"));
						final String rule = c.getString(c.getColumnIndex("rule"));
						final String attrs = c.getString(c.getColumnIndex("attrs"));
						final String separator = c.getString(c.getColumnIndex("separator"));
						final String debug = c.getString(c.getColumnIndex("debug"));
						// Empty strings are left out of the map, but a null column is not equal to
						// "" and is put as a null value.
						if(!"".equals(uid)){map.put("uid", uid);}
						if(!"".equals(version)){map.put("v", version);}
						if(!"".equals(mainVersion)){map.put("mainVersion", mainVersion);}
						if(!"".equals(cname)){map.put("cname", cname);}
						if(!"".equals(aid)){map.put("aid", aid);}
						if(!"".equals(rt)){map.put("rt", rt);}
						if(!"".equals(rule_view)){map.put("rule_view", rule_view);}
						if(!"".equals(param_view)){map.put("param_view", param_view);}
						// row must hold an integer string; parseInt throws otherwise and the scan
						// jumps to the catch below.
						if(!"".equals(row)){map.put("row", Integer.parseInt(row));}
						if(!"".equals(rtype)){map.put("rtype", rtype);}
						if(!"".equals(rule)){map.put("rule", rule);}
						// For nofavarticle in any letter case, attrs is parsed into a JSON object
						// and sent as keywords; every other type sends attrs as the raw string.
						if ("nofavarticle".equalsIgnoreCase(sendtype) ){
							if( !"".equals(attrs)){
								JSONObject _json=JSONObject.parseObject(attrs);
								map.put("keywords", _json);
							}
						}else{
							if( !"".equals(attrs)){map.put("attrs", attrs);}
						}
						if(!"".equals(separator)){map.put("separator", separator);}
						if(!"".equals(debug)){map.put("debug", debug);}
						Map<String, Object> maptemp = new HashMap<String, Object>();
						SetParamsListSend setmap = new SetParamsListSend();
						// etime and bid are not in the map; they are handed to Listsetmap
						// separately, along with the event name.
						maptemp = setmap.Listsetmap(context,sendtype,etime,bid,map);
						// The count is taken as the row is added. It becomes the "count"
						// request parameter, so it has to equal the number of objects placed in
						// data.
						countint++;
						// 完整字符串显示
						String jsonstr = JSONObject.toJSONString(maptemp);
						// Split拼接
						if (!"".equals(jsonstr)){
							// Objects are joined by commas, e.g. two rows give {...},{...}, ready
							// to sit inside a JSON array.
							if("".equals(jsontemp)){
								jsontemp = jsonstr;
							}else{
								jsontemp = jsontemp + "," + jsonstr;
							}
						}
						//记录待删除的记录，发送成功后再从数据库中删除
						typeIds.add(Long.parseLong(id));
			    	}
				}//跳出while
		    	// Only a type that matched at least one row gets a segment; the lowercase names
		    	// below are mapped to the camel-case names the interface expects, and any other
		    	// name passes unchanged.
		    	if(!"".equals(jsontemp)){
		    		//转换为接口要求的事件名称
					if(sendtype.equals("appinit")){sendtype="appInit";}
					if(sendtype.equals("appclose")){sendtype="appClose";}
					if(sendtype.equals("columnclick")){sendtype="columnClick";}
					if(sendtype.equals("articleclick")){sendtype="articleClick";}
					if(sendtype.equals("articleShow")){sendtype="articleShow";}
					if(sendtype.equals("articlecomment")){sendtype="articleComment";}
					if(sendtype.equals("articlefavorite")){sendtype="articleFavorite";}
					if(sendtype.equals("articlereturn")){sendtype="articleReturn";}	
					if(sendtype.equals("recshow")){sendtype="recShow";}	
					if(sendtype.equals("articleshare")){sendtype="articleShare";}	
					if(sendtype.equals("articleview")){sendtype="articleView";}
					if(sendtype.equalsIgnoreCase("nofavArticle")){sendtype="nofavArticle";}
					jsonandtype="\""+sendtype+"\":["+jsontemp+"]";
		    	}
		    	//需要再跳回到第一行之前，以便下个事件类型从头遍历
		    	c.moveToPosition(-1);
		    	if(!"".equals(jsonandtype)){
		    		// The type's ids join sentIds only together with its segment, keeping deletion
		    		// in step with the request body.
		    		sentIds.addAll(typeIds);
			    	if("".equals(sendJson)){
						sendJson = jsonandtype;
					}else{
						sendJson = sendJson + "," + jsonandtype;
					}
		    	}
			}			
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}finally {
			if(c != null){	
				c.close();
			}
		}
		// Closed before the network call; it is reopened below only to delete sent rows.
		db.close();
		// 批量发送的数据格式：{"事件名":[{...},{...}],"事件名":[...]}
		Log.i(TAG, "当前事件数量：" + countint);
		String url = "http://203.0.113.10/event/batchcommit";
		String _str;

		if(countint>0){
			String appid=DataAnalySdkInit.appid;
			String devid=DeviceParam.newInstance(context).devId;
			String t=String.valueOf(new Date(System.currentTimeMillis()).getTime());
			
			final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("appid",appid));		
			paramList.add(new BasicNameValuePair("dev",devid));
			paramList.add(new BasicNameValuePair("t",t));
			paramList.add(new BasicNameValuePair("count",String.valueOf(countint)));
			// Wrapping the joined segments in braces makes one JSON object, e.g.
			// {"appInit":[...],"recShow":[...]}.
			paramList.add(new BasicNameValuePair("data", "{"+ sendJson +"}"));
			Log.i(TAG, "请求url：" + url);
			Log.i(TAG, "请求参数:" + paramList.toString());

			ExecutorService executor = Executors.newSingleThreadExecutor();
			//创建一个Callable对象
			Task task = new Task(url,paramList);
			//提交Callable对象执行
			Future<String> future = executor.submit(task);	
			String info="";
			try {
				// A result of any content within five seconds counts as success; on timeout,
				// interruption or failure the rows stay in the table and are read again by the
				// next call.
				_str = future.get(5, TimeUnit.SECONDS);
				info= _str;
				db.open();
				for (Long sentId : sentIds) {
					db.deleteContact(sentId);
				}
				db.close();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			}	
			Log.i(TAG, "返回结果:" + info );
			executor.shutdown();			
		}	  
        
    }
	


}
