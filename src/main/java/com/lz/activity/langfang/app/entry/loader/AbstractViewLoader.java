/*
 * Builds a tab's content view once, caches it under a key, and on later visits re-attaches the
 * cached view instead of building it again. startLoader records the context, parent and key, then
 * isExist looks the key up in the shared cache pool. On a hit, the cached view is moved into the
 * parent. On a miss, the subclass's loader builds the view. onResume runs last in both cases, so
 * subclasses refresh their data there.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;

public abstract class AbstractViewLoader implements IViewLoader {
    protected Context context;
    protected String key;
    protected ViewGroup parent;

    protected CacheManager cacheManager;
    public AbstractViewLoader(){
        // The cache manager comes from the shared InstanceFactory. As a result, views cached by
        // one loader can be seen by every loader that uses the same key.
        cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
    }

    public abstract void loader(String key);
    /**
     * Relies on key and parent being set first, which startLoader does. If the cached view still
     * sits in another container, every child of that container is removed, not only this view. The
     * view is then added to the new parent. Returns false when there is no cache manager or no
     * entry for the key.
     */
    private boolean isExist(){
        if(cacheManager != null){
            Object obj = cacheManager.getCachePool().get(key);
            if(obj != null && ((View)obj).getParent() == null){
                Logger.debug("add view");
                parent.addView((View)obj);
                return true;
            }else if(obj!=null && ((View)obj).getParent()!=null){
                Logger.debug("add view and remove all views");
            	((ViewGroup)((View)obj).getParent()).removeAllViews();
                parent.addView((View)obj);
                return true;
            }
        }
        return false;
    }



    protected void onResume(){

    }

    public void startLoader(Context context,ViewGroup parent,String key){
        this.context = context;
        this.parent = parent;
        this.key = key;
        // onResume is called on both branches, so a reused view still refreshes its data.
        if(isExist()){
            onResume();
        }else{
            loader(key);
            onResume();
        }

    }


}
