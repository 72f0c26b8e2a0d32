// Stand-in for AndPermission (com.yanzhenjie.permission): checks and requests through the Android permission API.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens this app's settings screen (execute) or lets the user decline (cancel). */
public class SettingService {

    private final Context context;

    SettingService(Context context) {
        this.context = context;
    }

    /** Opens the system's details screen for this app, where its permissions can be switched on. */
    public void execute() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The user declined to open the settings; nothing was opened, so there is nothing to undo. */
    public void cancel() {
    }
}
