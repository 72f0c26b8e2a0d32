/*
 * Loads the top two levels of group items from the local database in doTask and hands them to a
 * listener fragment in updateUI. setListener must be called beforehand, and doTask must run before
 * updateUI so that list is filled.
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

public class Task_TopGroups implements IServiceTask
{
	private TaskResultListener mListener = null;
	private Context mContext = null;
	
	private List<GroupItem> list = null;
	private DBHelperImpl dbHelperImpl = (DBHelperImpl) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	
	public Task_TopGroups(Context context)
	{
		mContext = context;
	}
	
	public interface TaskResultListener
	{
	    public void onTaskResult_TopGroups(List<GroupItem> items);
	}
	
	public void setListener(Fragment fragment)
	{
		// Throws ClassCastException if the fragment does not implement TaskResultListener.
		mListener = (TaskResultListener)fragment;
	}
	

	@Override
	public void updateUI(ServiceTask object)
	{
		// A null or empty list skips the callback, so the listener never sees empty data; when the
		// list is non-empty, mListener must be set.
		if(null != list && !list.isEmpty())
		{
			mListener.onTaskResult_TopGroups(list);
		}
	}
	
	@Override
	public Object doTask()
	{
		// The query result replaces list; doTask returns null, and updateUI reads the field.
		list = dbHelperImpl.get_GroupItem_Level_1_2();
		return null;
	}

}
