package com.lz.activity.langfang.component.connection;

import android.content.Context;

import com.lz.activity.langfang.core.ServerURLProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络线路: which of the two platform servers (telecom "ctc", unicom "cuc") the app reaches; the
 * telecom one until detection finds only the unicom one answering.
 */
public class AppNet {

	private static final int TIME_OUT = 5000;

	private static volatile Server linked = Server.cdma_server;

	/** Base of the client interface (/client/...), on the 9696 port of the platform. */
	private static final String IP_XYYB = ServerURLProvider.EPAPERS.substring(0,
			ServerURLProvider.EPAPERS.length() - 1);

	/** Asks the telecom server, then the unicom one, and keeps the first that answers. */
	public static void detectLinkedNet(Context context) {
		for (Server server : new Server[] { Server.cdma_server, Server.evdo_server }) {
			if (answers(Server.emnuToString(server))) {
				linked = server;
				return;
			}
		}
	}

	/** Any HTTP reply counts as an answer. */
	private static boolean answers(String server) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server + "/").openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.getResponseCode();
			conn.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Base of the chosen server, without a trailing slash, e.g. "http://ctc.newsplatform.example". */
	public static String getLinkedNet() {
		return Server.emnuToString(linked);
	}

	public static String getIpXyyb() {
		return IP_XYYB;
	}
}
