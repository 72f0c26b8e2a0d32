package org.renbevel.client;

/**
 * Turns the uri of a push message into the part a content URL ends with.
 */
public class PushUriConverter {

	/**
	 * Returns the article id of a push uri such as "levelType=1&articleId=123", i.e. "123".
	 */
	public static String convert(String uri) {
		// Uses the same parsing as the push message handler, so both find the same article id.
		return PushMessageUtil.getArticleId(uri);
	}
}
