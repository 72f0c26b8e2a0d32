package com.lz.activity.langfang.core.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers of the Alipay payment flow.
 */
public class BaseHelper {

	/**
	 * Shows a message dialog with an icon and one OK button.
	 */
	public static void showDialog(Activity context, String title, String message, int icon) {
		// A null listener makes OK only dismiss the dialog.
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Reads "key=value" pairs separated by split into a JSON object; a value keeps everything
	 * after the first '=', e.g. "a=1;b={x=2}" with ";" gives {"a":"1","b":"{x=2}"}.
	 */
	public static JSONObject string2JSON(String str, String split) throws JSONException {
		JSONObject json = new JSONObject();
		// split takes a regular expression, so a separator such as "|" or "." must come escaped.
		for (String pair : str.split(split)) {
			int eq = pair.indexOf('=');
			// A pair with no '=' or an empty key (eq == 0) is dropped; a repeated key keeps its
			// last value.
			if (eq > 0) {
				json.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return json;
	}
}
