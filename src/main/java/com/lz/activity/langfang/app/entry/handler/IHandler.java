/*
 * Common contract for table handlers: insert, remove, change, fetch one or all, batch, wipe.
 */
package com.lz.activity.langfang.app.entry.handler;

import java.util.List;

public interface IHandler<T> {
	void add(T obj);

	void delete(T obj);

	void update(T obj);

	T query(T obj);

	List<T> queryAll();

	void batch(List<T> addObjs, List<T> updateObjs, List<T> deleteObjs);

	void clear();
}
