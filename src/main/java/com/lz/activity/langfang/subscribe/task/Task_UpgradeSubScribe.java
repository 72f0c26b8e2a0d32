/*
 * Cancels or creates one subscription on the subscribe server in the background, as chosen by
 * setAction, and reports the outcome to a listener. For a cancel, the item's uniqueId is
 * URL-encoded and sent to Cancel_SUBSCRIBE. For an add, the MAC address, the phone number (when
 * logged in), "10", the encoded group name and the group id are sent to GET_SUBSCRIBE. Both
 * replies are XML, read with a pull parser for resCode and resDesc. setAction must be called
 * before execute, since every phase branches on isDelete.
 */
package com.lz.activity.langfang.subscribe.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Xml;

import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.subscribe.bean.SubscribeItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Task_UpgradeSubScribe extends AsyncTask<Integer, Void, String> 
{
	private OnFragmentInteractionListener listener = null;
	private Context context = null;
	private SubscribeItem item = null;
	/**
	 * True selects cancel and false selects add; the default is false, so without setAction the
	 * task adds.
	 */
	private boolean isDelete = false;
	/**
	 * Only the flag for the chosen action is set in a run; both stay false on any network or parse
	 * failure.
	 */
	private boolean deleteOK = false;
	private boolean addOK = false;
   protected ProgressDialog dialog;
   
   /**
    * Used only as a holder for the resCode text before it is copied into the local resCode.
    */
   Message message = new  Message();
   PersonCenter_Member member;
   PersonCenter_lHandler pHandler;
   /**
    * Stays "" when the user is not logged in, so the add request then sends an empty phone value.
    */
   String telNumber ="";
   
   public interface OnFragmentInteractionListener
   {
	    public void onFragmentInteraction_deleteSubscribe(boolean isOK, SubscribeItem item);
	    public void onFragmentInteraction_addSubscribe(boolean isOK, SubscribeItem item);
   }
   
   public  Task_UpgradeSubScribe(Context _context, SubscribeItem _item)
   {
	      context = _context;
	      item = _item;
	}
	    
	    public void setAction(boolean action)
	    {
	    	isDelete = action;
	    }
	    
	    @Override
	    protected void onPreExecute()
	    {
	        super.onPreExecute();
	        // The branches differ only in the dialog text; both create the dialog that
	        // onPostExecute dismisses.
	        if(isDelete == true)
	        {
	        	 dialog = new ProgressDialog(context, 1);
	             dialog.setMessage("正在取消订阅...");
	             dialog.show();
	        }
	        else if(isDelete == false)
	        {
	        	 dialog = new ProgressDialog(context, 1);
	        	 dialog.setMessage("正在订阅...");
	             dialog.show();
	        }
	       
	    }
	    
	    @Override
	    protected String doInBackground(Integer... params) 
	    {
	    	if(isDelete == true)
	    	{
    		     ArrayList<String> param = new ArrayList<String>();
     		     String uniqueId = item.uniqueId;
     			 String xmlUTF8 = "";
     			 try 
     			 {
     				 String xmlStr = uniqueId.toString();
     				 xmlStr =new String(xmlStr.getBytes("UTF-8"));
     				// UTF-8 is a charset every Java platform must support, so the catch does not
     				// fire in practice; if it did, an empty id would be sent.
     				xmlUTF8 = URLEncoder.encode(xmlStr, "UTF-8");
     			 } 
     			 catch (UnsupportedEncodingException e1) 
     			 {
     					e1.printStackTrace();
     			 }
     			param.add(xmlUTF8);
 	    		String url = "http://subscribe.example:9696/" + 
     						Helpers.combinaStr(RequestURLProvider.Cancel_SUBSCRIBE, param);
 	    		     System.out.println("1111+"+url);
 	    		try 
 	    		{InputStream in = UpgradeHttpconnection.getInstance().sendRequest(url);
 				
 					XmlPullParser  parser = Xml.newPullParser(); 
   					parser.setInput(in, "utf-8");
   					   int type = parser.getEventType();
   					   String  resCode=null;
   			    	   String  resDesc=null;
   					   // Walks every parse event to the end; a later resCode or resDesc tag
   					   // overwrites an earlier value.
   					   while(type != XmlPullParser.END_DOCUMENT)
   					   {
   						    switch(type)
   						    {
   						    case  XmlPullParser.START_TAG:
   						    	String name = parser.getName();
   						    	if ("resCode".equals(name))
 								{
 									// nextText reads the element's text and leaves the parser on
 									// its END_TAG, which the following next() steps past.
 									message.obj = parser.nextText();
 									resCode = message.obj.toString();
 									
 								} 
 								if ("resDesc".equals(name))
 								{
 									 resDesc = parser.nextText();
 								}
   						    }
   						  type = parser.next();
   						System.out.println(resCode+"+"+resDesc);
   					   }
   					// Success needs resCode "0" and the exact cancel-success description; for
   					// example, "0" with any other description still gives false.
   					deleteOK = "0".equals(resCode)&& "退订成功".equals(resDesc)?true:false;
 				} 
 				catch (ConnectionException e) 
 				{
 					e.printStackTrace();
 				}
 				catch (XmlPullParserException e) 
 				{
 					e.printStackTrace();
 				} 
 				catch (IOException e) 
 				{
 					e.printStackTrace();
 				}
	    	}
	    	else
	    	{
	    		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	     		   // 获取WifiInfo实例
	     		   WifiInfo info = wifi.getConnectionInfo();
	     		  // 获得Mac地址
	     		   String  maAddress = info.getMacAddress();
	     	   // A logged-in user with no local member record returns early with addOK false, so
	     	   // onPostExecute reports a failed add.
	     	   if(SharePrefrenceUtil.getBoolean(context, "isUserLogin", false))
      		   {
		   	 	String member_id =  SharePrefrenceUtil.getString(context,"PersonCenter_Member_Id"); 
		   	 	pHandler = PersonCenter_lHandler.getInstance();
		   		member = pHandler.queryByChannelId(member_id);
		   		if (member == null) {
		   			return null;
		   		}
		   		telNumber = member.telPhone;
		   		System.out.println("telNumber1 = "+telNumber);
		   		
      		   }
	    		   ArrayList<String> param_a = new ArrayList<String>();
	    		   String groupName = item.groupName;
	    		   String xmlUTF8 = "";
	    		   
	    			try 
	    			{
	    				String xmlStr = groupName.toString();
	    				xmlStr =new String(xmlStr.getBytes("UTF-8"));
	    				xmlUTF8 = URLEncoder.encode(xmlStr, "UTF-8");
	    			} 
	    			catch (UnsupportedEncodingException e1) 
	    			{
	    				e1.printStackTrace();
	    		    }
	    		   // These five values go to combinaStr in this order: MAC, phone, "10", encoded
	    		   // group name, group id.
	    		   param_a.add(maAddress);
	    		   param_a.add(telNumber);
	    		   param_a.add("10");
	    		   param_a.add(xmlUTF8);
	    		   param_a.add(item.groupId);
	    		   System.out.println(item.groupName);
	   	 	       System.out.println("telNumber2 = "+telNumber);
	    		String url_a = "http://subscribe.example:9696/" + 
        				Helpers.combinaStr(RequestURLProvider.GET_SUBSCRIBE, param_a);
	    		System.out.println("telNumber123 = "+url_a);
	    		try 
	    		{
	    				InputStream in = UpgradeHttpconnection.getInstance().sendRequest(url_a);
	    				
	    				XmlPullParser  parser = Xml.newPullParser(); 
	   					parser.setInput(in, "utf-8");
	   					   int type = parser.getEventType();
	   					   String  resCode=null;
	   			    	   String  resDesc=null;
	   					   while(type != XmlPullParser.END_DOCUMENT)
	   					   {
	   						    switch(type)
	   						    {
	   						    case  XmlPullParser.START_TAG:
	   						    	String name = parser.getName();
	   						    	if ("resCode".equals(name))
	 								{
	 									message.obj = parser.nextText();
	 									resCode = message.obj.toString();
	 									
	 								} 
	 								if ("resDesc".equals(name))
	 								{
	 									 resDesc = parser.nextText();
	 								}
	   						    }
	   						  type = parser.next();
	   						System.out.println(resCode+"+"+resDesc);
	   					   }
	   					// As with a cancel, success needs resCode "0" and the exact
	   					// subscribe-success description.
	   					addOK = "0".equals(resCode)&& "订阅成功".equals(resDesc)?true:false;
	    		}
	    		catch (ConnectionException e) 
	    		{
	    				e.printStackTrace();
	    		}
	    		catch (XmlPullParserException e) 
	    		{
	    				e.printStackTrace();
	    		} 
	    		catch (IOException e) 
	    		{
	    				e.printStackTrace();
	    		}
	    	}
	    	return null;
	    }
	    
	    @Override
	    protected void onPostExecute(java.lang.String result) 
	    {
	        super.onPostExecute(result);
	        // The dialog always exists here, because onPreExecute creates it for either action.
	        if (dialog.isShowing()) 
	        {
	            dialog.dismiss();
	        }
			// Without a listener the outcome is dropped once the dialog closes.
			if(listener != null)
			{
				if(isDelete == true)
				{
					listener.onFragmentInteraction_deleteSubscribe(deleteOK, item);
				}
				else if(isDelete == false)
				{
					listener.onFragmentInteraction_addSubscribe(addOK, item);
				}	
			}
	    }
	    
	    public void setListener(Fragment fragment)
	    {
	    	// Throws ClassCastException if the fragment does not implement
	    	// OnFragmentInteractionListener.
	    	listener = (OnFragmentInteractionListener)fragment;
	    }
	    
}
