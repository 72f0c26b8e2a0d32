/*
 * Requests a token on a background thread. It sends params[0] through the shared connection
 * handler and reads resCode, resDesc and tokenVal from the XML reply. These are returned in a map
 * under the keys "resCode", "resDesc" and "token". onPostExecute hands the map to the listener and
 * shows resDesc as a toast, but only when both the listener and the result are non-null.
 */
package com.lz.activity.langfang.app.entry.task.dbnet;

import android.content.Context;
import android.os.AsyncTask;

import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.ToastTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoadGetTokenTask extends AsyncTask<String, Void, Map<String, String>> {
    DataDownloadListener dataDownloadListener;
    Context context;
    /**
     * Kept as fields, unlike tokenVal, so they hold the last values parsed by this task.
     */
    String resCode, resDesc;

    /**
     * The listener can also be replaced later through setDataDownloadListener, as long as that
     * happens before the task finishes.
     */
    public LoadGetTokenTask(DataDownloadListener dataDownloadListener, Context context) {
        super();
        this.dataDownloadListener = dataDownloadListener;
        this.context = context;
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        try {
            ConnectionHandler connectionHandler = DefaultConnectionManager.getInstance().getConnectionHandler();
            InputStream is = connectionHandler.sendRequest(params[0]);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(is, "utf-8");
            int eventType = xmlPullParser.getEventType();
            String tokenVal = null;
            // Walks the XML events once. On a matching start tag it reads that element's text; on
            // repeated tags the last value wins.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = xmlPullParser.getName();
                        if ("resCode".equals(nodeName)) {
                            resCode = xmlPullParser.nextText();
                        } else if ("resDesc".equals(nodeName)) {
                            resDesc = xmlPullParser.nextText();
                        } else if ("tokenVal".equals(nodeName)) {
                            tokenVal = xmlPullParser.nextText();
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }

            // The token is stored under "token", not under the element name "tokenVal"; listeners
            // must read that key.
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", tokenVal);
            map.put("resCode", resCode);
            map.put("resDesc", resDesc);
            return map;
        } catch (IOException e1) {
            Logger.debug("" + e1.getLocalizedMessage());
            e1.printStackTrace();
        } catch (XmlPullParserException e) {
            Logger.debug("" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (ConnectionException e) {
            Logger.debug("" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Map<String, String> s) {
        // With a null result or no listener, nothing happens: no callback, no toast, and the super
        // call is skipped as well.
        if (dataDownloadListener != null && s != null) {
            dataDownloadListener.dataDownloadedSuccessfully(s);
            String resDesc = s.get("resDesc");
            ToastTools.showToast(context, resDesc);
            super.onPostExecute(s);
        }

    }


    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }

    public interface DataDownloadListener {
        void dataDownloadedSuccessfully(Map<String, String> s);
    }
}
