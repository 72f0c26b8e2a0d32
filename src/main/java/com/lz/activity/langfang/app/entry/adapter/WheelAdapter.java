/*
 * Contract a wheel reads: item count, text by index, widest length.
 */
package com.lz.activity.langfang.app.entry.adapter;

public interface WheelAdapter {
    public int getItemsCount();
    
    public String getItem(int index);
    
    public int getMaximumLength();
}
