/*
 * Loads the download-center tab. It empties the parent container, then inflates the
 * download-center layout into contentView on a shared, eagerly created instance.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lz.activity.langfang.R;

public class DownloadCenterViewLoader extends AbstractViewLoader {

	private static DownloadCenterViewLoader instance = new DownloadCenterViewLoader();
	Button back_btn;
	Button add_btn;
	Button edit_btn;
	ListView productList;

	View contentView;

	private DownloadCenterViewLoader(){
	}

	public static DownloadCenterViewLoader getInstance(){
		return instance;
	}



	@Override
	public void loader(String key) {
		// Every child of the parent is removed before the layout is inflated.
		parent.removeAllViews();
		contentView=LayoutInflater.from(context).inflate(R.layout.download_center, null);

	}


}
