package com.lz.activity.langfang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LangfangService extends Service {
    public LangfangService() {
    }

    /**
     * Binding is not supported: onBind always throws UnsupportedOperationException.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
