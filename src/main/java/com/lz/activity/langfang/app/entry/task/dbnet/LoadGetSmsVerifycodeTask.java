/*
 * Requests an SMS verification code on a background thread. It sends params[0] through the shared
 * connection handler and reads resCode and resDesc from the XML reply. The two values are returned
 * in a map. onPostExecute passes that map to the listener and, when it is not null, shows resDesc
 * as a toast.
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

/**
 * 异步任务，获取验证码
 *
 */
public class LoadGetSmsVerifycodeTask extends AsyncTask<String, Void, Map<String, String>> {
    /**
     * Used only for the toast in onPostExecute.
     */
    Context context;
    /**
     * Must be set with setDataDownloadListener before the task runs, because onPostExecute calls
     * it without a null check.
     */
    DataDownloadListener dataDownloadListener;

    @Override
    protected Map<String, String> doInBackground(String... params) {

        try {
            ConnectionHandler connectionHandler = DefaultConnectionManager.getInstance().getConnectionHandler();
            InputStream is = connectionHandler.sendRequest(params[0]);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(is, "utf-8");
            int eventType = xmlPullParser.getEventType();
            String resCode = null, resDesc = null;
            // On each start tag the text of a resCode or resDesc element is read, and other
            // elements are skipped. If a tag appears twice, the last value wins.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = xmlPullParser.getName();
                        if ("resCode".equals(nodeName)) {
                            resCode = xmlPullParser.nextText();
                        } else if ("resDesc".equals(nodeName)) {
                            resDesc = xmlPullParser.nextText();
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // The map always holds both keys; a value is null when its element was absent from the
            // reply.
            Map<String, String> map = new HashMap<String, String>();
            map.put("resCode", resCode);
            map.put("resDesc", resDesc);
            return map;
        } catch (IOException e) {
            Logger.debug("" + e.getLocalizedMessage());
            e.printStackTrace();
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
        // The listener is called before the null check, so it also receives null and must handle
        // it.
        dataDownloadListener.dataDownloadedSuccessfully(s);
        if (s != null) {
            String resDesc = s.get("resDesc");
            Logger.debug("resDesc:" + resDesc);
            ToastTools.showToast(context, resDesc);
        }
        super.onPostExecute(s);
    }

    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }

    public interface DataDownloadListener {
        void dataDownloadedSuccessfully(Map<String, String> s);
    }
}
