/*
 * Runs the same group channel fetch as an AsyncTask with a progress dialog. onPreExecute shows the
 * dialog on the UI thread. doInBackground sends the group query and parses the XML reply into
 * channels. onPostExecute dismisses the dialog, shows a toast when nothing came back, and passes
 * the channels to the listener. The listener is set only through setListener; without it
 * onPostExecute just closes the dialog.
 */
package com.lz.activity.langfang.subscribe.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.subscribe.bean.CmsChannel;
import com.lz.activity.langfang.subscribe.protocol.SubscribeMainProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class Task_CmsGroup_Asyn extends AsyncTask<Integer, Void, String>
{
	private OnTaskResultListener listener = null;
	
	private Context context = null;
	private String groupId = null;
	private String groupName = null;
	private List<CmsChannel> channels = null;
	
	protected ProgressDialog dialog;
	
	
	public Task_CmsGroup_Asyn(Context _context, String _groupId, String _groupName)
	{
		this.context = _context;
		this.groupId = _groupId;
		this.groupName = _groupName;
	}
	
	
	public interface OnTaskResultListener
	{
	    public void OnTaskResult_group_channelList(List<CmsChannel> channels, String groupId, String groupName);
	}
	
	
	@Override
    protected void onPreExecute()
	{
        super.onPreExecute();
        
        // The dialog field set here is read in onPostExecute, which AsyncTask always runs after
        // onPreExecute.
        dialog = new ProgressDialog(context, 1);
        dialog.setMessage("正在加载...");
        dialog.show();
    }
	
	
	@Override
	protected String doInBackground(Integer... params)
	{
		// An early return still reaches onPostExecute, which then shows the no-data toast and
		// reports null channels.
		if(null == groupId || groupId.isEmpty() || null == context)
		{
			return null;
		}
		
		ArrayList<String> param = new ArrayList<String>();
		param.add(groupId);
		param.add("10");
		param.add("0");
		
		String url = RequestURLProvider.BaseUrl_Subscribe_8775 + 
				Helpers.combinaStr(RequestURLProvider.Search_Group, param);
		System.out.println("url: "+url);
		
		try
		{
			InputStream in = UpgradeHttpconnection.getInstance().sendRequest(url); 

			// 解析返回值是xml文件的数据
			SubscribeMainProtocol protocol = SubscribeMainProtocol.getInstance();
			// Network, IO and XML errors are only printed, leaving channels as it was (null on a
			// fresh task).
			channels = (ArrayList<CmsChannel>) protocol.parse(in).get("channels"); 
		}
		catch (ConnectionException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		
		// The String result is unused; onPostExecute reads the channels field.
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
        
        if(null != listener)
		{
        	// Null and empty lists both show the toast, but the listener is still called with that
        	// value, so it must handle null.
        	if(null == channels || channels.size() == 0)
    		{
        		Toast toast=Toast.makeText(context, "没有数据", Toast.LENGTH_LONG);
            	toast.show();
    		}
        	
			listener.OnTaskResult_group_channelList(channels, groupId, groupName);
		}
	}
	
	
	public void setListener(Fragment fragment)
	{
		// Throws ClassCastException if the fragment does not implement OnTaskResultListener.
		listener = (OnTaskResultListener)fragment;
	}
}
