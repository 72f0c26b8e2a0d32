package com.lz.activity.langfang.component.module.xyyb;

import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * 连接模块: the connection handler of the connection manager, as a module.
 */
public class ConnectionModule implements ConnectionHandler {

	private ConnectionHandler handler() {
		return DefaultConnectionManager.getInstance().getConnectionHandler();
	}

	@Override
	public InputStream sendRequest(String url) throws ConnectionException {
		return handler().sendRequest(url);
	}

	@Override
	public void sendPureRequest(String url) throws ConnectionException {
		handler().sendPureRequest(url);
	}

	@Override
	public int postParams(String url, Map<String, String> params) throws ConnectionException {
		return handler().postParams(url, params);
	}

	@Override
	public int postFile(String url, String memo, File file) throws ConnectionException {
		return handler().postFile(url, memo, file);
	}
}
