package com.galvovex.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;

/**
 * 实时发送一个事件
 */
public class Start {
	private static final String TAG = "REC";

	/**
	 * Posts the event to the collector on a worker thread and waits up to 5 seconds for the
	 * reply, so a call from the main thread does no network I/O there. Returns the reply, or ""
	 * on failure, on timeout or when no appid is set.
	 */
	public String starttimeapp(Context context, List<NameValuePair> paramList, String url, String appid) {
		if (appid == null || "".equals(appid)) {
			Log.e(TAG, "appid 为空，不发送:" + url);
			return "";
		}
		Log.i(TAG, "请求url：" + url);
		Log.i(TAG, "请求参数:" + paramList.toString());
		// Each call gets its own executor, and it is shut down after the wait.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<String> future = executor.submit(new Task(url, paramList));
		String result = "";
		try {
			// Timeout, interruption and the task's IOException for a non-200 status all end here,
			// leaving "".
			result = future.get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		// shutdown does not cancel a timed-out task, so its request may run on for up to the
		// client's 10 s timeouts.
		executor.shutdown();
		Log.i(TAG, "返回结果:" + result);
		return result;
	}
}
