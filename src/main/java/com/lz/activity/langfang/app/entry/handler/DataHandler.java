/*
 * Writes parsed server data from maps into local storage. handlerPaperIS saves sn and serial id to
 * a preferences file, then rebuilds the area table and, when products are present, the paper table
 * with a running order number. handlerPushIS saves the notification count, stores push messages,
 * and stores product updates after flattening each product's volumes into comma-separated strings.
 * Preference file names come from the system properties cache_preference and app_preference, which
 * must be set before these run.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.activity.langfang.database.bean.Area;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.PushMessage;
import com.lz.activity.langfang.core.db.bean.PushUpdatePaper;
import com.lz.activity.langfang.core.db.bean.Volumel;

import java.util.List;
import java.util.Map;

public class DataHandler {
	private static DataHandler instance = new DataHandler();
	private DataHandler(){
		
	}
	
	public static DataHandler getInstance(){
		return instance;
	}
	
	public void handlerPaperIS(Context context, Map<String, Object> dataMap){
		if (dataMap != null) {
			SharedPreferences prefer = context.getSharedPreferences(System.getProperty("cache_preference"), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefer.edit();

			// A missing key is written as an empty string, so an earlier saved value is replaced
			// rather than kept.
			editor.putString("sn", dataMap.get("sn")!=null ? dataMap.get("sn").toString():"");
			editor.putString("serial_id", dataMap.get("serialId")!=null ? dataMap.get("serialId").toString():"");

			editor.commit();
			
			// After the table is cleared, query only finds ids added earlier in this same loop, so
			// duplicates in the list keep the first entry: id 5 "A" followed by id 5 "B" stores
			// "A".
			AreaHandler.getInstance().clear();
			// listArea must be present; a null list throws in the loop.
			List<Area> areas = (List<Area>) dataMap.get("listArea");
			for (Area area : areas) {
				Area t = AreaHandler.getInstance().query(area);
				if (t == null) {
					AreaHandler.getInstance().add(area);
				}
			}
			
			// Papers are cleared before the list is checked, so a missing or empty listProduct
			// leaves the paper table empty and returns before PaperAreaHandler is cleared.
			PaperHandler.getInstance().clear();
			List<Paper> papers = (List<Paper>) dataMap.get("listProduct");
			if (papers == null || papers.size() == 0) {
				return;
			}
			PaperAreaHandler.getInstance().clear();
			// orderId follows list position starting at 1, so the third paper gets 3.
			int order = 1;
			for (Paper paper : papers) {
				paper.setOrderId(order);
				PaperHandler.getInstance().add(paper);
				order ++;
			}
		}
	}

	public void handlerPushIS(Context context, Map<String, Object> data){
		if (data != null) {
			SharedPreferences prefer = context.getSharedPreferences(System.getProperty("app_preference"), android.content.Context.MODE_PRIVATE);
			
			if (data.get("num") != null) {
				String tip = data.get("num").toString();
				SharedPreferences.Editor editor = prefer.edit();
				editor.putString("notiNum", tip);
				editor.commit();
			}
			// messages and products must both be non-null lists. A message whose msgId is an empty
			// string is skipped, and getMsgId must not return null.
			List<PushMessage> messages = (List<PushMessage>) data.get("messages");
			for (PushMessage message : messages) {
				if (!message.getMsgId().equals("")) {
					PushMessageHandler.getInstance().add(message);
				}
			}
			List<PushUpdatePaper> products = (List<PushUpdatePaper>) data.get("products");
			for (PushUpdatePaper product : products) {
				List<Volumel> volumels = product.getVolumels();
				StringBuffer volumelIds = new StringBuffer();
				StringBuffer volumelNames = new StringBuffer();
				StringBuffer volumelDetas = new StringBuffer();
				// Each string keeps a trailing comma, for example volume ids 7 and 9 give "7,9,";
				// a product with no volumes gets empty strings.
				for (Volumel volumel : volumels) {
					volumelIds.append(volumel.getId()).append(",");
					volumelNames.append(volumel.getName()).append(",");
					volumelDetas.append(volumel.getPublishDate()).append(",");
				}
				product.setVolumelIds(volumelIds.toString());
				product.setVolumelNames(volumelNames.toString());
				product.setVolumelDetas(volumelDetas.toString());
				PushUpdatePaperHandler.getInstance().add(product);
			}
		}
	}
	
}
