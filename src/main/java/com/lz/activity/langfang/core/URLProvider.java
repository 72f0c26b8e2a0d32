package com.lz.activity.langfang.core;

import java.util.List;

public  abstract class URLProvider {

	public String combinaURL(String url, List<String> param)
			throws RuntimeException {
		try {
			String[] urls = url.split("[#]");
			String newUrl = "";
			for (int i = 0; i < urls.length; i++) {
				String itemUrl = urls[i];
				newUrl += itemUrl;
				newUrl += param.get(i);
			}
			return newUrl;
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}
}
