/*
 * Network kinds; notifyObserver treats only wifi and mobile as available.
 */
package com.lz.activity.langfang.component.connection;

/**
 * 网络类型
 *
 */
public enum NetType {
  wifi,mobile,cmnet,cmwap,none;	

	
}
