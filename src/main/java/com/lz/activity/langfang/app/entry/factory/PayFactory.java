/*
 * Holds one eagerly created shared instance and no other behavior.
 */
package com.lz.activity.langfang.app.entry.factory;

public class PayFactory {
	private static PayFactory instance = new PayFactory();

	private PayFactory() {

	}

	public static PayFactory getInstance() {
		return instance;
	}

}
