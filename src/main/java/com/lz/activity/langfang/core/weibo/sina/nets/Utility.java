package com.lz.activity.langfang.core.weibo.sina.nets;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Helpers of the Weibo calls: the network type, URL parameters, and the HTTP request itself
 * (plain HttpURLConnection, so it goes through the JVM's proxy setting).
 */
public class Utility {

	/**
	 * These bytes must not occur inside any multipart value or the picture, because they mark
	 * where each part ends.
	 */
	private static final String BOUNDARY = "7cd4a6d158c";

	/** Whether the active network is Wi-Fi. */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network counts as not Wi-Fi.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** name=value pairs joined by "&", both URL-encoded in UTF-8. */
	public static String encodeUrl(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A separator goes only between pairs, so an empty map gives "".
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/** The parameters of a URL's query and fragment, decoded. */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		// The query is preferred over the fragment. The split on '&' and '#' still reads fragment
		// pairs after a query, so "cb?a=1#access_token=x" yields both a and access_token.
		int start = url.indexOf('?');
		if (start < 0) {
			start = url.indexOf('#');
		}
		if (start < 0) {
			return values;
		}
		for (String pair : url.substring(start + 1).split("[&#]")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs without '=' and pairs with an empty name. A repeated name keeps
			// its last value.
			if (eq > 0) {
				values.putString(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return values;
	}

	/**
	 * Sends a request and returns the reply's body. GET puts params into the URL; POST sends them
	 * as a form, or, with a picture (JPEG bytes), as multipart/form-data with the picture as
	 * "pic".
	 *
	 * @throws WeiboException if the server answers with a status other than 200
	 */
	public static String openUrl(String url, String method, Map<String, String> params, byte[] pic)
			throws WeiboException, IOException {
		boolean post = "POST".equals(method);
		// params must not be null for either method. GET appends them with '&' when the URL
		// already has a query.
		if (!post && !params.isEmpty()) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + encodeUrl(params);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The limit is 20 s for connecting and another 20 s for each read.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				byte[] body;
				if (pic == null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					body = encodeUrl(params).getBytes("UTF-8");
				} else {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					body = multipart(params, pic);
				}
				// The body must be written before getResponseCode, which sends the request.
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			// Error statuses carry their body in the error stream. That stream may be null, and
			// then the reply is "".
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String reply = in == null ? "" : read(in);
			// Any status but 200, including other 2xx and redirects, throws with the reply body as
			// the message.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new WeiboException(reply, status);
			}
			return reply;
		} finally {
			// This runs on every path, including the thrown WeiboException.
			conn.disconnect();
		}
	}

	private static byte[] multipart(Map<String, String> params, byte[] pic) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Field values are written as they are, without encoding, in UTF-8.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// The picture part goes after all text fields, followed by the closing boundary.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		out.write(pic);
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the reply declares.
		return out.toString("UTF-8");
	}

	private static String encode(String s) {
		try {
			// A null name or value is sent as "".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			// A malformed escape, such as a lone '%', leaves the text as it came.
			return s;
		}
	}
}
