/*
 * Reads entries from the application's manifest meta-data bundle and returns null instead of
 * throwing when a lookup fails. The Activity overload goes through the application context to the
 * Context overload, which asks the package manager for the ApplicationInfo with GET_META_DATA.
 */
package com.ixvinia.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
    public static Object getObjectFromApplicationMetaData(Activity activity, String infoName) {
        Object tag = null;
        try {
            Context cxt = activity.getApplicationContext();
            tag = getObjectFromApplicationMetaData(cxt, infoName);
        } catch (Exception e) {
        }
        return tag;
    }

    public static Object getObjectFromApplicationMetaData(Context cxt, String infoName) {
        Object tag = null;
        try {
            ApplicationInfo ai = getApplicationInfo(cxt);
            // A null ApplicationInfo or metaData bundle throws here and the exception is
            // swallowed, so absent meta-data and an absent key both give null.
            tag = ai.metaData.get(infoName);
        } catch (Exception e) {
        }
        return tag;
    }

    public static ApplicationInfo getApplicationInfo(Context cxt) {
        ApplicationInfo ai = null;
        try {
            ai = cxt.getPackageManager().getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ai;
    }
}
