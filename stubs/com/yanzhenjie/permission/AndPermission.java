// Stand-in for AndPermission (com.yanzhenjie.permission): checks and requests through the Android permission API.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

/** Entry point: with(activity) starts a permission request, permissionSetting opens the app's settings. */
public final class AndPermission {

    private AndPermission() {
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    /** Leads the user to this app's system settings screen, where denied permissions can be granted. */
    public static SettingService permissionSetting(Context context) {
        return new SettingService(context);
    }
}
