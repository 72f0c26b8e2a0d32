/*
 * Runs queued ServiceTasks in the background and delivers their results on the thread that created
 * the service. addTask fills a static queue; a polling thread started in onCreate takes the head
 * every 300 ms, passes it to a fixed pool and removes it. A pool thread calls doTask, stores the
 * result, and posts the task to the handler, which calls updateUI. Because the queue is static,
 * tasks added before the service exists wait until it starts.
 */
package com.lz.activity.langfang.subscribe.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LzCommonService extends Service implements Runnable {

	/**
	 * Every access to this queue in this class holds the class lock.
	 */
	private static LinkedList<ServiceTask> serviceTasks = new LinkedList<ServiceTask>();
	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	// 设置核心线程数=CPU数+1
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

	/**
	 * The pool size is the processor count plus one, so 4 processors give 5 threads.
	 */
	private ExecutorService executor = Executors
			.newFixedThreadPool(CORE_POOL_SIZE);

	private volatile boolean running = true;

	/**
	 * Created without a Looper argument, this handler binds to the constructing thread's looper,
	 * so updateUI runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 根据子线程返回的ServiceTask
			ServiceTask serviceTask = (ServiceTask) msg.obj;
			if (serviceTask != null) {
				serviceTask.getiServiceTask().updateUI(serviceTask);
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The polling loop runs until the service is destroyed, then shuts the pool down.
		new Thread(this).start();
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {

		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		// At most one task is dispatched per 300 ms tick, so draining 10 queued tasks takes about
		// 3 seconds.
		while (running) {
			ServiceTask head = null;
			synchronized (LzCommonService.class) {
				if (serviceTasks.size() > 0) {
					head = serviceTasks.get(0);
				}
			}
			if (head != null) {
				doTaskWork(head);
			}
			SystemClock.sleep(300);
		}
		// shutdown lets tasks already submitted to the pool run to completion.
		executor.shutdown();
	}

	/**
	 * 添加消息
	 * 
	 * @param newsChannelItem
	 */
	public static void addTask(ServiceTask newsChannelItem) {
		// The duplicate check and the add run under the same lock.
		synchronized (LzCommonService.class) {
			// ServiceTask does not override equals, so this rejects only the same instance when it
			// is already queued.
			if (!serviceTasks.contains(newsChannelItem)) {
				serviceTasks.add(newsChannelItem);
			}
		}
	}

	private void doTaskWork(ServiceTask serviceTask) {
		// A head task that has no IServiceTask yet stays in the queue and is retried on the next
		// tick.
		if (serviceTask != null && serviceTask.getiServiceTask() != null) {
			executor.execute(new ChildThread(serviceTask)); // 为了充分利用多核，放到子线程里运行
			synchronized (LzCommonService.class) {
				serviceTasks.remove(serviceTask);
			}
		}
	}

	// 在子线程处理完业务，向主线程发消息更新
	class ChildThread implements Runnable {

		ServiceTask task;

		ChildThread(ServiceTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			Message msg = LzCommonService.this.handler.obtainMessage();
			task.setResult(task.getiServiceTask().doTask());
			msg.obj = task;
			LzCommonService.this.handler.sendMessage(msg);
		}
	}
}
