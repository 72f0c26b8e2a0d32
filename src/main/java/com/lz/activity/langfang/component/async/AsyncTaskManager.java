/*
 * Runs queued async tasks one after another on a single background thread, started when the eager
 * singleton is created. Callers enqueue with put1. The thread loop takes each task and calls its
 * execute with its own params. The shared task listener sets and clears a blocking flag, which
 * keeps the loop from taking another task while one is marked as running.
 */
package com.lz.activity.langfang.component.async;

import com.lz.activity.langfang.core.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;

public class AsyncTaskManager {
	
	private static AsyncTaskManager instance = new AsyncTaskManager();
	
	private LinkedBlockingQueue<AbstractAsyncTask> queue = new LinkedBlockingQueue<AbstractAsyncTask>();
	
	/**
	 * Set true by the listener's preExecute and false by postExecute; the loop pauses only if a
	 * task actually calls these.
	 */
	private boolean blocking = false;
	
	private AbstractAsyncTask.TaskListener taskListener = new AbstractAsyncTask.TaskListener() {
		
		@Override
		public void preExecute() {
			blocking = true;
		}
		
		@Override
		public void postExecute() {
		    blocking = false;
		}
	};
	
	private AsyncTaskManager() {
		// The consumer thread starts once, when the singleton field is initialised.
		new CustomerThread().start();
	}
	
	public static AsyncTaskManager getInstance(){
		return instance;
	}
	
	public AbstractAsyncTask.TaskListener getTaskListener() {
		return taskListener;
	}
	
	public void put1(AbstractAsyncTask task){
		try {
			queue.put(task);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Logger.debug("put task : " + task + " error");
		}
	}
	
	public void interrupt(){
		// Drops every task still waiting; a task the loop has already taken is not affected.
		queue.clear();
	}

	private class CustomerThread extends Thread{

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void run() {
			while(true){
				
				// While blocking, the loop only sleeps and checks again every 500 ms.
				if(!blocking){
					Logger.debug("execute customer thread size is : " + queue.size());
					AbstractAsyncTask task = null;
					try {
						// take waits until a task arrives, so an empty queue parks the thread
						// here.
						task = queue.take();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(task != null){
						Logger.debug("task url :" + task.getParams().toString());
						task.execute(task.getParams());
					}
				}

				try{
					// The pause between tasks means at most about two tasks start per second.
					Thread.sleep(500);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
