/*
 * Base class for background logic objects: each subclass implements logic(context, params), and
 * the constructor looks up the shared CacheManager registered in InstanceFactory under
 * DefaultCacheManager. Subclasses built as eager singletons do this lookup when their class loads.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.List;

/**
 * 后台任务抽象父类
 */
public abstract class AbstractServiceLogic implements IServiceLogic {
	
	/**
	 * 服务数据处理完后，缓存到内存中的工具 
	 */
	protected CacheManager cacheManager; 
	
	public AbstractServiceLogic(){
		this.cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	}

	@Override
	public abstract Object logic(Context context, List<?> params);
}
