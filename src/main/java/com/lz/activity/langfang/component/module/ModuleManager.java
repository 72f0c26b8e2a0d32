package com.lz.activity.langfang.component.module;

/**
 * 模块管理器: hands out the modules by their class, or null for a module it does not hold.
 */
public interface ModuleManager {

	public Object getModule(Class<?> cls);
}
