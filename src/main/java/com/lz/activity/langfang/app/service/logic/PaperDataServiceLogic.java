/*
 * Builds the list of papers for display, one map per paper with keys such as itemTitle,
 * itemCategory and itemAreaIds. It first asks the server for the products tied to the device
 * serial stored in SharedPreferences, passes the parsed result to DataHandler for caching, and
 * flattens each Paper into a map. If the request throws or yields no stream, it rebuilds the same
 * maps from the local tables through PaperHandler, PaperCategoryHandler, CategoryHandler and
 * AreaHandler. Both paths must therefore produce the same keys for the list's consumers.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.app.entry.handler.AreaHandler;
import com.lz.activity.langfang.app.entry.handler.CategoryHandler;
import com.lz.activity.langfang.app.entry.handler.DataHandler;
import com.lz.activity.langfang.app.entry.handler.PaperAreaHandler;
import com.lz.activity.langfang.app.entry.handler.PaperCategoryHandler;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.database.bean.Area;
import com.lz.activity.langfang.core.db.bean.Category;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperDataServiceLogic extends AbstractServiceLogic {

    private PaperDataServiceLogic(){}

    private static PaperDataServiceLogic instance = new PaperDataServiceLogic();

    public static PaperDataServiceLogic getInstance(){
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object logic(Context context, List<?> param) {
        // param.get(0) must be a SharedPreferences. A missing serial_id defaults to "0", and the
        // request is still made with it.
        SharedPreferences sp = (SharedPreferences)param.get(0);
        String serialId = sp.getString("serial_id", "0");
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

        ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
        if (connectionManager==null){
            connectionManager =DefaultConnectionManager.getInstance();
            InstanceFactory.getInstance().add(connectionManager);
        }
        ConnectionHandler connectionHandler = connectionManager.getConnectionHandler();

        try{
            // The single # in the template is filled from colecdeation, which holds only the
            // serial id.
            String pServerUrl =AppNet.getLinkedNet()+"/wendao/custombuilt/queryProductsByCustomerCodeAction.action?customerCode=langfang&serialInfo=#";
            List<String> colecdeation = new ArrayList<String>();
            colecdeation.add(serialId);
            pServerUrl = Helpers.combinaStr(pServerUrl, (List)colecdeation);

            InputStream inputStream = connectionHandler.sendRequest(pServerUrl);

            // Only a null stream falls through to the cache path. A stream that parses to no
            // papers returns an empty list without consulting the cache.
            if(inputStream!=null){
                ParseFactory parseFactory = ParseFactory.getInstance();
                Map<String, Object> dataMap = parseFactory.parsePaperIS(inputStream);
                if(inputStream != null) {
                    inputStream.close();
                }

                //对网络请求到的对象集合加缓存
                try {
                    // A failed cache write is only printed, so the freshly parsed papers are still
                    // returned.
                    DataHandler.getInstance().handlerPaperIS(context, dataMap);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // A null or empty dataMap skips the loop, and the method returns an empty list.
                if(dataMap != null && dataMap.size() != 0){
                    // The papers are read from the "listProduct" key. This unchecked cast is what
                    // the method-level warning suppression covers.
                    List<Paper> papers = (List<Paper>)dataMap.get("listProduct");

                    if(papers != null){
                        for(Paper paper : papers){
                            Map<String, Object> items = new HashMap<String, Object>();
                            items.put("itemTitle", paper.getName());
                            items.put("itemVersionId", paper.getVersionId());
                            items.put("itemVersionName", paper.getVersionName());
                            items.put("itemId", paper.getId());
                            items.put("itemLogoUrl", paper.getLogoPath());
                            items.put("itemImgUrl", paper.getImgPath());
                            items.put("itemPages", paper.getPlateNum());
                            items.put("itemIsMagic", paper.getIsExistRegion());
                            items.put("itemHeadline", paper.getSummary());

                            List<Category> categorys = paper.getCategorys();
                            if(categorys != null){
                                // Joins category names and ids into comma-separated strings with
                                // no trailing comma. Categories {3, News} and {7, Sports} give
                                // itemCategoryIds "3,7" and itemCategory "News,Sports". An empty
                                // list gives two empty strings, while a null list leaves both keys
                                // absent.
                                StringBuffer idBuffer = new StringBuffer();
                                StringBuffer nameBuffer = new StringBuffer();
                                for(int i = 0; i < categorys.size(); i++){
                                    Category category = categorys.get(i);
                                    int id = category.getId();
                                    if(i != categorys.size() - 1){
                                        nameBuffer.append(category.getName()+",");
                                        idBuffer.append(id + ",");
                                    }else{
                                        nameBuffer.append(category.getName());
                                        idBuffer.append(id);
                                    }
                                }
                                items.put("itemCategoryIds", idBuffer.toString());
                                items.put("itemCategory", nameBuffer.toString());
                            }

                            // Areas are flattened the same way into itemArea and itemAreaIds, with
                            // the last entry appended without a comma.
                            List<Area> areas = paper.getAreas();
                            if(areas != null){
                                StringBuffer idBuffer = new StringBuffer();
                                StringBuffer nameBuffer = new StringBuffer();
                                for(int i = 0; i < areas.size(); i++){
                                    Area area = areas.get(i);
                                    if(i != areas.size() - 1){
                                        nameBuffer.append(area.getName() + ",");
                                        idBuffer.append(area.getId() + ",");
                                    }else{
                                        nameBuffer.append(area.getName());
                                        idBuffer.append(area.getId());
                                    }
                                }
                                items.put("itemArea", nameBuffer.toString());
                                items.put("itemAreaIds", idBuffer.toString());
                            }

                            // itemChanged is the string "false" on both paths, not a Boolean.
                            items.put("itemChanged", "false");

                            data.add(items);
                        }
                    }
                }
                // Returning here means the cache path below runs only after an exception or a null
                // stream.
                return data;
            }
        }catch (Exception e) {
            e.printStackTrace();
            Logger.error("Send load home action failure.");
        }

        //网络请求失败时，默认显示缓存的内容.
        data = new ArrayList<Map<String, Object>>();

        // Cached rows store only the ids of categories and areas, so each name is looked up by id
        // below.
        List<Paper> papers = PaperHandler.getInstance().queryAll();
        if(papers != null){
            for(Paper paper : papers){
                Map<String, Object> items = new HashMap<String, Object>();
                items.put("itemTitle", paper.getName());
                items.put("itemVersionId", paper.getVersionId());
                items.put("itemVersionName", paper.getVersionName());
                items.put("itemId", paper.getId());
                items.put("itemLogoUrl", paper.getLogoPath());
                items.put("itemImgUrl", paper.getImgPath());
                items.put("itemPages", paper.getPlateNum());
                items.put("itemIsMagic", paper.getIsExistRegion());
                items.put("itemHeadline", paper.getSummary());

                // Ids come back as strings and are parsed with Integer.parseInt. This fallback
                // path has no try block, so a non-numeric id throws out of the method.
                List<String> categoryIds =
                        PaperCategoryHandler.getInstance().queryCategoryIds(paper.getId());
                if(categoryIds != null){
                    StringBuffer idBuffer = new StringBuffer();
                    StringBuffer nameBuffer = new StringBuffer();
                    for(int i = 0; i < categoryIds.size(); i++) {
                        String categoryId = categoryIds.get(i);
                        // A Category holding only the id serves as the query key. getName is
                        // called directly on the query result, so every id must match a stored
                        // category.
                        Category category = new Category();
                        category.setId(Integer.parseInt(categoryId));
                        if (i != categoryIds.size() - 1) {
                            nameBuffer.append(
                                    CategoryHandler.getInstance().query(category).getName() + ",");
                            idBuffer.append(categoryId + ",");
                        } else {
                            nameBuffer.append(
                                    CategoryHandler.getInstance().query(category).getName());
                            idBuffer.append(categoryId);
                        }
                    }
                    // The keys match the online path, so consumers need not know which path
                    // produced a map.
                    items.put("itemCategory", nameBuffer.toString());
                    items.put("itemCategoryIds", idBuffer.toString());
                }

                List<String> areaIds =
                        PaperAreaHandler.getInstance().queryAreaIds(paper.getId());
                if(areaIds != null){
                    StringBuffer idBuffer = new StringBuffer();
                    StringBuffer nameBuffer = new StringBuffer();
                    for(int i = 0; i < areaIds.size(); i++) {
                        String areaId = areaIds.get(i);
                        // Areas are resolved the same way through AreaHandler, and each area id
                        // must match a stored area.
                        Area area = new Area();
                        area.setId(Integer.parseInt(areaId));
                        if (i != areaIds.size() - 1) {
                            nameBuffer.append(
                                    AreaHandler.getInstance().query(area).getName() + ",");
                            idBuffer.append(areaId + ",");
                        } else {
                            nameBuffer.append(
                                    AreaHandler.getInstance().query(area).getName());
                            idBuffer.append(areaId);
                        }
                    }
                    items.put("itemArea", nameBuffer.toString());
                    items.put("itemAreaIds", idBuffer.toString());
                }

                items.put("itemChanged", "false");
                data.add(items);
            }
        }

        // When PaperHandler returns null, the fallback returns an empty list, never null.
        return data;
    }
}
