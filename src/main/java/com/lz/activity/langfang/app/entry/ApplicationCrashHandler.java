package com.lz.activity.langfang.app.entry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.lz.activity.langfang.core.util.Logger;

/**
 * The application's handler of uncaught exceptions: it logs the crash, with the app's version and
 * the thread, and then hands it on to the handler that was in place before, which ends the
 * process as usual.
 */
public class ApplicationCrashHandler implements Thread.UncaughtExceptionHandler {

	private static ApplicationCrashHandler instance = new ApplicationCrashHandler();

	private Thread.UncaughtExceptionHandler previousHandler;
	private Context context;

	private ApplicationCrashHandler() {
	}

	public static ApplicationCrashHandler getInstance() {
		return instance;
	}

	/**
	 * Installs this handler in place of the current default one, which it keeps to hand on to.
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// When this handler is already installed, previousHandler keeps its value and never points
		// back at this handler, which would recurse without end.
		if (current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String version = "";
		try {
			// If init has not run, context is null; the NullPointerException is caught and the
			// version stays empty.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			// the crash is logged without the version
		}
		Logger.error("crash in thread " + thread.getName() + ", version " + version + "\n"
				+ Log.getStackTraceString(ex));
		// With no previous handler, the crash is only logged.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
