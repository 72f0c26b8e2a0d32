package com.lz.activity.langfang.component.module.xyyb;

import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.component.module.ModuleManager;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.util.InstanceFactory;

/**
 * ZChat 模块: the application's own module set (papers, connection), ready from the
 * application's start on.
 */
public class ZChat {

	private DBHelper dbHelper;

	private ModuleManager moduleManager;

	public void setDbHelper(DBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/** Registers the database helper, unless one of its class is there, and builds the modules. */
	public void init() {
		if (dbHelper != null && InstanceFactory.getInstance().getInstance(dbHelper.getClass()) == null) {
			InstanceFactory.getInstance().add(dbHelper);
		}
		moduleManager = new DefaultModuleManager();
	}

	public ModuleManager getModuleManager() {
		return moduleManager;
	}
}
