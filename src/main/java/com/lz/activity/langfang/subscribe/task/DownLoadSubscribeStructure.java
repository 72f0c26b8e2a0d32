/*
 * Replaces the locally stored subscription structure (T_SubscribeStructure rows) with a fresh
 * download. logic() fetches the response as a string through DownloadHttpconnection. Once the
 * request returns without throwing, it deletes every stored row, parses the string with
 * SubscribeDownProtocol and inserts each parsed item through DBHelperImpl. It always returns null,
 * so callers see the result only in the database.
 */
package com.lz.activity.langfang.subscribe.task;

import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.db.bean.T_SubscribeStructure;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.subscribe.protocol.SubscribeDownProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅列表--对应的数据库当中T_SubscribeStructure
 * 
 * 
 */
public class DownLoadSubscribeStructure {
	/**
	 * Eager singleton shared by all callers.
	 */
	private static DownLoadSubscribeStructure instance = new DownLoadSubscribeStructure();
	DBHelperImpl dbHelperImpl = (DBHelperImpl) InstanceFactory.getInstance()
			.getInstance(DBHelperImpl.class);

	private DownLoadSubscribeStructure() {

	}

	public static DownLoadSubscribeStructure getInstance() {

		return instance;

	}

	public Object logic() {
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		// The handler is requested but not kept; the download uses DownloadHttpconnection.
		connectionManager.getConnectionHandler();

		List<String> lists = new ArrayList<>();
		lists.add(Device.deviceId);

		List<T_SubscribeStructure> data;
		String str = null;
		try {
			str = DownloadHttpconnection.getInstance().sendRequest(
					"http://cms.example:8775/cms-web//app/queryUserGroup.do?userId=10");

			// Deletion runs before the null check, so a null response leaves the table empty,
			// while a thrown exception leaves the old rows in place.
			dbHelperImpl.deleteAll_SubscribeStructureItem();
			if (str == null) {
				return null;
			}
		} catch (ConnectionException e1) {
			Logger.debug("System push service ConnectionException");
			return null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			Logger.debug("System push service RuntimeException");
			return null;
		}
		// Runs outside the try, so a RuntimeException from parsing reaches the caller, unlike
		// those from the request.
		data = SubscribeDownProtocol.parse(str);

		// One insert per parsed item, in parsed order.
		for (int i = 0; i < data.size(); i++) {
			dbHelperImpl.addOne_SubscribeStructure(data.get(i));
		}
		return null;

	}

}
