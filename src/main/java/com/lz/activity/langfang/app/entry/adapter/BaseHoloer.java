/*
 * Declares click and long-click callbacks for an item holder.
 */
package com.lz.activity.langfang.app.entry.adapter;

public interface BaseHoloer {
		void onItemClick();

		void onItemLongClick();
	
}
