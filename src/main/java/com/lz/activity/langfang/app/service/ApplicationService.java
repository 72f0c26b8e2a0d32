/*
 * Contract pairing two download status codes with a notification-timer start and a URL download
 * that returns an Object.
 */
package com.lz.activity.langfang.app.service;

public abstract interface ApplicationService {
    public final static int DOWNLOAD_SUCCESS = 1;

    public final static int DOWNLOAD_FAILURE = 0;

    public abstract void startNotificationTimer();

    public Object download(String url);

}
