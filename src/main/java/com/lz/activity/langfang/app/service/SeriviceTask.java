/*
 * Carries a task's result, its IServiceTask callback and a task id that defaults to 0. Assigning
 * the callback through setiServiceTask, which the one-argument constructor uses, also registers
 * the task with DefaultApplicationServiceImpl; the no-argument constructor registers nothing.
 */
package com.lz.activity.langfang.app.service;

public class SeriviceTask {
	private Object result;
	
	private IServiceTask iServiceTask;
	
	private int taskId = 0;
	
	public SeriviceTask(IServiceTask iServiceTask) {
		this.setiServiceTask(iServiceTask);
	}
	
	public SeriviceTask() {
		
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public IServiceTask getiServiceTask() {
		return iServiceTask;
	}

	public void setiServiceTask(IServiceTask iServiceTask) {
		DefaultApplicationServiceImpl.addTask(this);
		this.iServiceTask = iServiceTask;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
}
