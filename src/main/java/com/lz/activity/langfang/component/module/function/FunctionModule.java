package com.lz.activity.langfang.component.module.function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.service.IApplicationService;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.component.module.setting.SettingModule;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.pay.Permission;
import com.lz.activity.langfang.core.service.AbstractService;
import com.lz.activity.langfang.core.service.ServiceManager;
import com.lz.activity.langfang.core.service.function.FunctionService;
import com.lz.activity.langfang.core.service.pay.PaymentService;
import com.lz.activity.langfang.core.service.setting.SettingItemKey;
import com.lz.activity.langfang.core.service.user.UserService;
import com.lz.activity.langfang.core.util.Helpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能模块: update check, customer login, the 大众证券报 reading check, feedback and settings.
 */
public class FunctionModule {

	private ServiceManager serviceManager;

	public FunctionModule(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	private FunctionService functionService() {
		return (FunctionService) serviceManager.getService(FunctionService.class);
	}

	/** Blocks on the application service; run it on a worker thread. Null when it cannot be asked. */
	public List detectAppUpdate(Context context) {
		try {
			return (List) functionService().request(context, new AbstractService.Request() {
				@Override
				public Object send(IApplicationService service) throws RemoteException {
					return service.detectAppUpdate();
				}
			});
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Logs in again the customer that logged in last, if one is kept. */
	public void customerLogin(Context context) {
		String[] customer = ((UserService) serviceManager.getService(UserService.class)).lastCustomer();
		if (customer != null) {
			customerLogin(context, customer[0], customer[1], null);
		}
	}

	/**
	 * Asks the server for the customer account on a worker thread. The reply map's "suc" is "true"
	 * when the server accepts it; "status" and "ip" are kept with it. The handler then gets what 5
	 * with 1 for success or -1 for failure.
	 */
	public void customerLogin(final Context context, final String userName, final String password,
			final Handler handler) {
		FunctionService.showProgress(context, "登录中...");
		new Thread() {
			@Override
			public void run() {
				Map reply = null;
				try {
					reply = (Map) functionService().request(context, new AbstractService.Request() {
						@Override
						public Object send(IApplicationService service) throws RemoteException {
							return service.authCustomer(userName, password);
						}
					});
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				boolean ok = reply != null && "true".equals(String.valueOf(reply.get("suc")));
				if (ok) {
					Global.WENDAO_CUSTOMER_USERNAME = userName;
					Global.WENDAO_CUSTOMER_PASSWORD = password;
					Global.WENDAO_CUSTOMER_SUC = String.valueOf(reply.get("suc"));
					Global.WENDAO_CUSTOMER_STATUS = String.valueOf(reply.get("status"));
					Global.WENDAO_CUSTOMER_IP = String.valueOf(reply.get("ip"));
					((UserService) serviceManager.getService(UserService.class)).saveCustomer(userName, password);
				}
				FunctionService.closeProgress();
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(5, ok ? 1 : -1));
				}
			}
		}.start();
	}

	/** 大众证券报: none until its account is known, then the licence server's answer. */
	public Permission checkDzzqbUserPermission(Context context) {
		final String userName = Global.DZZQ_USERNAME;
		final String password = Global.DZZQ_PASSWORD;
		if (userName == null) {
			return Permission.none;
		}
		PaymentService paymentService = (PaymentService) serviceManager.getService(PaymentService.class);
		return paymentService.verify(context, "dzzqb:" + userName, new AbstractService.Request() {
			@Override
			public Object send(IApplicationService service) throws RemoteException {
				return service.authDzzqbUser(userName, password);
			}
		});
	}

	public void unlockDzzqUser(final Context context) {
		final String userName = Global.DZZQ_USERNAME;
		final String password = Global.DZZQ_PASSWORD;
		if (userName == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					functionService().request(context, new AbstractService.Request() {
						@Override
						public Object send(IApplicationService service) throws RemoteException {
							service.unlockDzzqUser(userName, password);
							return null;
						}
					});
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Posts the feedback on a worker thread, then closes the caller's progress on the handler's
	 * thread; on success the handler also gets what 0.
	 */
	public void feedBack(final Context context, final String srcType, final String content, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("srcType", srcType);
				params.put("content", content);
				int code = 0;
				try {
					code = DefaultConnectionManager.getInstance().getConnectionHandler()
							.postParams(AppNet.getLinkedNet() + RequestURLProvider.FEED_BACK, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = code == 200;
				handler.post(new Runnable() {
					@Override
					public void run() {
						Helpers.closeProgress();
						Toast.makeText(context, ok ? "提交成功，谢谢您的意见" : "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
				if (ok) {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/** Puts the settings back to their defaults. */
	public void rollback(Context context) {
		new SettingModule().resetSettings();
	}

	/** Lets the user turn plate caching off (0) or on (1). */
	public void cacheSetting(Context context) {
		final SettingModule settingModule = new SettingModule();
		final String name = SettingItemKey.enumToString(SettingItemKey.cache);
		int checked = "0".equals(settingModule.getSettings(name)) ? 0 : 1;
		new AlertDialog.Builder(context).setTitle("缓存设置")
				.setSingleChoiceItems(new String[] { "关闭", "开启" }, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						settingModule.setSettings(name, String.valueOf(which));
						dialog.dismiss();
					}
				}).show();
	}
}
