/*
 * Gives callers one shared entry point for paper, area, category, plate, hot-region, search,
 * article, ad and channel data by forwarding each call to the DataModule from the
 * DefaultModuleManager. The manager is looked up once through InstanceFactory when the eager
 * singleton is created. The module is fetched from it again on every call. List-returning methods
 * copy the module's rows into a new ArrayList, while the Map, String and int methods hand back the
 * module's result unchanged.
 */
package com.lz.activity.langfang.app.entry.factory;

import android.content.Context;

import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.component.module.data.DataModule;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataFactory {
	/**
	 * Created during class initialization, so getInstance needs no locking and every caller shares
	 * the same manager reference.
	 */
	private static DataFactory instance = new DataFactory();

	/**
	 * Resolved once when the singleton is built and never reassigned afterwards.
	 */
	private DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);

	private DataFactory() {
	}	

	public static DataFactory getInstance() {
		return instance;
	}

	/**
	 * Returns null when no module manager is available, and an empty list when the module yields
	 * null or no rows. Otherwise it returns a new list holding the module's rows, so three maps
	 * from the module give a three-element list that the caller may modify.
	 */
	public List<Map<String, Object>> loadPaperDatas(Context context, int totalCount) {
		List< Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		if (moduleManager == null) {
			datas = null;
		} else {
			DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
			List< Map<String, Object>> data = dataModule.loadPaperDatas(context, totalCount);
			// Null and empty results both skip the copy, leaving the pre-built empty list as the
			// answer.
			if (data != null && data.size() > 0) {
				datas.addAll(data);
			}
		}
		return datas;
	}

	/**
	 * Same copy-into-new-list pattern as loadPaperDatas, keyed by area id; a null or empty module
	 * result gives an empty list rather than null.
	 */
	public List< Map<String, Object>> loadAreaDatas(Context context, int areaId) {
		List< Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);

		List< Map<String, Object>> data = dataModule.loadAreaDatas(context, areaId);
		if (data != null && data.size() > 0) {
			datas.addAll(data);
		}

		return datas;
	}

	// ------------栏目分类------------
	public List< Map<String, Object>> loadCategoryDatas(Context context, int limit) {
		// A fresh list is built so callers never hold the module's own list; limit is passed
		// through unchanged.
		List< Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);

		List< Map<String, Object>> data = dataModule.loadCategoryDatas(context, limit);
		if (data != null && data.size() > 0) {
			datas.addAll(data);
		}

		return datas;
	}

	/**
	 * Passes both ids to the module and returns its URL string as is.
	 */
	public String loadPlateUrl(Context context, String volumelId, String laypadId) {
		List< Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);

		String data = dataModule.loadPlateUrl(context, volumelId, laypadId);

		return data;
	}

	/**
	 * Unlike the list loaders, the map-returning methods from here on do no copying or empty
	 * checks; the module's map is returned directly.
	 */
	public Map< String, Object> loadDefaultPlateDatas(Context context, String volumelId, String layoutPaperId) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadDefaultPlateDatas(context, volumelId, layoutPaperId);
	}

	public Map<String, Object> loadPlateDatas(Context context, String url, Volumel volumel) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadPlateDatas(context, url, volumel);
	}

	// ------------下载文件------------
	public int downloadRegionSrc(Context context, String url) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.downloadRegionSrc(context, url);
	}

	// ------------热点------------
	public Map<String, Object> loadHotRegionDatas(Context context, String url) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadHotRegionDatas(context, url);
	}

	// 搜索
	public Map<String, Object> loadSearchResult(Context context, String url) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadSearchResult(context, url);
	}

	// 文章详情
	public Map<String, Object> loadArticleDetail(Context context, String url) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadArticleDetail(context, url);
	}

	/**
	 * Raw Map type, so key and value types are whatever the module puts in.
	 */
	public Map loadNewFlashData(Context context, String url) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadNewFlashData(context, url);
	}

	public Map loadArticleAds(Context context, int channelId, int paperId) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadArticleAds(context, channelId, paperId);
	}

	// 热点预览
	public Map<String, Object> loadPreviewHotRegionDatas(Context context, String url) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadPreviewHotRegionDatas(context, url);
	}

	// 报纸频道标题
	public Map<String, Object> loadPaperChannelGetTitle(Context context) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadPaperChannelGetTitle(context);
	}

	// 根據新聞Id獲取新聞列表
	public Map<String, Object> loadNewsChannelByIdNewsList(Context context, String url) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadNewsChannelByIdNewsList(context, url);
	}

	// 根據頻道Id獲取頻道标题
	public Map<String, Object> loadNewsChannelGetTitle(Context context, List<String> channelIds) {
		DataModule dataModule = (DataModule) moduleManager.getModule(DataModule.class);
		return dataModule.loadNewsChannelGetTitle(context, channelIds);
	}
}
