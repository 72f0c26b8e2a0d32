package com.lz.activity.langfang.core.util;

import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.RequestURLProvider;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Form posts to the platform server.
 */
public class PostUtil {
	private static final int TIME_OUT = 10 * 1000;

	/**
	 * Records a finished payment on the platform server (savePaymentData). Runs the request on the
	 * calling thread, so it must not be called on the main thread. A failure is logged only.
	 */
	public static void savePaymentInfo(String userName, String payDate, String payState, String payType,
			String deviceId) {
		HttpURLConnection conn = null;
		try {
			String body = "userName=" + encode(userName) + "&payDate=" + encode(payDate) + "&payState="
					+ encode(payState) + "&payType=" + encode(payType) + "&deviceId=" + encode(deviceId);
			conn = (HttpURLConnection) new URL(AppNet.getLinkedNet() + RequestURLProvider.PAY_CALLBACK)
					.openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			Logger.debug("save payment info: " + conn.getResponseCode());
		} catch (Exception e) {
			Logger.error("save payment info failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(String value) throws Exception {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
