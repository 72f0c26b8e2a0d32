package com.lz.activity.langfang.core.service.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lz.activity.langfang.core.pay.Permission;
import com.lz.activity.langfang.core.service.AbstractService;
import com.lz.activity.langfang.core.service.ServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 付费阅读服务: asks the licence server, through the application service, whether a signed-in
 * user may read a paid paper. Only the server's answer "loginHasPermission" lets a plate open.
 */
public class PaymentService extends AbstractService {

	private static ProgressDialog progress;

	/** The server's answers by user and paper. */
	private Map<String, Permission> answers = new ConcurrentHashMap<String, Permission>();

	public PaymentService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return "payment";
	}

	@Override
	public String getDescription() {
		return "付费阅读服务";
	}

	@Override
	public void initialize() {
	}

	/**
	 * Called on the main thread. The first time for a key it asks the server on a worker thread
	 * and answers verifying; later calls give the server's answer. A refusal is given once, so the
	 * next attempt asks again. No answer, a failed request or any other reply counts as no
	 * permission.
	 */
	public Permission verify(final Context context, final String key, final Request ask) {
		Permission answer = answers.get(key);
		// The refusal is removed but still returned. This call reports it, and the next call asks
		// the server again.
		if (answer == Permission.loginNoPermission) {
			answers.remove(key);
		}
		if (answer != null) {
			return answer;
		}
		// Marked verifying before the thread starts, so calls made while the request runs return
		// verifying and do not start a second request.
		answers.put(key, Permission.verifying);
		if (context instanceof Activity) {
			progress = ProgressDialog.show(context, "提示", "阅读权限认证中...", true, false);
		}
		new Thread() {
			@Override
			public void run() {
				// Refusal is the default, so an exception, a null reply or any other permission
				// leaves it in place.
				Permission result = Permission.loginNoPermission;
				try {
					// request blocks while it binds and waits, so it runs on this thread and not
					// the main thread.
					Map reply = (Map) request(context, ask);
					if (reply != null && reply.get("permission") != null
							&& Permission.stringToEnum(reply.get("permission").toString()) == Permission.loginHasPermission) {
						result = Permission.loginHasPermission;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				answers.put(key, result);
				closeProgress();
			}
		}.start();
		return Permission.verifying;
	}

	public static void closeProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		progress = null;
	}
}
