/*
 * Supplies images for the UI: the boot bitmap decoded from a cached file, and drawable ids
 * reflecting the read status and the linked network.
 */
package com.lz.activity.langfang.app.entry.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ReadFactory;
import com.lz.activity.langfang.component.connection.ReadStatus;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.ServerURLProvider;

import java.io.File;
import java.io.FileInputStream;

public class ImageFactory {
	public final static String boot_image = FileDirProvider.CACHE + "/boot.png"; 
	private static ImageFactory instance = new ImageFactory();

	private ImageFactory() {

	}

	public static ImageFactory getInstance() {
		return instance;
	}

	/**
	 * Returns null when the cached file does not exist or decoding fails; any exception is printed
	 * and swallowed rather than passed on.
	 */
	public Bitmap getBootImage() {
		Bitmap bMap = null;
		File bootImage = new File(boot_image);
		try {
			if (bootImage.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Gives the decoder a 16 KB scratch buffer (16 * 1024 = 16384 bytes).
				opts.inTempStorage = new byte[16 * 1024];
				FileInputStream inputStream = new FileInputStream(bootImage);
				if (inputStream != null) {
					bMap = BitmapFactory.decodeStream(inputStream, null, opts);
					inputStream.close();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bMap;
	}

	public int getReadStatusImageResId() {
		ReadStatus readStatus = ReadFactory.getInstance().getStatus();
		if(ReadStatus.online.equals(readStatus))
			return R.drawable.online;
		return R.drawable.offline;
	}
	
	/**
	 * Returns -1 when reading offline or when the link matches neither the CDMA nor the EVDO
	 * server. Callers must check for -1 before using the result as a resource id.
	 */
	public int getLinkedNetImageResId() {
		int resId = -1;
		String link = AppNet.getLinkedNet();
		
		if(ReadStatus.offline.equals(ReadFactory.getInstance().getStatus()))
			return resId;
		
		if(ServerURLProvider.CDMA_SERVER.equals(link)) {
			resId = R.drawable.cdma;
		} else if (ServerURLProvider.EVDO_SERVER.equals(link)) {
			resId = R.drawable.evdo;
		}
		
		return resId;
	}

}
