/*
 * Loads all stored live entries from the local database and passes them to a listener. doTask
 * reads the list into lives, and updateUI hands that field to the listener set by setListener, so
 * both must come before updateUI.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;

import com.lz.activity.langfang.app.entry.loader.LiveLoader;
import com.lz.activity.langfang.core.db.bean.Live;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;

import java.util.ArrayList;
import java.util.List;

public class LiveListTask implements IServiceTask {
    private TaskResultListener mListener = null;
    private Context mContext = null;
    private String type= null,startTime;
    private List<Live> lives =new ArrayList<Live>();
    private String keyword,endTime="";
    /**
     * The database helper is looked up from InstanceFactory when the task is built; if that lookup
     * returns null, doTask throws.
     */
    private DBHelperImpl dbHelperImpl=(DBHelperImpl)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);

    public LiveListTask(Context context){
    	this.mContext =context;
    }

    public void setListener(LiveLoader fragment) {
        this.mListener = (TaskResultListener) fragment;
    }

    @Override
    public void updateUI(ServiceTask object) {
        mListener.onTaskResult_Detail(this.lives);
    }

    @Override
    public Object doTask() {
    	lives =dbHelperImpl.getAll_lives();
        return null;
    }

    public interface TaskResultListener {
        public void onTaskResult_Detail(List<Live> lives);
    }

}
