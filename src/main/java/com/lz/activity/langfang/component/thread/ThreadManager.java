/*
 * Eager singleton that holds a queue of async tasks and a blocking flag. Its listener sets the
 * flag in preExecute and clears it in postExecute.
 */
package com.lz.activity.langfang.component.thread;

import com.lz.activity.langfang.component.async.AbstractAsyncTask;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 线程管理器
 * 
 */
public class ThreadManager {

	/**
	 * Created when the class loads, so getInstance always returns this same object.
	 */
	private static ThreadManager instance = new ThreadManager();

	private LinkedBlockingQueue<AbstractAsyncTask> queue = new LinkedBlockingQueue<AbstractAsyncTask>();

	private boolean blocking = false;

	private ThreadManager() {
		super();
	}

	public static ThreadManager getInstance() {
		return instance;
	}

	// 使用监听机制，监听当前任务的运行状态
	private AbstractThread.ThreadListener threadListener = new AbstractThread.ThreadListener() {
		@Override
		public void preExecute() {
			blocking = true;
		}

		@Override
		public void postExecute() {
			blocking = false;
		}
	};
}
