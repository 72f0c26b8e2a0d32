package com.lz.activity.langfang.core.weibo.wxmm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * WeChat helpers of the share menu: whether WeChat is installed, and a thumbnail's bytes.
 */
public class CheckWxMMUtil {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static boolean checkAppIsExists(Context context) {
		try {
			// Any installed version counts.
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The bitmap as PNG bytes; needRecycle frees the bitmap afterwards. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// When needRecycle is true, the caller must not draw or reuse bmp afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
