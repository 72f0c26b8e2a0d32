/*
 * Checked exception for NIO failures, with or without a message.
 */
package com.lz.activity.langfang.core.nio;

public class NioException extends Exception {

	public NioException() {
		super();
	}
	
	public NioException(String msg) {
		super(msg);
	}

}
