package com.lz.activity.langfang.app.service;

/**
 * 执行任务
 *
 */
public interface IServiceTask {

    /**
     * 更新UI数据
     */
    public void updateUI(SeriviceTask task);

    /**
     * 执行任务
     */
    public Object doTask();

}
