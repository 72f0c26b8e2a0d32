/*
 * Runs background work chosen by the hour at which an intent arrives. At 9, 12 and 18 it downloads
 * push messages for this device, hands them to DataHandler and posts one notification per stored
 * message; at 8 it uploads user action data; at 15 it may clear the file cache. Each intent is
 * handled on the IntentService worker thread, using the application context captured in onCreate.
 * A notification opens either the launcher activity or DisplayActivity for a specific paper,
 * volume and plate.
 */
package com.lz.activity.langfang.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.bc.AlarmReceiver;
import com.lz.activity.langfang.app.entry.DisplayActivity;
import com.lz.activity.langfang.app.entry.handler.DataHandler;
import com.lz.activity.langfang.app.entry.handler.PushMessageHandler;
import com.lz.activity.langfang.app.service.logic.SendActionDataLogic;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.impl.ConnectionHandlerImpl;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.bean.PushMessage;
import com.lz.activity.langfang.core.procotol.SystemPushActionProtocol;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 系统推送服务，通过HTTP连接服务器获取系统推送消息，如果存在消息，则通知用户。
 */
public class SystemPushIntentService extends IntentService {
	
	/**
	 * Hours are compared as the unpadded strings from String.valueOf(HOUR_OF_DAY), so these
	 * constants must have no leading zero: 8 o'clock yields "8", not "08".
	 */
	private static final String TIME_ACTION = "8";//发送用户行为数据
	
	private static final String TIME_ONE = "9";//早上9点启动任务
	
	private static final String TIME_TWO = "12";//中午12点启动任务
	
	private static final String TIME_THREE = "15";//下午15点启动任务
	
	private static final String TIME_FOUR = "18";//下午18点启动任务
	
	private Context context;
	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this.getApplicationContext();
	}
	
	public SystemPushIntentService() {
		// Appending the current time gives each instance's worker thread a different name.
		super("SystemPushIntentService" + System.currentTimeMillis());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		
		Calendar cal = Calendar.getInstance();
		// HOUR_OF_DAY runs 0 to 23; for example 14:35 gives "14", which matches no constant, so no
		// task runs.
		String time = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		
		if(time.equals(TIME_ONE) || time.equals(TIME_TWO) || time.equals(TIME_FOUR)){
			
			Logger.debug("接收系统推送信息。");
			
			logic(this.context);
		}else{
			if(time.equals(TIME_ACTION)){
				//发送用户行为信息
				this.requestSendActionInfos(this.context);
			}else if(time.equals(TIME_THREE)){
				//定时根据存储空间清理缓存
				this.clearCache(this.context);
			}
		}
		// Reached after every branch, including hours with no task, so each intent delivered
		// through AlarmReceiver is completed.
		AlarmReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * 根据存储空间清除缓存
	 * @param context
	 */
	private void clearCache(Context context){
		File cache = new File(FileDirProvider.CACHE);
		// Integer division to megabytes: 300 * 1024 * 1024 bytes gives 300, which is over the 260
		// limit.
		long cacheSize = cache.length() / 1024 / 1024;
		float sdcard = this.readSDCard();
		// Clears when the cache exceeds 260 MB or less than 10% of external storage is free;
		// readSDCard returns 0 when storage is not mounted, and the sdcard > 0 test keeps that
		// case from clearing anything.
		if(cacheSize > 260 || (sdcard < 0.1 && sdcard > 0)){
			Helpers.deleteDir(cache);
			Helpers.deleteSharedPrfs(context, System.getProperty("cache_preference"));
		}
	}
	
	/**
	 * 定时发送用户行为信息到服务器
	 * @param context
	 */
	private void requestSendActionInfos(Context context){
		SendActionDataLogic.getInstace().logic(context, null);
	}
	
	 /**
	  * 读取SD卡剩余容量比例
	  * @return
	  */
    private float readSDCard() {
		String state = Environment.getExternalStorageState();
		float f = 0;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
				File sdcardDir =Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());
				long blockSize = sf.getBlockSize();
				long blockCount = sf.getBlockCount();
				long availCount = sf.getAvailableBlocks();
				// Free fraction is available blocks over total blocks, since blockSize cancels
				// out; for example 500 free of 10000 blocks gives 0.05.
				f = (float) availCount*blockSize/((float) blockSize*blockCount);
				return f;
		}
		return f;
    }
	
	
	/**
	 * 处理推送消息
	 * 
	 * @param context
	 * @return
	 */
	public Object logic(Context context) {
		ConnectionHandler handler = ConnectionHandlerImpl.getInstance();
		
		List<String> params = new ArrayList<String>();
		// The device id is the only value combined into the request template.
		params.add(Device.deviceId);//deviceId(设备标识号)
		
		InputStream in = null;
		String url = null;
		Map<String, Object> datas = null;
		try {
			url = AppNet.getLinkedNet() + Helpers.combinaStr("/wendao/notice/getProductsChangeDetail.action?deviceId=#&paperCode=HBRB", params);
			System.out.println("tuisong + " + url);
			in = handler.sendRequest(url);
			Logger.error("pushMessage:url:" + url);
		} catch (ConnectionException e) {
			Logger.debug("System push service ConnectionException");
			// A failed request returns here, before the stored messages are cleared, so the
			// previous ones remain.
			return null;
		} catch (RuntimeException e) {
			Logger.debug("System push service RuntimeException");
			return null;
		}
		
		// Parse failures are only logged, so datas can stay null and processing continues with it.
		try {
			datas = SystemPushActionProtocol.getInstance().parse(in);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Logger.debug("System push service XmlPullParserException");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("System push service Exception");
		}
		
		//先清空数据库
		PushMessageHandler.getInstance().clear();
		// Called after the table is cleared; queryAll below reads the table as it stands after
		// this call.
		DataHandler.getInstance().handlerPushIS(context, datas);
		
		//以下是通知
        NotificationManager notificationManager=(NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Removes every notification this app posted earlier, before the current messages are
        // posted again.
        notificationManager.cancelAll();
        // The preference file name comes from the app_preference system property.
        SharedPreferences sharedPreferences = context.getSharedPreferences(System.getProperty("app_preference"), context.MODE_PRIVATE);
        List<PushMessage> pushMessages = PushMessageHandler.getInstance().queryAll();
        // A noticeSetting of 1 turns notifications off; the default 0 leaves them on.
        if(sharedPreferences.getInt("noticeSetting", 0) != 1 && pushMessages != null) {
        	sharedPreferences.getString("leastMsgId", "0");
        	for(PushMessage pushMessage : pushMessages) {
        		// If any of the three associate ids is null or "0", the notification launches the
        		// app through BootActivity with ACTION_MAIN and CATEGORY_LAUNCHER; only messages
        		// with all three ids set open DisplayActivity.
        		if(pushMessage.getAssociateId() == null || pushMessage.getAssociateId().equals("0")
        				|| pushMessage.getAssociateVolumelId() == null || pushMessage.getAssociateVolumelId().equals("0")
        				|| pushMessage.getAssociatePlateId() == null || pushMessage.getAssociatePlateId().equals("0")) {
        			//到application
        			Notification notification = new Notification(R.drawable.app_icon , pushMessage.getText() ,System.currentTimeMillis());
                    // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    Context context_application = context.getApplicationContext();
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName  componentName = new ComponentName(context.getPackageName(), 
                    		context.getPackageName() + ".app.entry.BootActivity");
                    intent.setComponent(componentName);
                    // msgId must parse as an int: it is the PendingIntent request code, which
                    // keeps each message's intent distinct, and it is also the notification id, so
                    // a repeated msgId replaces the earlier notification instead of adding
                    // another.
                    int requestCode=Integer.parseInt(pushMessage.getMsgId());
                    // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context_application, requestCode, intent,PendingIntent.FLAG_ONE_SHOT);
                    notification.setLatestEventInfo(context_application,context_application.getString(R.string.app_name), pushMessage.getText(), pendingIntent);
                    //id值应该是动态的,为了每次显示的时候就会弹出来
                    notificationManager.notify(Integer.parseInt(pushMessage.getMsgId()), notification);
        			continue;
        		}
        		
        		//转入版面活动
        		Notification notification = new Notification(R.drawable.app_icon , pushMessage.getText() ,System.currentTimeMillis());
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                Context context_application = context.getApplicationContext();
                // Targets DisplayActivity explicitly and passes the three associate ids as extras.
                Intent intent=new Intent(context,DisplayActivity.class);	//跳入版面界面
                intent.putExtra("paperId", pushMessage.getAssociateId());
                intent.putExtra("volumelId", pushMessage.getAssociateVolumelId());
                intent.putExtra("plateId", pushMessage.getAssociatePlateId());
                // Same request-code rule as the launcher branch; distinct codes keep one message's
                // extras from being overwritten by another's.
                int requestCode=Integer.parseInt(pushMessage.getMsgId());
                PendingIntent pendingIntent = PendingIntent.getActivity(context_application, requestCode, intent,PendingIntent.FLAG_ONE_SHOT);
                notification.setLatestEventInfo(context_application,context_application.getString(R.string.app_name), pushMessage.getText(), pendingIntent);
                //id值应该是动态的,为了每次显示的时候就会弹出来
                notificationManager.notify(Integer.parseInt(pushMessage.getMsgId()), notification);
        	}
        	//保存最新的轮询id值
        	sharedPreferences.edit().putString("leastMsgId", pushMessages.get(pushMessages.size() - 1).getMsgId()).commit();
        }
        // Always returns null; the results are delivered through the database and the
        // notifications.
        return null;
		
	}

}
