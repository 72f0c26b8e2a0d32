/*
 * Downloads the user's subscription list in the background and delivers it to a listener fragment.
 * When shared preferences mark the user as logged in and a local member record exists, the request
 * is keyed by the member's phone number; otherwise it uses the Wi-Fi MAC address. onPreExecute
 * shows a progress dialog. doInBackground fills items. onPostExecute dismisses the dialog and
 * calls the listener. setListener must be called before execute, because onPostExecute calls the
 * listener without a null check.
 */
package com.lz.activity.langfang.subscribe.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.subscribe.bean.SubscribeItem;
import com.lz.activity.langfang.subscribe.protocol.DownLoadMySubscribeProtol;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Task_SyncSubScribe extends AsyncTask<Integer, Void, String> 
{
	private OnTaskResultListener listener = null;
	private List<SubscribeItem> items = null;
	private Context context = null;

   protected ProgressDialog dialog;
   PersonCenter_Member member;
   PersonCenter_lHandler pHandler;
  
   String telNumber ="";
   /**
    * Holds the response stream between sendRequest and parse.
    */
   InputStream in ;
   
   public interface OnTaskResultListener
   {
	    public void onTaskResult_subscribe(List<SubscribeItem> items);
   }
   
   public Task_SyncSubScribe(Context _context){
	      context = _context;
	 }
	    
   @Override
   protected void onPreExecute()
	{
       super.onPreExecute();
       dialog = new ProgressDialog(context, 1);
   	   dialog.setMessage("正在加载....");
       dialog.show();
   }
	    
   @Override
   protected String doInBackground(Integer... params) 
	{
	   // The MAC address is read on both paths, even though only the logged-out request uses it.
	   WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	// 获取WifiInfo实例
	   WifiInfo info = wifi.getConnectionInfo();
	  // 获得Mac地址
	   String  maAddress = info.getMacAddress();
	   
	   // Login state and member id come from shared preferences; without a local member record
	   // nothing is requested.
	   if(SharePrefrenceUtil.getBoolean(context, "isUserLogin", false))
		{
		   		String member_id =  SharePrefrenceUtil.getString(context,"PersonCenter_Member_Id");
		   	 	pHandler = PersonCenter_lHandler.getInstance();
		   		member = pHandler.queryByChannelId(member_id);
		   		if (member == null) {
		   			// Returning here leaves items null; onPostExecute still calls the listener
		   			// with null.
		   			return null;
		   		}
		   		telNumber = member.telPhone;
		   		ArrayList<String> param_o = new ArrayList<String>();
		   		// Phone number, then "10", are the two values for the logged-in query.
		   		param_o.add(telNumber);
		   		param_o.add("10");
		   		String url_o = "http://subscribe.example:8775/" + 
						Helpers.combinaStr(RequestURLProvider.DownLoad_SUBSCRIBE, param_o);
		   		System.out.println("yidenglu + "+url_o);
		   		
		   		try
		   		{	
		   				in = DownLoadaMysubscribe.getInstance().sendRequest(url_o);
		   		}
		   		catch (ConnectionException e)
		   		{
		   				e.printStackTrace();
		   		}
		   		// Parse runs even after a ConnectionException, then with the earlier value of in
		   		// (null on a fresh task).
		   		items = DownLoadMySubscribeProtol.parse(in);
		} 
	   else
	   {	
	   		ArrayList<String> param = new ArrayList<String>();
	   		// The logged-out query sends the MAC address where the logged-in one sends the phone
	   		// number.
	   		param.add(maAddress);
	   		param.add("10");
	   		String url = "http://subscribe.example:8775/" + 
					Helpers.combinaStr(RequestURLProvider.DownLoad_SUBSCRIBE_Unlog, param);
	   		System.out.println("234+ "+url);
	   		try
	   		{
	   				in = DownLoadaMysubscribe.getInstance().sendRequest(url);
	   		}
	  	    catch (ConnectionException e)
	  		{
	  	 			 e.printStackTrace();
	   		}
	   		items = DownLoadMySubscribeProtol.parse(in);
	   }
	   return null;
   }
	    
   @Override
   protected void onPostExecute(java.lang.String result) 
   {
       super.onPostExecute(result);
	         
       if (dialog.isShowing()) 
        {
           dialog.dismiss();
        }
       // There is no null check here: setListener must have been called before execute, or this
       // throws.
       listener.onTaskResult_subscribe(items);
    }
   
   public void setListener(Fragment fragment)
   {
	   // Throws ClassCastException if the fragment does not implement OnTaskResultListener.
	   listener = (OnTaskResultListener)fragment;
   }
   
}
