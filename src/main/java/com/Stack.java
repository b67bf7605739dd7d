/*
 * Static wrappers over two platform reads, the telephony device id and a Settings.Secure string;
 * each takes the manager or resolver from its caller and returns the platform's value as is.
 */
package com;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The platform's readers of device ids, in one place.
 */
public class Stack {
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }

    public static String secureGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
