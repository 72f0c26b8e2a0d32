package com.lz.activity.langfang.component.module.data;

import android.content.Context;

import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.service.ServiceManager;
import com.lz.activity.langfang.core.service.data.DataService;

import java.util.List;
import java.util.Map;

/**
 * 数据模块: hands each load on to the DataService of the service manager, which binds the
 * application service; so each of these blocks and must run on a worker thread.
 */
public class DataModule {

	private ServiceManager serviceManager;

	public DataModule(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	private DataService service() {
		return (DataService) serviceManager.getService(DataService.class);
	}

	public List<Map<String, Object>> loadPaperDatas(Context context, int limit) {
		return service().loadPaperDatas(context, limit);
	}

	public List<Map<String, Object>> loadAreaDatas(Context context, int limit) {
		return service().loadAreaDatas(context, limit);
	}

	public List<Map<String, Object>> loadCategoryDatas(Context context, int limit) {
		return service().loadCategoryDatas(context, limit);
	}

	public String loadPlateUrl(Context context, String volumeId, String plateId) {
		return service().loadPlateUrl(context, volumeId, plateId);
	}

	public Map<String, Object> loadDefaultPlateDatas(Context context, String id, String volumelId) {
		return service().loadDefaultPlateDatas(context, id, volumelId);
	}

	public Map<String, Object> loadPlateDatas(Context context, String id, Volumel volumel) {
		return service().loadPlateDatas(context, id, volumel);
	}

	public int downloadRegionSrc(Context context, String srcUrl) {
		return service().downloadRegionSrc(context, srcUrl);
	}

	public Map<String, Object> loadHotRegionDatas(Context context, String id) {
		return service().loadHotRegionDatas(context, id);
	}

	public Map<String, Object> loadSearchResult(Context context, String searchUrl) {
		return service().loadSearchResult(context, searchUrl);
	}

	public Map<String, Object> loadArticleDetail(Context context, String url) {
		return service().loadArticleDetail(context, url);
	}

	public Map loadNewFlashData(Context context, String paperId) {
		return service().loadNewFlashData(context, paperId);
	}

	public Map loadArticleAds(Context context, int productId, int volumeId) {
		return service().loadArticleAds(context, productId, volumeId);
	}

	public Map<String, Object> loadPreviewHotRegionDatas(Context context, String id) {
		return service().loadPreviewHotRegionDatas(context, id);
	}

	public Map<String, Object> loadPaperChannelGetTitle(Context context) {
		return service().loadPaperChannelGetTitle(context);
	}

	public Map<String, Object> loadNewsChannelByIdNewsList(Context context, String id) {
		return service().loadNewsChannelByIdNewsList(context, id);
	}

	public Map<String, Object> loadNewsChannelGetTitle(Context context, List<String> params) {
		return service().loadNewsChannelGetTitle(context, params);
	}
}
