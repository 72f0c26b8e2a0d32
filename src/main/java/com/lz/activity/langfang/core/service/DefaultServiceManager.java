package com.lz.activity.langfang.core.service;

import com.lz.activity.langfang.core.service.data.DataService;
import com.lz.activity.langfang.core.service.function.FunctionService;
import com.lz.activity.langfang.core.service.pay.PaymentService;
import com.lz.activity.langfang.core.service.user.UserService;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务管理器: creates every service once and hands it out by its class. Made by reflection from
 * the "service_manager" system property, so it keeps a public constructor without arguments.
 */
public class DefaultServiceManager implements ServiceManager {

	private Map<Class<?>, AbstractService> services = new HashMap<Class<?>, AbstractService>();

	public DefaultServiceManager() {
		// Each service is initialized before it is registered.
		AbstractService[] all = { new DataService(this), new FunctionService(this),
				new PaymentService(this), new UserService(this) };
		for (AbstractService service : all) {
			service.initialize();
			// The key is the concrete class, so a lookup must use, for example,
			// PaymentService.class and not AbstractService.class.
			services.put(service.getClass(), service);
		}
	}

	@Override
	public Object getService(Class<?> cls) {
		// Gives null for a class that is not registered.
		return services.get(cls);
	}
}
