package com.lz.activity.langfang.core.service;

/**
 * 服务管理器: hands out the services by their class.
 */
public interface ServiceManager {

	/**
	 * Callers cast the result to the class they pass in.
	 */
	public Object getService(Class<?> cls);
}
