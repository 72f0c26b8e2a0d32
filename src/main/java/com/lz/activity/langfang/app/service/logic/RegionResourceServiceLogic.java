package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;

import java.util.List;

/**
 * 热区资源: downloads the region script zip (params: its url, the plate data's regionSrc)
 * into the cache and unpacks it there. 1 when done, 0 when not.
 */
public class RegionResourceServiceLogic extends AbstractServiceLogic {

	private static RegionResourceServiceLogic instance = new RegionResourceServiceLogic();

	private RegionResourceServiceLogic() {
	}

	public static RegionResourceServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		int result = 0;
		String srcUrl = params.get(0).toString();
		try {
			Logger.debug("download region files url is : " + srcUrl);
			String path = Helpers.unZipRegionFile(srcUrl, FileDirProvider.CACHE);
			if (path.endsWith(Helpers.getFileNameFromUrl(srcUrl))) {
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
