/*
 * Network reachability that NetFactory.setNetStatus acts on.
 */
package com.lz.activity.langfang.component.connection;

/**
 * 
 * 网络是否可用
 *
 */
public enum NetStatus {
	avaliable,unavaliable;
}
