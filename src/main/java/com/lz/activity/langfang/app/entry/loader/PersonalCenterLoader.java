/*
 * Inflates the personal center layout and caches it under the given key. When a parent is set, it
 * hides the parent's last child and adds the view so that it fills the parent.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.view.View;
import android.view.ViewGroup;

import com.lz.activity.langfang.R;

public class PersonalCenterLoader extends AbstractViewLoader {
    private static PersonalCenterLoader instance = new PersonalCenterLoader();
    View view;
    
    public static PersonalCenterLoader getInstance()
    {
    	return instance;
    }

	@Override
	public void loader(String key) {
		view = View.inflate(context, R.layout.personalcenter_main, null);
		 cacheManager.getCachePool().put(key, view);
         if (parent != null) {

             // The previous screen is hidden rather than removed, so it stays in the parent
             // beneath this one.
             if (parent.getChildCount() > 0&&parent.getChildAt(parent.getChildCount()-1)!=null) {
                 parent.getChildAt(parent.getChildCount()-1).setVisibility(View.GONE);
             }
             if(view.getParent()!=null){
                 ViewGroup p  = (ViewGroup)view.getParent();
                 p.removeView(view);
             }
             parent.addView(view, -1, -1);
         }
	}

}
