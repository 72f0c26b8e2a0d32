/*
 * Fetches the live list from a fixed server URL, parses it with LiveProtocol, and replaces the
 * stored Live rows with the result. A single instance from getInstance exposes logic. logic
 * returns null on every path, so its only visible effect is the database change.
 */
package com.lz.activity.langfang.app.entry.task;

import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.db.bean.Live;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.subscribe.task.DownLoadaMysubscribe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DownLoadLives {

	private static DownLoadLives instance=new DownLoadLives();
	/**
	 * Read from InstanceFactory once, when the singleton is built at class load, so it picks up
	 * whatever DBHelperImpl is registered at that moment.
	 */
	DBHelperImpl dbHelperImpl=(DBHelperImpl)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	
	private DownLoadLives(){
	}

	public static DownLoadLives getInstance(){
		
		return instance;
	}
	
	public Object logic() {
		String requestUrl = "http://api.example:9696/client/queryLiveAction.action?userId=10";
		
		List<Live> data=null;
		
		// Registers the default connection manager when none is present, so later lookups by class
		// find it.
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		connectionManager.getConnectionHandler();

		List<String> params = new ArrayList<String>();
		params.add(Device.deviceId);
		InputStream inputStream = null;
		try {
			inputStream = DownLoadaMysubscribe.getInstance()
					.sendRequest(requestUrl);
			// A missing stream, a ConnectionException or a RuntimeException each return before
			// anything in the database is touched.
			if (inputStream == null) {
				return null;
			}
		} catch (ConnectionException e) {
			Logger.debug("System push service ConnectionException");
			return null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			Logger.debug("System push service RuntimeException");
			return null;
		}

		data = LiveProtocol.parse(inputStream);
		
		// Stored rows are replaced only when the parse yields at least one item; an empty or null
		// result keeps the existing rows.
		if (data == null || data.isEmpty()) {
			return null;
		}else{																													
			dbHelperImpl.deleteAll_Live();
			// Rows are inserted one at a time, in the order the parser returned them.
			for (int i=0;i<data.size();i++) {
				dbHelperImpl.addOne_live(data.get(i));
			}
		}
		
		
		return null;
	}	

}
