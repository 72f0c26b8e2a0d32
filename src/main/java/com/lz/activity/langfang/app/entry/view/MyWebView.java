package com.lz.activity.langfang.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;

/**
 * The web view of a ContentDisplyer. Each touch hands the displayer the touched point in page
 * coordinates (screen point plus scroll, divided by the page's current scale), which the plate's
 * hot-region script calls read back through the displayer's getX and getY.
 */
public class MyWebView extends WebView {

	private ContentDisplyer displayer;
	private float initScale;

	public MyWebView(Context context, ContentDisplyer displayer) {
		super(context);
		this.displayer = displayer;
		// Until setInitScale is called, the display density serves as the scale.
		this.initScale = context.getResources().getDisplayMetrics().density;
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initScale = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Keeps the page's current scale, as reported by the web view client's onScaleChanged.
	 */
	public void setInitScale(float scale) {
		// Zero and negative scales are ignored, which keeps the division in onTouchEvent from
		// going by zero.
		if (scale > 0) {
			this.initScale = scale;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN records the point. At x 150, scroll 50 and scale 2, the page x is 100.
		if (displayer != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			displayer.setX((event.getX() + getScrollX()) / initScale);
			displayer.setY((event.getY() + getScrollY()) / initScale);
		}
		// The touch is still handed on, so the page scrolls and clicks as usual.
		return super.onTouchEvent(event);
	}
}
