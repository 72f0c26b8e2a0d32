package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import java.util.List;

/**
 * 后台任务接口: one request of the application service, run with its parameters in order.
 */
public interface IServiceLogic {

	/**
	 * Params are positional; each implementation fixes their count and order.
	 */
	public Object logic(Context context, List<?> params);
}
