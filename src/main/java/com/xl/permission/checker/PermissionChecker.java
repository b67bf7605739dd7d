package com.xl.permission.checker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionChecker {
    /**
     * From Android 6 on the system's answer counts. Below it the system cannot report a grant of
     * READ_PHONE_STATE, so PhoneStateReadTest tries it.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            try {
                return new PhoneStateReadTest(context).test();
            } catch (Throwable e) {
                return false;
            }
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
