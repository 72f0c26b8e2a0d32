/*
 * Base task that delivers data in two steps. doInBackground first runs the subclass's local load.
 * Then, if Helpers.isWireStateNoTip reports a connection, it runs the network load. Each result is
 * posted to a handler, so dealLocalInUIThread runs before dealOnNetInUIThread, and both receive
 * the params given to execute. onPostExecute is final and always receives null.
 */
package com.lz.activity.langfang.app.entry.task.dbnet;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lz.activity.langfang.core.util.Helpers;

/**这个类应用于一些请求资源来完成界面绘制的操作
 * 它会在doBackground方法后，通过handler的机制，先加载数据库中的数据，然后判断网络
 * 如果网络良好，加载网络资源，否则不进行相关操作
 * 其用法，与Android自带的AscycTask类很类似
 *
 */
public abstract class ParentDbAndNetData extends AsyncTask {

    private Context context;

    public ParentDbAndNetData(Context context) {
        this.context = context;
    }

    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

    ;

    protected void onPreExecute() {
        super.onPreExecute();
    }

    ;

    /**
     * Final, so subclasses supply doInBackgroundLocal and doInBackgroundOnNet instead. The local
     * result is posted before the network load starts, so it can be shown while the fetch runs.
     * Without a connection, message 1 carries null, which looks the same as a network load that
     * returned null.
     */
    protected final Object doInBackground(Object[] params) {
        this.params = params;
        final Object DbResult = doInBackgroundLocal(params);
        Message m = myHandler.obtainMessage();
        m.what = 0;
        m.obj = DbResult;
        myHandler.sendMessage(m);
        Message m1 = myHandler.obtainMessage();
        m1.what = 1;
        m1.obj = Helpers.isWireStateNoTip(context) ? doInBackgroundOnNet(params) : null;
        myHandler.sendMessage(m1);
        return null;
    }

    /**
     * Created when the task object is built, so it uses that thread's Looper. The deal methods run
     * there, which requires building the task on the UI thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dealLocalInUIThread(msg.obj, params);
            } else if (msg.what == 1) {
                dealOnNetInUIThread(msg.obj, params);
            }
        }

        ;
    };

    /**
     * Stored before any message is sent, so the handler always sees the params of this run.
     */
    private Object[] params;

    public abstract Object doInBackgroundLocal(Object[] params);

    public abstract Object doInBackgroundOnNet(Object[] params);

    public abstract void dealLocalInUIThread(Object DbResult, Object[] params);

    public abstract void dealOnNetInUIThread(Object OnNetResult, Object[] params);

}
