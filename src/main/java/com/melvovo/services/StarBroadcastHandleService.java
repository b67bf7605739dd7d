package com.melvovo.services;

import android.content.Context;
import android.content.Intent;

/**
 * A boot rebuilds the remote notification polling; any other broadcast is a local notification
 * that is due.
 */
public class StarBroadcastHandleService {
    public static void CreateService(Context paramContext, Intent paramIntent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(paramIntent.getAction())) {
            RemoteNotificationHandleService2.CreateServiceByBootBroadcast(paramContext);
        } else {
            LocalNotificationBroadcastHandleService.CreateService(paramContext, paramIntent);
        }
    }
}
