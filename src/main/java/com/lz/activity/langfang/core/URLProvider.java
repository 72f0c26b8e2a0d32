/*
 * Base class for the URL constant holders, with one instance method that fills "#" placeholders in
 * order.
 */
package com.lz.activity.langfang.core;

import java.util.List;

public  abstract class URLProvider {

	public String combinaURL(String url, List<String> param)
			throws RuntimeException {
		try {
			// A limit of -1 keeps trailing empty pieces, so "a=#&b=#" with ["1","2"] gives
			// "a=1&b=2"; extra values are ignored, and too few values throw a bare
			// RuntimeException.
			String[] urls = url.split("[#]", -1);
			String newUrl = "";
			for (int i = 0; i < urls.length; i++) {
				String itemUrl = urls[i];
				newUrl += itemUrl;
				if (i < urls.length - 1) {
					newUrl += param.get(i);
				}
			}
			return newUrl;
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}
}
