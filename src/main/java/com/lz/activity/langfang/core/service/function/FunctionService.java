package com.lz.activity.langfang.core.service.function;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lz.activity.langfang.core.service.AbstractService;
import com.lz.activity.langfang.core.service.ServiceManager;

/**
 * 功能服务: sends the function module's requests to the application service and shows its
 * progress while a customer login runs.
 */
public class FunctionService extends AbstractService {

	/**
	 * Static, so only one dialog is held, whichever activity showed it.
	 */
	private static ProgressDialog progress;

	public FunctionService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return "function";
	}

	@Override
	public String getDescription() {
		return "功能服务";
	}

	@Override
	public void initialize() {
	}

	/** Shown on the main thread, and only over an activity. */
	public static void showProgress(Context context, String message) {
		if (context instanceof Activity) {
			// Closes any dialog still showing, so a second call does not leave the first one on
			// screen.
			closeProgress();
			progress = ProgressDialog.show(context, "提示", message, true, false);
		}
	}

	public static void closeProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// Cleared even when the dialog is not showing, so the field never keeps an old dialog.
		progress = null;
	}
}
