package com.lz.activity.langfang.core.util;

/**
 * Screen size in pixels; a width of 0 means it has not been set in this process yet.
 */
public class ScreenMetrics {
	private static final ScreenMetrics instance = new ScreenMetrics();

	private int width;
	private int height;

	private ScreenMetrics() {
	}

	public static ScreenMetrics getInstance() {
		return instance;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
