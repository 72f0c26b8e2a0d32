/*
 * Routes app-level actions such as update detection, login, feedback, rollback, cache settings and
 * permission checks to the FunctionModule or PaymentModule from the shared DefaultModuleManager. A
 * missing module is tolerated. Void actions become no-ops, update detection returns null and
 * permission checks fall back to Permission.none. The manager reference is taken once when the
 * eager singleton is created, and each call fetches the module again.
 */
package com.lz.activity.langfang.app.entry.factory;

import android.content.Context;
import android.os.Handler;

import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.component.module.function.FunctionModule;
import com.lz.activity.langfang.component.module.pay.PaymentModule;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.pay.Permission;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.List;

public class FunctionFactory {
	private static FunctionFactory instance = new FunctionFactory();
	
	private DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);

	private FunctionFactory() {
	}

	public static FunctionFactory getInstance() {
		return instance;
	}

	/**
	 * Returns null when either the manager or the FunctionModule is absent, so callers must treat
	 * null as no update information rather than as an empty list.
	 */
	public List detectAppUpdate(Context context) {
		if (moduleManager == null)
			return null;

		FunctionModule functionMoudle = (FunctionModule) moduleManager.getModule(FunctionModule.class);
		if (functionMoudle == null)
			return null;

		return functionMoudle.detectAppUpdate(context);
	}
	
	public void customerLogin(Context context) {
		FunctionModule functionModule = (FunctionModule) moduleManager.getModule(FunctionModule.class);
		if(functionModule != null)
			functionModule.customerLogin(context);
	}
	
	/**
	 * Credential overload that hands the caller's Handler to the module, since this method itself
	 * returns nothing.
	 */
	public void customerLogin(Context context, String userName, String password, Handler handler) {
		FunctionModule functionModule = (FunctionModule) moduleManager.getModule(FunctionModule.class);
		if(functionModule != null)
			functionModule.customerLogin(context, userName, password, handler);
	}
	
	public void userLogin(Context context) {
		
	}

	/**
	 * Falls back to Permission.none when the FunctionModule is missing, so a missing module reads
	 * as no access.
	 */
	public Permission checkDzzqbUserPermission(Context context) {
		FunctionModule functionModule = (FunctionModule) moduleManager.getModule(FunctionModule.class);
		if(functionModule == null)
			return Permission.none;
		
		return functionModule.checkDzzqbUserPermission(context);
	}
	
	public void unlockDzzqUser(Context context) {
		FunctionModule functionModule = (FunctionModule) moduleManager.getModule(FunctionModule.class);
		if(functionModule != null) {
			functionModule.unlockDzzqUser(context);
		}
	}

	public void feedback(Context context, String srcType, String content, Handler handler) {
		FunctionModule functionMoudle = (FunctionModule) moduleManager.getModule(FunctionModule.class);
		if(functionMoudle != null) 
			functionMoudle.feedBack(context, srcType, content, handler);
	}

	/**
	 * Checks the manager as well as the module before calling rollback, so a missing manager makes
	 * this a quiet no-op.
	 */
	public void rollback(Context context) {
		if (moduleManager == null)
			return;

		FunctionModule functionMoudle = (FunctionModule) moduleManager.getModule(FunctionModule.class);
		if(functionMoudle != null) 
			functionMoudle.rollback(context);
	}

	public void cacheSetting(Context context) {
		FunctionModule functionMoudle = (FunctionModule) moduleManager.getModule(FunctionModule.class);
		if(functionMoudle != null) 
			functionMoudle.cacheSetting(context);
	}

	/**
	 * Uses PaymentModule rather than FunctionModule; a missing manager or payment module yields
	 * Permission.none instead of a call into the module.
	 */
	public Permission checkUserPermission(Context context, Paper mPaper) {
		if (moduleManager == null)
			return Permission.none;
		
		PaymentModule paymentMoudle = (PaymentModule) moduleManager.getModule(PaymentModule.class);
		if(paymentMoudle == null)
			return Permission.none;
		
		return paymentMoudle.checkUserPermission(context, mPaper);
	}

}
