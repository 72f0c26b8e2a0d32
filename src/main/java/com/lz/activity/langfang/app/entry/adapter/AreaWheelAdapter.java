/*
 * Feeds a wheel picker from a list of districts: the count is the list size, each label is the
 * district's name, and getMaximumLength always reports zero.
 */
package com.lz.activity.langfang.app.entry.adapter;

import com.lz.activity.langfang.app.service.District;

import java.util.List;

public class AreaWheelAdapter implements WheelAdapter {

    private List<District> areas;

    public AreaWheelAdapter(List<District> areas) {
        this.areas=areas;
    }

    @Override
    public int getItemsCount() {
        return areas.size();
    }

    @Override
    public String getItem(int index) {
        return areas.get(index).name;
    }

    @Override
    public int getMaximumLength() {
        return 0;
    }

}
