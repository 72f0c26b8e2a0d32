package com.lz.activity.langfang.app.service;

/**
 * 应用服务接口: what DefaultApplicationServiceImpl serves to DataService and the modules; the
 * stub is MyApplicationService.
 */
interface IApplicationService {
	List loadPaperDatas();
	List loadAreaDatas();
	List loadCategoryDatas();
	String loadPlateUrl(String volumeId, String plateId);
	Map loadDefaultPlateData(String paperId, String volumelId);
	Map loadPlateData(String paperId, String volumelId);
	int downloadRegionSrc(String srcUrl);
	Map loadHotRegionDatas(String regionId);
	List detectAppUpdate();
	void sendActionInfos();
	Map authCustomer(String username, String password);
	Map authDzzqbUser(String username, String password);
	boolean registerDzzqUser(String username, String password);
	void unlockDzzqUser(String phoneNum, String reamrk);
	void lockDzzqUser(String phoneNum, String reamrk);
	Map loadSearchResult(String searchUrl);
	Map loadArticleDetail(String url);
	boolean registerUser(String userName, String passwd);
	Map registerWendaoUser(String userName, String passwd);
	Map authUser(String username, String password, int companyId, int wayId);
	Map authWendaoUser(String username, String password);
	Map loadNewFlashData(String companyId);
	Map loadArticleAds(String productId, String volumeId);
	Map loadConvenientServicesDatas(String params);
	Map loadClassificationAdsDatas(in List<String> params);
	Map loadClassificationStoreDatas(in List<String> params);
	Map loadClassificationAdsDetailDatas(in List<String> params);
	Map loadClassificationStoreDetailDatas(in List<String> params);
	Map loadPrizeRecordDatas(in List<String> params);
	Map loadPrizeRecordDetailDatas(in List<String> params);
	Map loadDrawLotteryDatas(in List<String> params);
	Map previewHotRegionDatas(String regionId);
	Map loadPaper(String code);
	Map loadNewsChannelGetTitle(in List<String> params);
	Map loadNewsChannelByIdNewsList(String url);
	Map loadPaperChannelGetTitle();
}
