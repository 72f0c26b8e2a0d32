/*
 * Shows the picture at the "url" extra full-screen and lets the user zoom, pan and reset it. Each
 * touch goes to the scale detector first, and to the gesture detector only when no pinch is under
 * way. Both detectors read and write the shared scale field and the view's scale and translation.
 * The picture downloads on a background thread, then the UI thread shows it or a toast.
 */
package com.lz.activity.langfang.core.weibo.sina.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the picture at the "url" extra on a black screen. Two fingers zoom it (one to four
 * times), one finger moves it, and a double tap puts it back.
 */
public class PictureZoomViewActivity extends Activity {

	private ImageView imageView;

	private float scale = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);

		final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Multiplies the running scale by this step's factor and clamps it to
						// 1..4; at 3.5, a factor of 1.5 gives 5.25, which is held to 4.
						scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
						imageView.setScaleX(scale);
						imageView.setScaleY(scale);
						return true;
					}
				});
		final GestureDetector gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						// distanceX and distanceY are the old position minus the new one, so
						// subtracting them moves the picture with the finger; nothing bounds the
						// offset.
						imageView.setTranslationX(imageView.getTranslationX() - distanceX);
						imageView.setTranslationY(imageView.getTranslationY() - distanceY);
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						scale = 1f;
						imageView.setScaleX(1f);
						imageView.setScaleY(1f);
						imageView.setTranslationX(0);
						imageView.setTranslationY(0);
						return true;
					}
				});
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				// While a pinch is under way, panning is skipped so two fingers do not also drag
				// the picture.
				if (!scaleDetector.isInProgress()) {
					gestureDetector.onTouchEvent(event);
				}
				// Returning true keeps the rest of the touch stream coming to this view.
				return true;
			}
		});

		final String url = getIntent().getStringExtra("url");
		new Thread() {
			@Override
			public void run() {
				Bitmap picture = null;
				try {
					InputStream in = new URL(url).openStream();
					picture = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// picture stays null when opening the URL throws or decodeStream cannot decode the
				// data, which leads to the toast.
				final Bitmap shown = picture;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (shown != null) {
							imageView.setImageBitmap(shown);
						} else {
							Toast.makeText(PictureZoomViewActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
