/*
 * A LinearLayout whose only constructor passes the context straight to the superclass.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class RandomLayout extends LinearLayout{

	public RandomLayout(Context context) {
		super(context);
	}
	
}
