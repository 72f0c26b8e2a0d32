/*
 * Fetches a hot region's XML but always parses it from the file cache, never straight from the
 * network stream. The download is first written to a per-region file. A failed request is only
 * printed, and the second step still reads whatever file is there, so a copy saved by an earlier
 * call is used instead. Parsing goes through ParseFactory.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热区数据: the hot region (params: region id) from searchRegionAction, kept in the hot region
 * data cache and parsed from there, so a failed request falls back to the copy kept before. An
 * empty map when there is none.
 */
public class HotRegionDataServiceLogic extends AbstractServiceLogic {

	private static HotRegionDataServiceLogic instance = new HotRegionDataServiceLogic();

	private HotRegionDataServiceLogic() {
	}

	public static HotRegionDataServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler = connectionManager.getConnectionHandler();

		// The file name depends only on params.get(0); region id 12, for example, gives
		// region_12.xml under the hot region cache directory. Each region therefore has one file,
		// and every fetch for it writes to the same place.
		String path = FileDirProvider.HOT_REGION_DATA_CACHE + "/region_" + params.get(0) + ".xml";
		try {
			// Failures in this block are only printed, so the cache read below still runs.
			InputStream in = connectionHandler.sendRequest(Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.SEARCH_REGION, (List) params));
			Helpers.writeFile(in, path);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// FileInputStream throws when no file has ever been written for this region. That
			// exception is caught below, and the method returns the empty map.
			InputStream is = new FileInputStream(new File(path));
			Map<String, Object> map = ParseFactory.getInstance().parseHotRegionIS(is);
			is.close();
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty map rather than null when neither the fetch nor the cache gives data,
		// so callers can read it without a null check.
		return new HashMap<String, Object>();
	}
}
