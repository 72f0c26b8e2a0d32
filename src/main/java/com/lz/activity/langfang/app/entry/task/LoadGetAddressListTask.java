/*
 * Fetches an address list from the URL given as the first execute argument and parses the XML
 * reply into AddressInfo objects. Each AddressValue element starts a new object whose child fields
 * are filled in, and the object is appended to the list when its element closes; closing
 * addressList stores the list under "AddressList". resCode and resDesc go into the same map, which
 * is then sent to the AddressListActivity handler as message 1.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Xml;

import com.lz.activity.langfang.app.entry.acticity_personal_center.AddressListActivity;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.db.bean.AddressInfo;
import com.lz.activity.langfang.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadGetAddressListTask extends AsyncTask<Object, Integer, Object> {
	/**
	 * The result map; onPostExecute sends this field rather than its result argument, so after an
	 * error the activity receives whatever had been put in it before the error.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	
	Context context;
	List<AddressInfo> addressInfoList;
	/**
	 * Null until the first AddressValue; once set, any id, area, address, name, telphone, zipcode
	 * or defaultFlag tag is written into the most recently created object.
	 */
	AddressInfo addressInfo;

	public LoadGetAddressListTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		InputStream in = null;
		try {
			ConnectionHandler connectionHandler = DefaultConnectionManager
					.getInstance().getConnectionHandler();
			// params[0] becomes the request string through toString, so any object whose text is
			// the URL will work.
			Logger.debug("params[0]:" + params[0]);
			in = connectionHandler.sendRequest(params[0].toString());
			XmlPullParser parser;
			parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int eventCode = parser.getEventType();
			String resCode = null;
			String resDesc = null;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:

					String tagName = parser.getName();

					if ("resCode".equals(tagName)) {
						resCode = parser.nextText();
					} else if ("resDesc".equals(tagName)) {
						resDesc = parser.nextText();
					} else if ("addressList".equals(tagName)) {
						addressInfoList = new ArrayList<AddressInfo>();
					} else if ("AddressValue".equals(tagName)) {
						addressInfo = new AddressInfo();
					} else if (addressInfo != null) {
						if ("id".equals(tagName)) {
							addressInfo.setId(parser.nextText());
						} else if ("area".equals(tagName)) {
							addressInfo.setArea(parser.nextText());

						} else if ("address".equals(tagName)) {
							addressInfo.setAddress(parser.nextText());

						} else if ("name".equals(tagName)) {
							addressInfo.setName(parser.nextText());
						} else if ("telphone".equals(tagName)) {
							addressInfo.setTelphone(parser.nextText());
						} else if ("zipcode".equals(tagName)) {
							addressInfo.setZipcode(parser.nextText());
						} else if ("defaultFlag".equals(tagName)) {
							addressInfo.setDefaultFlag(parser.nextText());
						}
					}
					break;
				// Example: <addressList><AddressValue><id>7</id></AddressValue></addressList>
				// builds one AddressInfo with id 7, adds it when AddressValue closes, then stores
				// the one-element list when addressList closes.
				case XmlPullParser.END_TAG:
					String endName = parser.getName();
					if ("AddressValue".equals(endName)) {
						addressInfoList.add(addressInfo);
					} else if ("addressList".equals(endName)) {
						map.put("AddressList", addressInfoList);
					}
					break;
				}
				eventCode = parser.next();
			}
			Logger.debug("resDesc:" + resDesc);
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
	protected void onPostExecute(Object result) {
		// The context must be an AddressListActivity, because message 1 is posted on its handler.
		Message message = ((AddressListActivity) context).handler
				.obtainMessage();
		message.what = 1;
		message.obj = map;
		((AddressListActivity) context).handler.sendMessage(message);
		super.onPostExecute(result);
	}

}
