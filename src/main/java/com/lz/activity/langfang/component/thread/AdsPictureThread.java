/*
 * Runs on its own thread: fetches the ad list from the ads path on the linked server and sorts
 * entries by numeric "position". It then downloads each entry's image as a Drawable and posts the
 * resulting list to the handler as a SHOW_ADS message. setHandler must be called before start,
 * because run sends to the handler without a null check. If loading throws, the exception is
 * printed and the message still goes out with whatever entries were built so far.
 */
package com.lz.activity.langfang.component.thread;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.RequestURLProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class AdsPictureThread extends Thread {

	private Handler handler;
	private ArrayList<Map<String, Object>> adsData;
	/**
	 * Scratch index for the selection sort in loadPicture, kept as a field rather than a local.
	 */
	private int minIndex;

	public static final int SHOW_ADS = 0; // 显示创建广告view
	public static final int EXECUTE_ADS = 1;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();

		// Only the two checked exceptions are caught; an unchecked one, such as a non-numeric
		// position, leaves run before any message is sent.
		try {
			loadPicture();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// obj is the list of maps built in loadPicture; it is empty when the server returned no
		// pictures.
		Message msg = new Message();
		msg.what = SHOW_ADS;
		msg.obj = adsData;
		handler.sendMessage(msg);
	}

	// 读图文广告地址
	public void loadPicture() throws XmlPullParserException, IOException {

		// Reset on every call, so adsData is non-null by the time run builds the message.
		adsData = new ArrayList<Map<String, Object>>();

		// Base address from AppNet is concatenated directly with the relative ads path, which has
		// no "#" placeholders to fill.
		URL url = new URL(AppNet.getLinkedNet()
				+ RequestURLProvider.ADS_URL);
		InputStream in = url.openStream();
		Map<String, Object> adsMap = ParseFactory.getInstance().parserAdsPictureIs(in);
		// Assumes the parser returns a list under "pictures"; a missing key gives null and size()
		// throws.
		List<Map<String, Object>> popupData = (List<Map<String, Object>>) adsMap.get("pictures");

		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		// An empty picture list skips everything, leaving adsData empty.
		if (popupData.size() > 0) {
			Map<String, Object>[] temDatas = new HashMap[popupData.size()];
			if (popupData.size() > 1) {
				for (int i = 0; i < popupData.size(); i++) {
					temDatas[i] = popupData.get(i);
				}
				// 排序
				for (int i = 0; i <= temDatas.length - 2; i++) {
					minIndex = i;
					for (int j = i + 1; j <= temDatas.length - 1; j++) {
						// 比较
						if (Integer.valueOf(temDatas[j].get("position").toString()) < Integer
								.valueOf(temDatas[minIndex].get("position").toString())) {
							// 得到最小值
							minIndex = j;
						}
					}

					// Swaps only when a smaller position was found after index i.
					if (minIndex != i) {
						// 交换数据
						Map<String, Object> tem = temDatas[i];
						temDatas[i] = temDatas[minIndex];
						temDatas[minIndex] = tem;
					}
				}

				for (int i = 0; i < temDatas.length; i++) {
					datas.add(temDatas[i]);
				}
			} else if (popupData.size() == 1) {
				// A single entry needs no sorting, so the parsed list itself is used without
				// copying.
				datas = popupData;
			}

			for(int i = 0 ; i<datas.size() ; i++){
				Map<String, Object> adsPictrue=new HashMap<String, Object>();
				// 获取到位图
				if(datas.get(i).get("image").toString()!=null && !datas.get(i).get("image").toString().equals("")){
					URL urlpicture = new URL(datas.get(i).get("image").toString());
					InputStream inpicture = urlpicture.openStream();
					// get() is called at once and its result is stored in the map, so the map, not
					// the weak reference, keeps the Drawable alive.
					WeakReference<Drawable> w = new WeakReference<Drawable>(Drawable.createFromStream(inpicture, "src"));
					// The key is spelled "drawble", and code reading the message must use the same
					// spelling.
					adsPictrue.put("drawble", w.get());
					adsPictrue.put("url", datas.get(i).get("url"));
					adsPictrue.put("productId", datas.get(i).get("productId"));
					adsPictrue.put("plateId", datas.get(i).get("plateId"));
					adsPictrue.put("volumeId", datas.get(i).get("volumeId"));
					adsPictrue.put("type", datas.get(i).get("type"));
					adsPictrue.put("adId", datas.get(i).get("adId"));
					adsPictrue.put("position", datas.get(i).get("position"));
					// The stream is closed only when decoding returns normally; an exception
					// before this line leaves it open.
					inpicture.close();
				}else{
					adsPictrue.put("drawble",null);
					adsPictrue.put("url", datas.get(i).get("url"));
					adsPictrue.put("productId", datas.get(i).get("productId"));
					adsPictrue.put("plateId", datas.get(i).get("plateId"));
					adsPictrue.put("volumeId", datas.get(i).get("volumeId"));
					adsPictrue.put("type", datas.get(i).get("type"));
					adsPictrue.put("adId", datas.get(i).get("adId"));
					adsPictrue.put("position", datas.get(i).get("position"));
				}
				adsData.add(adsPictrue);
			}
		}
	}

}
