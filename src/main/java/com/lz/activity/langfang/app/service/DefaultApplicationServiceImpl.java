/*
 * Runs as an Android Service that keeps a shared task queue and a fixed thread pool for background
 * work, and returns a MyApplicationService as its binder. onCreate starts a polling thread over
 * the queue; every 300 ms that thread hands the queue's head to the pool through doTaskWork and
 * removes it. Each pool thread runs the task's doTask, stores the result on the task and posts it
 * to handler, which then calls updateUI. onStartCommand turns request codes into work: 7 downloads
 * an APK at once, and 2 queues a task that schedules an update check ten seconds later through
 * updateApp. onDestroy shuts the pool down, which also ends the polling loop.
 */
package com.lz.activity.langfang.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.lz.activity.langfang.app.service.logic.DetectAppUpdateLogic;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 报纸服务。
 *
 */
public class DefaultApplicationServiceImpl extends Service implements Runnable{
    /**
     * Looked up once at class load from InstanceFactory. It is static, so every instance shares
     * it, and onCreate creates and registers one if the lookup returned null.
     */
    public static CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance()
            .getInstance(DefaultCacheManager.class);
    private MyApplicationService myApplicationService;
    private Context context;
    private DBHelper dbHelper;

    /**
     * Pending tasks shared by all service instances: addTask appends, doTaskWork removes under the
     * class lock, and onDestroy clears the list.
     */
    private static LinkedList<SeriviceTask> seriviceTasks = new LinkedList<>();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * Sets the pool size: with 4 processors this gives 4 * 2 + 1 = 9 worker threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Runs each task's doTask. Its shutdown state also serves as the stop signal for the polling
     * loop in run.
     */
    ExecutorService pool = Executors.newFixedThreadPool(MAXIMUM_POOL_SIZE);
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Starts the queue-polling loop in run on its own thread. The loop keeps going until pool
        // is shut down in onDestroy.
        new Thread(this).start();
        Logger.debug("Start application service.");

        Device.init(context);

        // Reuses a DBHelperImpl already registered with InstanceFactory. Otherwise it creates one
        // and registers it, so later lookups find the same instance.
        dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
        if(dbHelper == null){
            dbHelper = new DBHelperImpl(this);
            InstanceFactory.getInstance().add(dbHelper);
        }

        if(cacheManager == null){
            cacheManager = new DefaultCacheManager();
            InstanceFactory.getInstance().add(cacheManager);
        }

        // The binder built here is the object that onBind returns to every client.
        myApplicationService = new MyApplicationService(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutting the pool down lets tasks already submitted finish. It also makes run's loop
        // condition false, so the polling thread exits after its current sleep.
        pool.shutdown();
        // Drops tasks that were queued but not yet handed to the pool.
        seriviceTasks.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("on bind.");
        return myApplicationService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        int rVal = -1;
        // A null intent gets only the default handling; no request code is read.
        if (intent == null) {
            rVal = super.onStartCommand(intent, flags, startId);
        } else {
            // A missing reqCode defaults to 0, which does nothing.
            int reqCode = intent.getIntExtra("reqCode", 0);
            switch (reqCode){
                case 0:
                    break;
                case 7:
                    try {
                        // Runs the APK download directly on the thread that calls onStartCommand,
                        // not through the task queue.
                        DetectAppUpdateLogic.getInstance().downloadAPK(context);
                    }catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        SeriviceTask task = new SeriviceTask();
                        task.setTaskId(2);
                        task.setiServiceTask(new IServiceTask() {

                            @Override
                            public void updateUI(SeriviceTask task) {

                            }

                            @Override
                            public Object doTask() {
                                // Does not check for updates itself. It posts to updateApp, whose
                                // handler queues the actual check task about 10 seconds (10000 ms)
                                // later.
                                updateApp.sendEmptyMessageDelayed(0, 10000);
                                return null;
                            }
                        });
                        // addTask drops a task that SeriviceTask's equals reports as already
                        // queued.
                        addTask(task);
                    }catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            rVal = super.onStartCommand(intent, flags, startId);
        }
        return rVal;
    }

    @Override
    public void run() {
        // Only the head is dispatched on each pass. With three tasks queued, they reach the pool
        // over roughly three 300 ms sleeps.
        while (!pool.isShutdown()) {
            if (seriviceTasks.size() > 0) {
                doTaskWork(seriviceTasks.get(0));
            }
            SystemClock.sleep(300);
        }
    }


    /**
     * 添加一个任务
     */
    public static void addTask(SeriviceTask task) {
        // 判断集合中是否存在当前任务任务，有则排除
        if (!seriviceTasks.contains(task)) {
            synchronized (DefaultApplicationServiceImpl.class) {
                seriviceTasks.add(task);
            }
        }
    }

    /**
     * 创建任务线程
     */
    private Runnable createTask(final SeriviceTask task) {
        return new Runnable() {
            @Override
            public void run() {
                doTaskWork(task);
            }
        };
    }

    /**
     * 执行任务
     */
    private void doTaskWork(SeriviceTask task) {
        try {
            // Nothing is dispatched for a null task, for a task without an IServiceTask, or once
            // the pool is shut down.
            if (task != null && task.getiServiceTask() != null && !pool.isShutdown()) {
                pool.execute(new ChildThread(task));
                synchronized (DefaultApplicationServiceImpl.class) {
                    // Removes the task only after the pool has accepted it, under the same class
                    // lock that addTask uses.
                    seriviceTasks.remove(task);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pool-side wrapper: runs doTask off the polling thread and hands the task, with its result
     * set, back to handler.
     */
    class ChildThread implements Runnable {

        SeriviceTask task;

        ChildThread(SeriviceTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            // doTask runs on the pool thread. Its return value is stored on the task before the
            // message carries the task back.
            task.setResult(task.getiServiceTask().doTask());
            message.obj = task;
            handler.sendMessage(message);
        }
    }

    /**
     * 消息队列
     */
    private Handler handler = new Handler() {
        // The handler is created without a looper argument, so it binds to the thread that
        // constructs the service; updateUI runs there, not on a pool thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SeriviceTask task = (SeriviceTask) msg.obj;
            // A message without a task is ignored.
            if (task != null) {
                task.getiServiceTask().updateUI(task);
            }
        }
    };


    /**
     * Receives the delayed message posted by request code 2's task and queues task 1, which runs
     * DetectAppUpdateLogic.logic on a pool thread. Task 1's updateUI does nothing.
     */
    private Handler updateApp = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            SeriviceTask task = new SeriviceTask();
            task.setTaskId(1);
            task.setiServiceTask(new IServiceTask() {

                @Override
                public void updateUI(SeriviceTask task) {

                }

                @Override
                public Object doTask() {
                    DetectAppUpdateLogic.getInstance().logic(context, null);
                    return null;
                }
            });
            addTask(task);
        }
    };
}
