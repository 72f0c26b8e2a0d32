/*
 * Feeds a wheel picker from business circles by name; the count is the list size and
 * getMaximumLength reports zero.
 */
package com.lz.activity.langfang.app.entry.adapter;

import com.lz.activity.langfang.app.service.BussinessCicle;

import java.util.List;

public class BussinessCicleWheelAdapter implements WheelAdapter {

    private List<BussinessCicle> cicles;
    public BussinessCicleWheelAdapter(List<BussinessCicle> cicles) {
        this.cicles = cicles;
    }
    @Override
    public int getItemsCount() {
        return cicles.size();
    }

    @Override
    public String getItem(int index) {
        // An index past the end returns the last circle's name, so with three circles index 5
        // gives the third.
        if(index>=cicles.size()){
            return this.cicles.get(this.cicles.size()-1).name;
        }else{
            return this.cicles.get(index).name;
        }
    }

    @Override
    public int getMaximumLength() {
        return 0;
    }

}
