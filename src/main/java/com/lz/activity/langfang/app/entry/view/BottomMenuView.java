package com.lz.activity.langfang.app.entry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.AsyncImageLoader;

/**
 * Icon of a menu item. It loads its picture from a URL, and while it is the active item it is
 * drawn with a bar in the selected colour along its bottom edge.
 */
public class BottomMenuView extends ImageView {

	private int selectedColor;
	private boolean activite = false;
	private Paint paint = new Paint();

	public BottomMenuView(Context context) {
		this(context, null);
	}

	public BottomMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The bar colour is read once, at construction; later resource changes are not picked up.
		selectedColor = context.getResources().getColor(R.color.topic_general_color);
		paint.setColor(selectedColor);
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	/**
	 * Marks this icon as the active one; the callers pass the item's position, which the bar does
	 * not depend on.
	 */
	public void setActivite(int position) {
		// position is ignored: every active icon draws the same bar.
		this.activite = true;
		invalidate();
	}

	public void setNoActivite() {
		this.activite = false;
		invalidate();
	}

	/**
	 * Loads the picture at url. The picture is shown only while the view's tag still holds that
	 * url, so a view bound again to another item does not get a late picture.
	 */
	public void setFilePath(final String url) {
		Drawable cached = AsyncImageLoader.getInstance().loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// A null tag also lets the late picture through, so the url check guards
						// only views whose tag has been set.
						if (imageDrawable != null && (getTag() == null || url.equals(getTag()))) {
							setImageDrawable(imageDrawable);
						}
					}
				});
		// A non-null return is shown at once, without waiting for the callback.
		if (cached != null) {
			setImageDrawable(cached);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The picture is drawn first so that the bar lies over it.
		super.onDraw(canvas);
		if (activite) {
			// The bar is a twentieth of the height, never under 2 px: a 60 px icon gets a 3 px
			// bar, a 30 px icon gets 2 px.
			int bar = Math.max(2, getHeight() / 20);
			canvas.drawRect(0, getHeight() - bar, getWidth(), getHeight(), paint);
		}
	}
}
