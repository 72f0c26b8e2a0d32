// Stand-in for AndPermission (com.yanzhenjie.permission): checks and requests through the Android permission API.
package com.yanzhenjie.permission;

import java.util.List;

/** Called with the permissions a request ended with (granted ones or denied ones). */
public interface Action {

    void onAction(List<String> permissions);
}
