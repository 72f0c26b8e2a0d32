/*
 * Loads the data for one tapped hot region in the background and then, on the UI thread, decides
 * how to show it. When the app is online it reads the data from the network, using the preview
 * loader if the static preview flag is set. When offline it reads a local XML file. doInBackground
 * stores its arguments in fields that onPostExecute reads later, so the two run as a pair.
 * onPostExecute picks the display by the region's associate type, or by its shade content type
 * when there is none, and passes each case to a follow-up task, an activity or an external viewer.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.component.connection.ReadFactory;
import com.lz.activity.langfang.component.connection.ReadStatus;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.procotol.OfflineRegionActionProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载热点区域的类。 根据在线/离线，选择不同的数据来源。 根据不同的数据源，选择不同的热区类型。
 */
public class LoadHotRegionTask extends AsyncTask<Object, Integer, Map<String, Object>> {
	/**
	 * Static, so it is shared by every instance; it only matters when online, where true selects
	 * the preview loader.
	 */
	public static boolean isPreview = false;
	private String url;
	private String id;
	private Context context;
	private String paperName;
	private float x, y;

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		// Params must come in this order: Context, region id, x, y (any objects whose toString
		// parses as a float), url and paper name; the fields kept here are read again in
		// onPostExecute.
		context = (Context) params[0];
		id = params[1].toString();
		x = Float.parseFloat(params[2].toString());
		y = Float.parseFloat(params[3].toString());
		url = params[4].toString();
		paperName = params[5].toString();

		Map<String, Object> datas = null;
		ReadStatus readStatus = ReadFactory.getInstance().getStatus();
		if (readStatus == ReadStatus.online) {
			// 读取在线数据
			if(isPreview){ //预览
				datas = DataFactory.getInstance().loadPreviewHotRegionDatas(context, id);
			}else{
				datas = DataFactory.getInstance().loadHotRegionDatas(context, id);
			}
		} else {
			// 读取离线数据
			InputStream is;
			try {
				// The offline data file path comes from the offline page path with every "htm"
				// replaced by "xml", e.g. "/sd/p/page.htm" becomes "/sd/p/page.xml".
				String path = Global.OFFLINE_LOAD_URL.replace("htm", "xml");
				is = new FileInputStream(new File(path));
				// The parsed offline document is keyed by region id; an id that is not present
				// yields null, which onPostExecute reports as not viewable.
				datas = (Map) OfflineRegionActionProtocol.getInstance().parse(is).get(id);
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// A null or empty result shows the "cannot view" toast; otherwise the data needs a
		// "mapRegion" entry for anything to happen.
		if (result != null && result.size() != 0) {
			Map map = (Map) result.get("mapRegion");
			if (map != null) {
				Object associateTypeObj = map.get("associateType");
				Logger.debug("hot region associate type : " + associateTypeObj);
				Logger.debug("hot region id : " + map.get("region_id"));
				// With no associate type, the shade content type decides, case-insensitively:
				// "link" starts LinkHotRegionTask and "excel" opens ExcelHotRegionActivity; any
				// other type does nothing.
				if ((associateTypeObj == null) || (associateTypeObj.equals(""))) {
					Map<String, String> shadeContents = (Map<String, String>) result.get("mapShadeContent");
					if (shadeContents != null) {
						String type = shadeContents.get("shadeContent_type");
						if (type != null && !type.equals("")) {
							type = type.toLowerCase();
							if (type.equals("link")) {
								Object[] objs = { context, shadeContents.get("shadeContent_content"), id };
								new LinkHotRegionTask().execute(objs);
							} else if (type.equals("excel")) {
								// Records a hot-region click (action id 1005, region "excel") with
								// the current product, plate and volume before the sheet is
								// opened.
								Action action = new Action();
								action.setActionId("1005");// 点击热区的行为
								action.setProductId("" + Global.productId);
								action.setProduct(Global.productName);
								action.setRegionId(id);
								action.setRegion("excel");// 类型为excel
								action.setPlate(Global.plateName);
								action.setPlateId("" + Global.plateId);
								action.setVolumeId("" + Global.volumeId);
								action.setVolume(Global.volumeName);
								ActionHandler.getInstance().save(action);

								Intent intent = new Intent(context, ExcelHotRegionActivity.class);
								// The shade content string is the address the activity loads.
								intent.putExtra("url", shadeContents.get("shadeContent_content"));
								context.startActivity(intent);
							}
						}
					}
				} else {
					// Lowercased so the matching is case-insensitive, e.g. "Video" falls into the
					// video branch.
					String associateType = associateTypeObj.toString().toLowerCase();
					if (associateType.equals("text") || associateType.equals("corpus")) {
						Object[] objs = { context, result, url, paperName, id };
						new TextHotRegionTask().execute(objs);
					} else if (associateType.equals("image") || associateType.equals("photos")) {
						// The image task receives the tap coordinates x and y instead of the url
						// and paper name.
						Object[] objs = { context, result, x, y, id };
						new ImageHotRegionTask().execute(objs);
					} else if (associateType.equals("video") || associateType.equals("movies")
							|| associateType.equals("audio")) {

						// The associate type is passed last so the one task can tell video, movies
						// and audio apart.
						Object[] objs = { context, result, url, paperName, id, associateType };
						new VideoHotRegionTask().execute(objs);
					} else if (associateType.equals("googlemap")) {
						Action action = new Action();
						action.setActionId("1005");// 点击热区的行为
						action.setProductId("" + Global.productId);
						action.setProduct(Global.productName);
						action.setRegionId(id);
						// Same click record as the excel case, but the region field holds the map
						// site address.
						action.setRegion("http://ditu.google.cn");// 类型为googlemap地址
						action.setPlate(Global.plateName);
						action.setPlateId("" + Global.plateId);
						action.setVolumeId("" + Global.volumeId);
						action.setVolume(Global.volumeName);
						ActionHandler.getInstance().save(action);

						Helpers.closeProgress();
						// 在外部浏览器中显示Google地图
						String content = "http://ditu.google.cn/maps?q=%E5%8D%97%E4%BA%AC%E5%B8%82&hl=zh-CN&ie=UTF8&ll=32.070356,118.807182&spn=0.171649,0.291481&sll=32.060255,118.796877&sspn=1.373338,2.331848&brcurrent=3,0x35b58c9b668dcd83:0x8ffbb60b79df1b06,0%3B5,0,0&hnear=%E6%B1%9F%E8%8B%8F%E7%9C%81%E5%8D%97%E4%BA%AC%E5%B8%82&t=m&z=12";
						// Opens the fixed address above with ACTION_VIEW; none of the region's own
						// data goes into the address.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
						context.startActivity(intent);

					}
				}
			}
		} else {
			Toast.makeText(context, "当前无法查看该热区！", 200).show();
		}
	}

	/**
	 * Public static nested class, so Android can create it from the Intent in onPostExecute.
	 */
	public static class ExcelHotRegionActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A WebView built in code fills the whole activity and loads the "url" extra.
			WebView webView = new WebView(ExcelHotRegionActivity.this);
			setContentView(webView);
			webView.loadUrl(getIntent().getStringExtra("url"));
			Helpers.closeProgress();
		}

	}

}
