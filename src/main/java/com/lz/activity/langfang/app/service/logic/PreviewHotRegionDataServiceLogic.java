/*
 * Fetches the preview data for one hot region and parses it into a map with ParseFactory. Unlike
 * the plate logic, it requests the server on every call and writes the response to a per-region
 * XML file in the hot region cache directory, then parses that file. If the download fails, a file
 * left by an earlier call is parsed instead. With no file at all, the method returns an empty map.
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

public class PreviewHotRegionDataServiceLogic extends AbstractServiceLogic {

    private PreviewHotRegionDataServiceLogic(){}

    private static PreviewHotRegionDataServiceLogic instance = new PreviewHotRegionDataServiceLogic();

    public static PreviewHotRegionDataServiceLogic getInstance(){
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object logic(Context context, List<?> param) {
        // regionId alone fills the request and names the cache file. Region 9, for example, uses
        // hot_region_9.xml.
        String regionId = param.get(0).toString();

        ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
        if (connectionManager==null){
            connectionManager =DefaultConnectionManager.getInstance();
            InstanceFactory.getInstance().add(connectionManager);
        }
        ConnectionHandler connectionHandler = connectionManager.getConnectionHandler();

        String name = "hot_region_" + regionId;
        String net = FileDirProvider.HOT_REGION_DATA_CACHE + "/" + name + ".xml";

        File file = null;
        try{
            file = new File(net);
            // The single # is filled with regionId.
            String pServerUrl =AppNet.getLinkedNet()+"/wendao/nav/searchPreviewRegionAction.action?regionId=#";
            List<String> colecdeation = new ArrayList<String>();
            colecdeation.add(regionId);
            pServerUrl = Helpers.combinaStr(pServerUrl, (List)colecdeation);

            InputStream in = connectionHandler.sendRequest(pServerUrl);

            Helpers.writeFile(in, net);
            if(in != null)
                in.close();
        }catch (ConnectionException e) {
            e.printStackTrace();
        }catch (RuntimeException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // Reading from disk instead of the response stream lets an earlier download serve as
            // the fallback when this call's request fails.
            InputStream is = new FileInputStream(new File(net));
            ParseFactory parseFactory = ParseFactory.getInstance();
            Map<String, Object> map = parseFactory.parseHotRegionIS(is);
            if(is != null)
                is.close();
            return map;
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(XmlPullParserException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        // Returned when no file exists or the read or XML parse fails.
        return new HashMap<String, Object>();
    }
}
