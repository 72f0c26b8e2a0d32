package com.lz.activity.langfang.xmpp;

import android.content.Context;

import org.renbevel.client.NotificationService;
import org.renbevel.client.XmppManager;

/**
 * 推送服务管理：设置通知图标并启动推送客户端服务
 */
public class ServiceManager {
    private final Context context;

    public ServiceManager(Context context) {
        this.context = context;
    }

    /**
     * Sets the small icon of push notifications; it is kept in the push client's preferences.
     */
    public void setNotificationIcon(int iconId) {
        // NotificationService reads this key for every notification, so set it before pushes
        // arrive; without it the app icon is used.
        context.getSharedPreferences(NotificationService.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(NotificationService.NOTIFICATION_ICON, iconId).apply();
    }

    /**
     * Starts the push client service, which connects to the push server.
     */
    public void startService() {
        // Only starts the service; the service itself opens the connection.
        XmppManager.startXmppService(context);
    }
}
