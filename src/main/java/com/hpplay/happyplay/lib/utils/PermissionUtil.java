/*
 * Lets callers use the Activity permission calls on any API level. Below M the check answers
 * granted and the request does nothing, so that activity gets no permission result callback from
 * it.
 */
package com.hpplay.happyplay.lib.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions; before Android M every permission is granted at install.
 */
public class PermissionUtil {

    public static int checkSelfPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return activity.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
