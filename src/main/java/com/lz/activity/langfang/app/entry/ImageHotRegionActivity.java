/*
 * Activity that only runs the base lifecycle setup and sets no content view.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.os.Bundle;

public class ImageHotRegionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
