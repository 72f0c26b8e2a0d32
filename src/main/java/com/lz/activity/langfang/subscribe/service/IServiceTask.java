/*
 * Contract for background work plus a callback that receives its result.
 */
package com.lz.activity.langfang.subscribe.service;

public interface IServiceTask {
	
	Object doTask();
	
	void updateUI(ServiceTask serviceTask);
}
