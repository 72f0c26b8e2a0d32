package com.lz.activity.langfang.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the shared objects (database helper, managers, the current screens), one per class.
 * Adding an object replaces the one of the same class.
 */
public class InstanceFactory {
	private static final InstanceFactory instance = new InstanceFactory();

	private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	private InstanceFactory() {
	}

	public static InstanceFactory getInstance() {
		return instance;
	}

	public synchronized void add(Object obj) {
		if (obj != null) {
			instances.put(obj.getClass(), obj);
		}
	}

	/**
	 * Returns the object registered for exactly this class, or null.
	 */
	public synchronized Object getInstance(Class<?> clazz) {
		return instances.get(clazz);
	}

	/**
	 * Removes the object only if it is the one registered for its class.
	 */
	public synchronized void remove(Object obj) {
		if (obj != null && instances.get(obj.getClass()) == obj) {
			instances.remove(obj.getClass());
		}
	}
}
