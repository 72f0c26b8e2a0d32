package com.lz.activity.langfang.app.entry.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.BussinessCicle;
import com.lz.activity.langfang.app.service.District;

/**
 * Picks where to look for stores: one of the city's districts (the "areas" array). No business
 * circles of a district are known to the app, so the pick stands for the whole district: the
 * delegate gets the district with the business circle "全部" (all).
 */
public class AreaPicker {

	public interface AreaPickerDelegate {
		void onBussinessCicleSelected(District district, BussinessCicle bussinessCicle);
	}

	private Context context;
	private AreaPickerDelegate areaPickerDelegate;

	public AreaPicker(Context context) {
		this.context = context;
	}

	public void setAreaPickerDelegate(AreaPickerDelegate delegate) {
		this.areaPickerDelegate = delegate;
	}

	/**
	 * Shows the list of districts; a tap hands the pick to the delegate and closes the list.
	 */
	public void show() {
		// The districts are read again each time the list is shown.
		final String[] areas = context.getResources().getStringArray(R.array.areas);
		new AlertDialog.Builder(context).setTitle(R.string.pleaseSelect)
				.setItems(areas, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						District district = new District();
						// Only the name is filled in the district.
						district.name = areas[which];
						BussinessCicle cicle = new BussinessCicle();
						// "全部" stands for the whole district.
						cicle.name = "全部";
						if (areaPickerDelegate != null) {
							areaPickerDelegate.onBussinessCicleSelected(district, cicle);
						}
						// The list closes even when no delegate is set.
						dialog.dismiss();
					}
				}).show();
	}
}
