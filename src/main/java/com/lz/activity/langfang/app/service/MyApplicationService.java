/*
 * Binder-side implementation of IApplicationService, returned by the service's onBind. Each public
 * method is a thin adapter onto a logic singleton. A method packs its arguments into a positional
 * List, calls that singleton's logic(context, params) with the service context, and casts the
 * returned Object to the declared type. Some public methods go through a private request helper
 * that does the packing; the rest pack inline. The order of items in each list is what the logic
 * class reads. Nothing is cached here, and results and exceptions from the logic classes reach the
 * caller unchanged.
 */
package com.lz.activity.langfang.app.service;

import android.content.Context;

import com.lz.activity.langfang.app.service.logic.AreaDataServiceLogic;
import com.lz.activity.langfang.app.service.logic.ArticleAdsLogic;
import com.lz.activity.langfang.app.service.logic.CategoryDataServiceLogic;
import com.lz.activity.langfang.app.service.logic.ClassificationAdsDetailLogic;
import com.lz.activity.langfang.app.service.logic.ClassificationAdsLogic;
import com.lz.activity.langfang.app.service.logic.ClassificationStoreDetailLogic;
import com.lz.activity.langfang.app.service.logic.ClassificationStoreLogic;
import com.lz.activity.langfang.app.service.logic.ConvenientServiceLogic;
import com.lz.activity.langfang.app.service.logic.DefaultPlateDataServiceLogic;
import com.lz.activity.langfang.app.service.logic.DetectAppUpdateLogic;
import com.lz.activity.langfang.app.service.logic.DrawLotteryLogic;
import com.lz.activity.langfang.app.service.logic.DzzqbUserAuthLogic;
import com.lz.activity.langfang.app.service.logic.DzzqbUserLockLogic;
import com.lz.activity.langfang.app.service.logic.DzzqbUserRegisterLogic;
import com.lz.activity.langfang.app.service.logic.DzzqbUserUnlockLogic;
import com.lz.activity.langfang.app.service.logic.HotRegionDataServiceLogic;
import com.lz.activity.langfang.app.service.logic.LoadArticleDetailServiceLogic;
import com.lz.activity.langfang.app.service.logic.NewFlashLogic;
import com.lz.activity.langfang.app.service.logic.NewsChannelByIdListLogic;
import com.lz.activity.langfang.app.service.logic.NewsChannelGetTitleLogic;
import com.lz.activity.langfang.app.service.logic.PaperDataServiceLogic;
import com.lz.activity.langfang.app.service.logic.PapersChannelGetTitleLogic;
import com.lz.activity.langfang.app.service.logic.PlateDataServiceLogic;
import com.lz.activity.langfang.app.service.logic.PreviewHotRegionDataServiceLogic;
import com.lz.activity.langfang.app.service.logic.PrizeRecordDetailLogic;
import com.lz.activity.langfang.app.service.logic.PrizeRecordLogic;
import com.lz.activity.langfang.app.service.logic.RegionResourceServiceLogic;
import com.lz.activity.langfang.app.service.logic.SearchResultServiceLogic;
import com.lz.activity.langfang.app.service.logic.SendActionDataLogic;
import com.lz.activity.langfang.app.service.logic.UserAuthLogic;
import com.lz.activity.langfang.app.service.logic.UserRegisterLogic;
import com.lz.activity.langfang.app.service.logic.WendaoUserAuthLogic;
import com.lz.activity.langfang.app.service.logic.WendaoUserRegisterLogic;
import com.lz.activity.langfang.component.module.xyyb.PaperServiceLogic;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务实现类
 *
 */
public class MyApplicationService extends IApplicationService.Stub implements IApplicationService
{
    /**
     * Service context passed to every logic call. requestPaperDatas also uses it to open the cache
     * SharedPreferences.
     */
    private Context context;

    public MyApplicationService(Context context){
        this.context = context;
    }

    private List requestPaperDatas()
    {
        Logger.info("requestPaperDatas");
        List params = new ArrayList();
        // The only parameter is the SharedPreferences file whose name is read from the
        // cache_preference system property, opened in private mode.
        params.add(context.getSharedPreferences(System.getProperty("cache_preference"), Context.MODE_PRIVATE));
        return (List) PaperDataServiceLogic.getInstance().logic(context, params);
    }

    public List requestAreaDatas(){
        // Passes null instead of a list, so no arguments reach the logic; requestCategoryDatas
        // does the same.
        return (List) AreaDataServiceLogic.getInstance().logic(context, null);
    }

    public List requestCategoryDatas(){
        return (List) CategoryDataServiceLogic.getInstance().logic(context, null);
    }

    public String requestPlateUrl(String volumeId, String plateId) {
        // Returns null for every input without calling any logic class, so loadPlateUrl also
        // yields null.
        return null;
    }

    public Map requestDefaultPlateData(String paperId, String volumelId) {
        List params = new ArrayList();
        // Order is paperId, then volumelId. requestPlateData below sends the same two-item layout
        // to PlateDataServiceLogic instead.
        params.add(paperId);
        params.add(volumelId);
        return (Map) DefaultPlateDataServiceLogic.getInstance().logic(context,params);
    }

    private Map requestPlateData(String paperId, String volumelId){
        List params = new ArrayList();
        params.add(paperId);
        params.add(volumelId);
        return (Map) PlateDataServiceLogic.getInstance().logic(context, params);
    }

    private int requestDownloadRegionSrc(String srcUrl){
        List param = new ArrayList();
        param.add(srcUrl);
        // The Integer result is unboxed to int, so a null result from the logic throws
        // NullPointerException here.
        return (Integer)RegionResourceServiceLogic.getInstance().logic(context, param);
    }

    private Map requestHotRegionDatas(String regionId){
        List param = new ArrayList();
        param.add(regionId);
        // The region id is the only list item; previewHotRegionDatas sends the same layout to a
        // different logic class.
        return (Map)HotRegionDataServiceLogic.getInstance().logic(context, param);
    }

    private void requestSendActionInfos(){
        // Whatever the logic returns is discarded; the method returns nothing.
        SendActionDataLogic.getInstace().logic(context, null);
    }

    private Map requestSearchResult(String searchUrl) {
        List param = new ArrayList();
        param.add(searchUrl);
        // The search URL is passed through untouched as a one-item list.
        return (Map)SearchResultServiceLogic.getInstance().logic(context, param);
    }

    private Map requestArticleDetail(String url) {
        List param = new ArrayList();
        param.add(url);
        return (Map)LoadArticleDetailServiceLogic.getInstance().logic(context, param);
    }

    @Override
    public List loadPaperDatas() {
        // Public entry points from here on mostly forward to the private helpers above, which
        // build the parameter lists.
        return requestPaperDatas();
    }

    @Override
    public List loadAreaDatas(){
        return requestAreaDatas();
    }

    @Override
    public List loadCategoryDatas(){
        return requestCategoryDatas();
    }

    @Override
    public String loadPlateUrl(String volumeId, String plateId) {
        return requestPlateUrl(volumeId, plateId);
    }

    @Override
    public Map loadDefaultPlateData(String paperId, String volumelId) {
        return requestDefaultPlateData(paperId, volumelId);
    }

    @Override
    public Map loadPlateData(String paperId, String volumelId) {
        return requestPlateData(paperId, volumelId);
    }

    @Override
    public int downloadRegionSrc(String srcUrl){
        return requestDownloadRegionSrc(srcUrl);
    }

    @Override
    public Map loadHotRegionDatas(String regionId){
        return requestHotRegionDatas(regionId);
    }

    @Override
    public List detectAppUpdate(){
        // Unlike the queued update check in DefaultApplicationServiceImpl, this calls
        // DetectAppUpdateLogic.logic synchronously and returns its result to the client as a List.
        return (List)DetectAppUpdateLogic.getInstance().logic(context, null);
    }

    @Override
    public void sendActionInfos(){
        requestSendActionInfos();
    }

    @Override
    public Map authCustomer(String username, String password){
        List params = new ArrayList();
        // Username and password go in as given. Unlike the Wendao methods further down, the
        // password is not hashed here.
        params.add(username);
        params.add(password);
        return (Map)UserAuthLogic.getInstance().logic(context, params);
    }

    @Override
    public Map authDzzqbUser(String username, String password){
        List params = new ArrayList();
        params.add(username);
        params.add(password);
        // Same raw two-item layout as authCustomer, but handled by DzzqbUserAuthLogic.
        return (Map)DzzqbUserAuthLogic.getInstance().logic(context, params);
    }

    @Override
    public boolean registerDzzqUser(String username, String password) {
        List params = new ArrayList();
        params.add(username);
        params.add(password);
        // The result is cast to Boolean and unboxed, so the logic must return a non-null Boolean
        // or this line throws.
        return (boolean)DzzqbUserRegisterLogic.getInstance().logic(context, params);
    }

    @Override
    public void unlockDzzqUser(String phoneNum, String reamrk){
        List params = new ArrayList();
        // Parameters are phone number, then remark. The logic result is discarded.
        params.add(phoneNum);
        params.add(reamrk);
        DzzqbUserUnlockLogic.getInstance().logic(context, params);
    }

    @Override
    public void lockDzzqUser(String phoneNum, String reamrk){
        List params = new ArrayList();
        params.add(phoneNum);
        params.add(reamrk);
        // Same two-item layout as unlockDzzqUser, but sent to the lock logic.
        DzzqbUserLockLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadSearchResult(String searchUrl){

        return requestSearchResult(searchUrl);
    }

    @Override
    public Map loadArticleDetail(String url) {
        return requestArticleDetail(url);
    }

    @Override
    public boolean registerUser(String userName, String passwd){
        List params = new ArrayList();
        params.add(userName);
        // The password is replaced by its Helpers.MD5 digest before it leaves this method. The
        // list goes to WendaoUserRegisterLogic, and the result is unboxed to boolean.
        params.add(Helpers.MD5(passwd));
        return (boolean)WendaoUserRegisterLogic.getInstance().logic(context, params);
    }

    @Override
    public Map registerWendaoUser(String userName, String passwd){
        List params = new ArrayList();
        params.add(userName);
        params.add(Helpers.MD5(passwd));
        // Same hashed two-item layout as registerUser, but sent to UserRegisterLogic and returned
        // as a Map.
        return (Map)UserRegisterLogic.getInstance().logic(context, params);
    }

    @Override
    public Map authUser(String username, String password, int companyId, int wayId)
    {
        List params = new ArrayList();
        params.add(username);
        params.add(Helpers.MD5(password));
        // companyId and wayId are appended as decimal strings, for example 12 becomes "12", giving
        // a four-item list.
        params.add(companyId + "");
        params.add(wayId + "");
        // Uses the same WendaoUserAuthLogic as authWendaoUser, but sends four items instead of
        // two.
        return (Map) WendaoUserAuthLogic.getInstance().logic(context, params);
    }

    @Override
    public Map authWendaoUser(String username, String password) {
        List params = new ArrayList();
        params.add(username);
        params.add(Helpers.MD5(password));
        return (Map) WendaoUserAuthLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadNewFlashData(String companyId) {
        List params = new ArrayList();
        params.add(companyId);
        // Positions 2 to 4 are fixed strings; only companyId varies between calls.
        params.add("");
        params.add("0");
        params.add("100");
        return (Map) NewFlashLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadArticleAds(String productId, String volumeId) {
        List params = new ArrayList();
        params.add(productId);
        params.add(volumeId);
        // Product id comes first, then volume id.
        return (Map) ArticleAdsLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadConvenientServicesDatas(String params){
        // The params argument is not passed on; the logic receives null.
        return (Map)ConvenientServiceLogic.getInstance().logic(context, null);
    }

    @Override
    public Map loadClassificationAdsDatas(List<String> params) {
        // Callers build this list themselves and it is forwarded unchanged, so its item order must
        // match what the logic reads; the classification, prize and lottery methods below work the
        // same way.
        return (Map)ClassificationAdsLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadClassificationStoreDatas(List<String> params) {
        return (Map)ClassificationStoreLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadClassificationAdsDetailDatas(List<String> params) {
        return (Map)ClassificationAdsDetailLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadClassificationStoreDetailDatas(List<String> params) {
        return (Map)ClassificationStoreDetailLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadPrizeRecordDatas(List<String> params){
        return (Map)PrizeRecordLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadPrizeRecordDetailDatas(List<String> params) {
        return (Map)PrizeRecordDetailLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadDrawLotteryDatas(List<String> params){
        return (Map)DrawLotteryLogic.getInstance().logic(context, params);
    }

    @Override
    public Map previewHotRegionDatas(String regionId){
        List param = new ArrayList();
        param.add(regionId);
        // Same one-item layout as requestHotRegionDatas, but handled by the preview logic.
        return (Map)PreviewHotRegionDataServiceLogic.getInstance().logic(context, param);
    }

    @Override
    public Map loadPaper(String code) {
        List params = new ArrayList();
        params.add(code);
        // PaperServiceLogic comes from the xyyb component module rather than the service logic
        // package, and receives the code as its only item.
        return (Map) PaperServiceLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadNewsChannelGetTitle(List<String> params) {
        return (Map)NewsChannelGetTitleLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadNewsChannelByIdNewsList(String url) {
        List<String> params = new ArrayList<>();
        params.add(url);
        // The url is wrapped into a one-item list for the channel news logic.
        return (Map)NewsChannelByIdListLogic.getInstance().logic(context, params);
    }

    @Override
    public Map loadPaperChannelGetTitle() {
        // Passes null params, so no arguments reach the logic.
        return (Map)PapersChannelGetTitleLogic.getInstance().logic(context, null);
    }
}
