package com.lz.activity.langfang.pickview.adapter;

/**
 * A WheelAdapter.
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);

    /**
     * item index
     *
     * @return item index
     */
    int indexOf(T index);
}
