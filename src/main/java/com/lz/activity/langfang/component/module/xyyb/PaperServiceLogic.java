package com.lz.activity.langfang.component.module.xyyb;

import android.content.Context;

import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.app.service.logic.IServiceLogic;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.util.Helpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 单份报纸: the server's description of the paper with the product code in params[0] (the paper
 * under "listProduct"), or null when the server cannot be read.
 */
public class PaperServiceLogic implements IServiceLogic {

	private static PaperServiceLogic instance = new PaperServiceLogic();

	private PaperServiceLogic() {
	}

	public static PaperServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		List<String> code = new ArrayList<String>();
		code.add(params.get(0).toString());
		try {
			InputStream in = DefaultConnectionManager.getInstance().getConnectionHandler()
					.sendRequest(AppNet.getLinkedNet() + Helpers.combinaStr(RequestURLProvider.LOAD_PAPER, code));
			try {
				return ParseFactory.getInstance().parsePaperIS(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
