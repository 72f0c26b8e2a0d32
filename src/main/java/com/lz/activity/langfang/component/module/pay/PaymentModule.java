package com.lz.activity.langfang.component.module.pay;

import android.content.Context;
import android.os.RemoteException;

import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.service.IApplicationService;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.pay.Permission;
import com.lz.activity.langfang.core.service.AbstractService;
import com.lz.activity.langfang.core.service.ServiceManager;
import com.lz.activity.langfang.core.service.pay.PaymentService;

/**
 * 付费模块: the read licence of a paid paper. Without a signed-in user the answer is none;
 * otherwise the licence server decides, for this paper and the volume being read.
 */
public class PaymentModule {

	private ServiceManager serviceManager;

	public PaymentModule(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	public Permission checkUserPermission(Context context, Paper paper) {
		final String userName = Global.WENDAO_USERNAME;
		final String password = Global.WENDAO_PASSWORD;
		if (userName == null || paper == null) {
			return Permission.none;
		}
		final int paperId = paper.getId();
		final int volumeId = Global.volumeId;
		PaymentService paymentService = (PaymentService) serviceManager.getService(PaymentService.class);
		return paymentService.verify(context, userName + ":" + paperId + ":" + volumeId, new AbstractService.Request() {
			@Override
			public Object send(IApplicationService service) throws RemoteException {
				return service.authUser(userName, password, paperId, volumeId);
			}
		});
	}
}
