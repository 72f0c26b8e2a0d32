package com.lz.activity.langfang.core.util;

/**
 * Screen size in pixels, set once at start by the application and read by the screens to size
 * their views.
 */
public class Resolution {
	private static final Resolution instance = new Resolution();

	private int screenWidth;
	private int screenHeight;

	private Resolution() {
	}

	public static Resolution getInstance() {
		return instance;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
}
