/*
 * Builds log tags and reads the levelType and articleId values from push message bodies.
 */
package org.renbevel.client;

/**
 * A util class for AndroidPN client.
 */
public class PushMessageUtil {
	
	public static String makeLogTag(Class cls) {
		return "Androidpn_" + cls.getSimpleName();
	}
	
	public static String getMsgType(String body){
		// The value runs to the first "&" in the whole body: "levelType=2&articleId=17" gives "2",
		// and getArticleId gives "17".
		return body.substring(body.lastIndexOf("levelType=")+"levelType=".length(),body.indexOf("&"));
	}
	
	public static String getArticleId(String body){
		return body.substring(body.lastIndexOf("articleId=")+"articleId=".length());
	}
}
