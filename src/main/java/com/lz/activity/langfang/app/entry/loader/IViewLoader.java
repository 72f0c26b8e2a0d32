/*
 * Contract for building a screen for a key into a given parent container.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.content.Context;
import android.view.ViewGroup;

public interface IViewLoader {
	public void startLoader(Context context, ViewGroup parent,String key);
}
