// Stand-in for AndPermission (com.yanzhenjie.permission): checks and requests through the Android permission API.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One permission request. start() checks the permissions; when all are held onGranted runs at
 * once, otherwise PermissionActivity (invisible) asks the system and the answer goes to
 * onGranted (all granted) or onDenied (with the denied ones).
 */
public class PermissionRequest {

    private final Activity activity;
    private String[] permissions = new String[0];
    private Action granted;
    private Action denied;

    PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest onGranted(Action granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            deliver(new ArrayList<String>());
            return;
        }
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        intent.putExtra(PermissionActivity.EXTRA_REQUEST_ID, PermissionActivity.register(this));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /** Reports the outcome: onGranted with all permissions, or onDenied with the denied ones. */
    void deliver(List<String> deniedPermissions) {
        if (deniedPermissions.isEmpty()) {
            if (granted != null) {
                granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
            }
        } else if (denied != null) {
            denied.onAction(deniedPermissions);
        }
    }
}
