/*
 * Abstract Thread base whose run only delegates to Thread.run, plus a nested listener interface
 * with pre- and post-execution hooks.
 */
package com.lz.activity.langfang.component.thread;

/**
 * 抽象线程 <br/>
 * Thread 多任务处理和异步处理时使用，重写run()进行处理
 * 如果需要其他线程完成才进行当前操作完成，使用Thread.join();
 */
public abstract class AbstractThread extends Thread {
	
	interface ThreadListener {
		void preExecute();
		void postExecute();
	}
	
	@Override
	public void run() {
		super.run();
	}
}
