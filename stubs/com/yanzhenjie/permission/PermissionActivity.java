// Stand-in for AndPermission (com.yanzhenjie.permission): checks and requests through the Android permission API.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An invisible screen that asks the system for permissions and hands the answer back to the
 * waiting PermissionRequest. Declared in the manifest with a translucent theme.
 */
public class PermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "com.yanzhenjie.permission.PERMISSIONS";
    static final String EXTRA_REQUEST_ID = "com.yanzhenjie.permission.REQUEST_ID";

    private static final int REQUEST_CODE = 1;
    private static final Map<Integer, PermissionRequest> PENDING = new HashMap<>();
    private static int nextId;

    static synchronized int register(PermissionRequest request) {
        int id = ++nextId;
        PENDING.put(id, request);
        return id;
    }

    private static synchronized PermissionRequest take(int id) {
        return PENDING.remove(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        // After a configuration change the system's dialog is still up; its answer arrives here.
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        finish();
        overridePendingTransition(0, 0);
        PermissionRequest request = take(getIntent().getIntExtra(EXTRA_REQUEST_ID, 0));
        if (request != null) {
            request.deliver(denied);
        }
    }
}
