package com.lz.activity.langfang.component.module.xyyb;

import android.content.Context;

import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.app.entry.handler.DataHandler;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.util.Helpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报纸模块: the papers of this customer, fetched from the server and stored in the database.
 */
public class NewsPaperModule {

	/**
	 * Loads the paper list on the calling (worker) thread and stores papers and areas. Gives
	 * "products" with the papers as stored (with the time they were updated), or null when the
	 * server cannot be read or sends none.
	 */
	public Map<String, Object> loadPaperDatas(Context context) {
		List<String> params = new ArrayList<String>();
		params.add(context.getSharedPreferences(System.getProperty("cache_preference"), Context.MODE_PRIVATE)
				.getString("serial_id", "0"));
		try {
			InputStream in = DefaultConnectionManager.getInstance().getConnectionHandler()
					.sendRequest(AppNet.getLinkedNet() + Helpers.combinaStr(RequestURLProvider.LOAD_HOME, params));
			Map<String, Object> data;
			try {
				data = ParseFactory.getInstance().parsePaperIS(in);
			} finally {
				in.close();
			}
			if (data == null || data.get("listProduct") == null) {
				return null;
			}
			try {
				DataHandler.getInstance().handlerPaperIS(context, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> papers = new HashMap<String, Object>();
			papers.put("products", PaperHandler.getInstance().queryAll());
			return papers;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
