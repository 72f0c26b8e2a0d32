/*
 * Returns the default plate data for a mission and section, parsed from a local XML file that is
 * downloaded first when it is absent. The first try only makes sure the file is in place, logging
 * any problem, and the second parses whatever is at the path through ParseFactory. If the file is
 * missing or unreadable, an empty map comes back rather than null.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DefaultPlateDataServiceLogic extends AbstractServiceLogic {

	private static DefaultPlateDataServiceLogic instance = new DefaultPlateDataServiceLogic();
	
	private DefaultPlateDataServiceLogic(){}
	
	public static DefaultPlateDataServiceLogic getInstance(){
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		// params needs at least two entries, mission id first and section id second; toString is
		// called on each.
		String missionId = params.get(0).toString();
		String sectionId = params.get(1).toString();
		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(cm == null){
			cm = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}
		ConnectionHandler ch = cm.getConnectionHandler();
			InputStream is = null;
			// Example: missionId "5" and sectionId "12" give FileDirProvider.DOWNLOAD +
			// "/5/12.xml".
			String url = FileDirProvider.DOWNLOAD + "/" +missionId + "/" + sectionId + ".xml";
			try {
				File file = new File(url);
				if(file.exists()){
					// already cached locally: skip the download
					throw new RuntimeException();
				}else{
					List<String> listParams = new ArrayList<String>();
					listParams.add(missionId);
					is = ch.sendRequest(Helpers.combinaStr(AppNet.getLinkedNet() + "/wendao/nav/loadSecondHomeAction.action?productId=#&isNew=1", listParams));
					// The request carries only missionId, as productId; sectionId affects just
					// where the response is stored.
					Helpers.writeFile(is, url);
					if (is!=null){ is.close(); }
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (RuntimeException e){
				// The cache-hit RuntimeException thrown above lands here, so only a stack trace is
				// printed and execution falls through to the parse.
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
				InputStream is2;
				try {
					// Reached on every path; if the download failed and no file exists,
					// FileNotFoundException leads to the empty-map return.
					is2 = new FileInputStream(new File(url));
					Map<String, Object> map = ParseFactory.getInstance().parseDefaultPlateIS(is2);
					if(is2 != null){
						is2.close();
					}
					return map;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			return new HashMap<String,Object>();
	}

}
