/*
 * Loads the plate data for one paper volume. The server XML is kept on disk under the download
 * directory and parsed from there with ParseFactory. A download is attempted only when no file
 * exists for that paper and volume, so an existing file is reused as is. After the download step,
 * the method parses whatever file is present and returns an empty map if the file is missing or
 * unreadable.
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

public class PlateDataServiceLogic extends AbstractServiceLogic {

    private PlateDataServiceLogic(){}

    private static PlateDataServiceLogic instance = new PlateDataServiceLogic();

    public static PlateDataServiceLogic getInstance(){
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object logic(Context context, List<?> param) {
        // param holds the paper id, then the volume id. Both are converted with toString, so a
        // null entry throws before any work is done.
        String paperId = param.get(0).toString();
        String volumelId = param.get(1).toString();

            ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
            if (connectionManager==null){
                connectionManager =DefaultConnectionManager.getInstance();
                InstanceFactory.getInstance().add(connectionManager);
            }
            ConnectionHandler connectionHandler = connectionManager.getConnectionHandler();

            // Paper 12 and volume 345, for example, map to DOWNLOAD/12/345.xml, one file per
            // volume.
            String name = paperId + "/" + volumelId;
            String net = FileDirProvider.DOWNLOAD + "/" + name + ".xml";

            File file = null;
            try{
                file = new File(net);
                // An already downloaded file skips the request
                if(file.exists())
                    throw new RuntimeException();
                // The two # markers take paperId and then volumelId, in the order they are added
                // below.
                String pServerUrl =AppNet.getLinkedNet()+"/wendao/nav/searchPlateAction.action?productId=#&volumelId=#&isNew=1";
                List<String> colecdeation = new ArrayList<String>();
                colecdeation.add(paperId);
                colecdeation.add(volumelId);
                pServerUrl = Helpers.combinaStr(pServerUrl, (List)colecdeation);

                InputStream in = connectionHandler.sendRequest(pServerUrl);

                // The response is saved to the download path. If sendRequest throws, writeFile is
                // skipped, and the parse step below finds no file.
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
                // Parsing reads the file rather than the network stream, so a fresh download and a
                // reused file go through the same step.
                InputStream is = new FileInputStream(new File(net));
                ParseFactory parseFactory = ParseFactory.getInstance();
                Map<String, Object> map = parseFactory.parsePlateIS(is);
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
            // Reached when the file is missing or the read or XML parse fails. Other runtime
            // exceptions from parsePlateIS are not caught here.
            return new HashMap<String, Object>();
    }
}
