/*
 * Loads the group items below a chosen group from the local database and gives them to a listener
 * fragment. setItem and setListener must be called first. doTask then queries DBHelperImpl into
 * list, and updateUI passes list on without checking it, so the listener may get null.
 */
package com.lz.activity.langfang.subscribe.task;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.subscribe.bean.GroupItem;
import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;

import java.util.List;

public class Task_SubGroups implements IServiceTask
{
	private TaskResultListener mListener = null;
	private Context mContext = null;
	
	private List<GroupItem> list = null;
	private GroupItem item = null;
	private DBHelperImpl dbHelperImpl = (DBHelperImpl) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	
	public Task_SubGroups(Context context)
	{
		mContext = context;
	}
	
	public interface TaskResultListener
	{
	    public void onTaskResult_SubGroups(List<GroupItem> items);
	}
	
	public void setListener(Fragment fragment)
	{
		mListener = (TaskResultListener)fragment;
	}
	
	public void setItem(GroupItem item)
	{
		this.item = item;
		// Dereferences item.item, so a null argument, or one whose inner item is null, throws
		// here.
		System.out.println(this.item.item.groupName);
	}
	
	
	@Override
	public void updateUI(ServiceTask object)
	{
		// Unlike the other tasks, a null or empty list is still passed to the listener.
		mListener.onTaskResult_SubGroups(list);
	}
	
	@Override
	public Object doTask()
	{
		// Runs with whatever item was set; a null item goes straight to the database helper.
		list = dbHelperImpl.get_GroupItem_Level_3_4(item);
		return null;
	}

}
