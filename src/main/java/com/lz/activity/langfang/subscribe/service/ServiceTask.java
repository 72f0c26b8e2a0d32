/*
 * Pairs an IServiceTask with the result of its doTask and an id; setting the task puts this object
 * on LzCommonService's queue.
 */
package com.lz.activity.langfang.subscribe.service;

/**
 * 消息的VO对象
 */
public class ServiceTask{
	private IServiceTask iServiceTask;
	
	private Object result = null;
	
	private int taskId = 0;

	/**
	 * 构造方法，创建后即加入服务的任务队列
	 * @param iServiceTask 要执行的任务
	 */
	public ServiceTask(IServiceTask iServiceTask){
		setiServiceTask(iServiceTask);
	}
	
	public ServiceTask(){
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
		// The task is queued before the field is set; if the poller sees it first, it skips the
		// task and retries on the next tick. The no-argument constructor queues nothing.
		LzCommonService.addTask(this);
		this.iServiceTask = iServiceTask;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	
}
