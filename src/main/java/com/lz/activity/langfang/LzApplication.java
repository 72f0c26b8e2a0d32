package com.lz.activity.langfang;

import android.content.Context;

import com.galvovex.sdk.DataAnalySdkInit;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.database.dao.DaoMaster;
import com.lz.activity.langfang.database.dao.DaoSession;
import com.lz.activity.langfang.utils.DataAnalySdkUtils;

import org.greenrobot.greendao.database.Database;

/**
 * The application: holds the application context and the greenDAO session, and sets the
 * analytics SDK's fields before the first screen builds a DataAnalySdkInit. It is the older
 * version's LauncherApplication too, so the older screens find the setup they expect.
 */
public class LzApplication extends LauncherApplication {

    /** Name of the app's greenDAO database file. */
    private static final String DB_NAME = "langfang.db";

    private static Context appContext;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        // super runs first, so the older setup is in place before the database and the SDK fields.
        super.onCreate();
        appContext = getApplicationContext();

        // DevOpenHelper drops and recreates all tables when the schema version changes, so saved
        // rows are lost on such an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        // Opening happens on the main thread during application start.
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

        // The same values MainActivity sets on its thread; NewsFragment and GeneralContentActivity
        // construct DataAnalySdkInit earlier, and its constructor needs appid.
        DataAnalySdkInit.DataAnalyctx = appContext; //上下文对象获取
        DataAnalySdkInit.appid = DataAnalySdkUtils.getAppId(); //应用编号
        DataAnalySdkInit.timespan = "0"; //记录间隔
    }

    /**
     * Returns the application context.
     */
    public static Context getAppContext() {
        // This is null until onCreate has run.
        return appContext;
    }

    /**
     * Returns the greenDAO session opened in onCreate.
     */
    public static DaoSession getDaoSession() {
        // This is null until onCreate has opened the database.
        return daoSession;
    }
}
