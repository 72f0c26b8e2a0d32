/*
 * Reads the cache setting from the settings module and returns it as an integer. The module
 * manager is fetched once, when the single instance is created at class load, and the module is
 * looked up on each call.
 */
package com.lz.activity.langfang.app.entry.factory;

import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.component.module.setting.SettingModule;
import com.lz.activity.langfang.core.service.setting.SettingItemKey;
import com.lz.activity.langfang.core.util.InstanceFactory;

public class SettingFactory {
	private static SettingFactory instance = new SettingFactory();
	/**
	 * Resolved during static initialization, so InstanceFactory must be able to supply the manager
	 * when this class is first used.
	 */
	private DefaultModuleManager moduleManager=
			(DefaultModuleManager) InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
	private SettingFactory()
	{
		
	}
	public static SettingFactory getInstance(){
		return instance;
	}
	
	public int getCacheSetting(){
		SettingModule settingModule=(SettingModule) moduleManager.getModule(SettingModule.class);
		// The stored string must be a decimal integer. "3" returns 3, while null or text such as
		// "abc" throws NumberFormatException.
		return Integer.parseInt(settingModule.getSettings(SettingItemKey.enumToString(SettingItemKey.cache)));
	}
	
}
