/*
 * Provides a shared instance whose parse ignores its input and returns a new, empty map on every
 * call.
 */
package com.lz.activity.langfang.network.procotol;

import java.util.HashMap;
import java.util.Map;

public class VideoProtocol implements Protocol{
	private VideoProtocol(){}
	private static VideoProtocol instance=new VideoProtocol();
	public static VideoProtocol getInstance()
	{
		return instance;
	}
	@Override
	public Map<String, Object> parse(String in) {
		Map<String, Object> datas = new HashMap<String, Object>();
		
		return datas;
	}
	
}
