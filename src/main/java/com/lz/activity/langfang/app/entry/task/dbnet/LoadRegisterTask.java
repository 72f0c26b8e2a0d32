/*
 * Sends a registration request on a background thread while an indeterminate progress dialog is
 * shown. It reads resCode and resDesc from the XML reply. When a result comes back, it toasts
 * resDesc and sends a message with what 2 and obj set to resCode to RegisterActivity's handler.
 */
package com.lz.activity.langfang.app.entry.task.dbnet;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Xml;

import com.lz.activity.langfang.app.entry.acticity_personal_center.RegisterActivity;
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

public class LoadRegisterTask extends AsyncTask<String, Void, Map<String, String>> {
    /**
     * Created along with the task. Its obj is filled during parsing, and it is sent at most once
     * from onPostExecute.
     */
    Message message = new Message();
    Context context;
    ProgressDialog mDialog;

    /**
     * The context must be a RegisterActivity, because onPostExecute casts it to reach that
     * activity's handler.
     */
    public LoadRegisterTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown on the UI thread before doInBackground starts. Being cancelable, it
        // can be dismissed by the user, which does not stop the request.
        mDialog = new ProgressDialog(context);
        mDialog.setIndeterminate(true);
        mDialog.setMessage("正在加载");
        mDialog.setCancelable(true);
        mDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        try {
            ConnectionHandler connectionHandler = DefaultConnectionManager.getInstance().getConnectionHandler();
            // Logs the whole request string before it is sent.
            Logger.debug("params[0]:" + params[0]);
            InputStream is = connectionHandler.sendRequest(params[0]);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(is, "utf-8");
            int eventType = xmlPullParser.getEventType();
            String resDesc = null, resCode = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = xmlPullParser.getName();
                        if ("resCode".equals(nodeName)) {
                            // resCode is also put into message.obj, so the activity's handler
                            // receives it with the message.
                            message.obj = xmlPullParser.nextText();
                            resCode = message.obj.toString();
                        }
                        if ("resDesc".equals(nodeName)) {
                            resDesc = xmlPullParser.nextText();
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            Logger.debug("resDesc:" + resDesc);
            Map<String, String> map = new HashMap<String, String>();
            map.put("resCode", resCode);
            map.put("resDesc", resDesc);
            return map;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    protected void onPostExecute(Map<String, String> s) {
        // The dialog is dismissed before the null check, so it closes whether or not the request
        // succeeded.
        mDialog.dismiss();
        if(s!=null){
            ToastTools.showToast(context,s.get("resDesc"));
            // The activity's handler receives what 2 for this reply, with resCode in obj.
            message.what =2;
            ((RegisterActivity)context).handler.sendMessage(message);
        }
        super.onPostExecute(s);
    }
}
