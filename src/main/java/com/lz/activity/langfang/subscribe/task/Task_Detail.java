/*
 * Passes a name given through setName to a listener fragment when updateUI runs; doTask does no
 * work and returns null.
 */
package com.lz.activity.langfang.subscribe.task;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;

public class Task_Detail implements IServiceTask
{
	private TaskResultListener mListener = null;
	private Context mContext = null;
	
	private String name = null;
	
	public Task_Detail(Context context)
	{
		mContext = context;
	}
	
	public interface TaskResultListener
	{
	    public void onTaskResult_Detail(String name);
	}
	
	public void setListener(Fragment fragment)
	{
		// Throws ClassCastException if the fragment does not implement TaskResultListener.
		mListener = (TaskResultListener)fragment;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	@Override
	public void updateUI(ServiceTask object)
	{
		// A null or empty name skips the callback; otherwise mListener must already be set, or
		// this throws NullPointerException.
		if(null != name && !name.isEmpty())
		{
			mListener.onTaskResult_Detail(name);
		}
	}
	
	@Override
	public Object doTask()
	{
		return null;
	}

}
