/*
 * Reads one entry from the app's manifest meta-data, starting from the current Unity activity. The
 * overloads chain activity to context to ApplicationInfo. A failure at any step yields null, which
 * getMeta turns into an empty string.
 */
package com.melvovo.starutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class StarUtil {

    public static String getMeta(String infoName){
        Activity activity = UnityPlayer.currentActivity;
        Object o = getObjectFromApplicationMetaData(activity,infoName);

        // Non-string meta-data values, such as integers or booleans, come back through toString.
        return null==o?"":o.toString();
    }

    public static Object getObjectFromApplicationMetaData(Activity activity, String infoName){
        Object o = null;
        try {
            Context context = activity.getApplicationContext();
            o = getObjectFromApplicationMetaData(context, infoName);
        } catch(Exception e){
        }
        return o;
    }

    public static Object getObjectFromApplicationMetaData(Context context, String infoName){
        Object o = null;
        try {
            ApplicationInfo info = getApplicationInfo(context);
            // metaData is null when the manifest has no entries, and info is null when the lookup
            // failed; either way the exception is caught and null is returned.
            o = info.metaData.get(infoName);
        } catch(Exception e){
        }
        return o;
    }

    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo info = null;
        try {
            // GET_META_DATA is needed for the metaData bundle to be filled in.
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }
}
