package com.xl.permission;

import android.app.Activity;

import com.xl.permission.checker.PermissionChecker;

import java.util.List;

public class AndPermission {
    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /**
     * True when one of the permissions is denied and the system will not ask for it again.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (!PermissionChecker.hasPermission(activity, permission)
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
