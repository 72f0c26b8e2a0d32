/*
 * Fetches the channel list of one group from the subscribe server and hands it to a listener.
 * doTask builds a request URL from the group id and the fixed values "10" and "0", sends it, and
 * parses the XML reply into the channels field. updateUI then passes channels, together with the
 * group id and name, to the listener. doTask must run before updateUI, because updateUI only reads
 * what doTask stored. A failed or skipped request leaves channels null.
 */
package com.lz.activity.langfang.subscribe.task;

import android.content.Context;

import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.subscribe.bean.CmsChannel;
import com.lz.activity.langfang.subscribe.protocol.SubscribeMainProtocol;
import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class Task_CmsGroup implements IServiceTask
{
	private OnTaskResultListener listener = null;
	
	private Context context = null;
	private String groupId = null;
	private String groupName = null;
	/**
	 * Stays null until a request and parse succeed, so the listener can receive null.
	 */
	private List<CmsChannel> channels = null;
	
	public Task_CmsGroup(Context _context, OnTaskResultListener _listener, String _groupId, String _groupName)
	{
		this.context = _context;
		this.listener = _listener;
		this.groupId = _groupId;
		this.groupName = _groupName;
	}
	
	
	public interface OnTaskResultListener
	{
	    public void OnTaskResult_group_channelList(List<CmsChannel> channels, String groupId, String groupName);
	}


	@Override
	public void updateUI(ServiceTask object)
	{
		if(null != listener)
		{
			listener.OnTaskResult_group_channelList(channels, groupId, groupName);
		}
	}


	@Override
	public Object doTask()
	{
		// Without an id or a context no request is made, and updateUI later reports null channels.
		if(null == groupId || groupId.isEmpty() || null == context)
		{
			return null;
		}
		
		// The values go to combinaStr in this order: group id, then "10", then "0".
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
			// The parsed map's "channels" entry is cast to ArrayList; a missing entry leaves
			// channels null.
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
		
		// Always returns null; the result travels through the channels field instead.
		return null;
	}
}
