package com.lz.activity.langfang.component.module;

import com.lz.activity.langfang.component.module.data.DataModule;
import com.lz.activity.langfang.component.module.function.FunctionModule;
import com.lz.activity.langfang.component.module.os.SystemModule;
import com.lz.activity.langfang.component.module.pay.PaymentModule;
import com.lz.activity.langfang.component.module.setting.SettingModule;
import com.lz.activity.langfang.component.module.xyyb.ConnectionModule;
import com.lz.activity.langfang.component.module.xyyb.NewsPaperModule;
import com.lz.activity.langfang.core.service.DefaultServiceManager;
import com.lz.activity.langfang.core.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块管理器: builds the modules over one service manager. It is made by reflection from the
 * "module_manager" system property, and makes its service manager from "service_manager", so both
 * keep a public constructor without arguments.
 */
public class DefaultModuleManager implements ModuleManager {

	private ServiceManager serviceManager;

	private Map<Class<?>, Object> modules = new HashMap<Class<?>, Object>();

	public DefaultModuleManager() {
		try {
			serviceManager = (ServiceManager) Class.forName(
					System.getProperty("service_manager", DefaultServiceManager.class.getName())).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("service manager", e);
		}
		Object[] all = { new SettingModule(), new SystemModule(), new DataModule(serviceManager),
				new FunctionModule(serviceManager), new PaymentModule(serviceManager),
				new NewsPaperModule(), new ConnectionModule() };
		for (Object module : all) {
			modules.put(module.getClass(), module);
		}
	}

	@Override
	public Object getModule(Class<?> cls) {
		return modules.get(cls);
	}

	public ServiceManager getServiceManager() {
		return serviceManager;
	}
}
