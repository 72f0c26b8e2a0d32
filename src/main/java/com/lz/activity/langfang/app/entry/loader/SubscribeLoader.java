/*
 * Inflates the subscribe layout, caches it under the given key and, when a parent exists, hides
 * the parent's current top child and adds the new view to fill the parent.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.view.View;
import android.view.ViewGroup;

import com.lz.activity.langfang.R;

public class SubscribeLoader extends AbstractViewLoader{
	
    private static SubscribeLoader instance = new SubscribeLoader();
    View view;
	public static SubscribeLoader getInstance(){
		return instance;
	}
	
	public void loader(String k) {
		view = View.inflate(context, R.layout.subscribefragmentview, null);
		cacheManager.getCachePool().put(k, view);
        if (parent != null) {
            if(parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1) != null){
                parent.getChildAt(parent.getChildCount() - 1).setVisibility(View.GONE);
            }
    		// The view is detached from any earlier container first, since a view can have only
    		// one parent.
    		if (view.getParent() != null) {
    		    ViewGroup vp = (ViewGroup)view.getParent();
    		    vp.removeView(view);
    		}
            parent.addView(view, -1, -1);
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
    }
}
