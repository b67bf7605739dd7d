/*
 * Receives a broadcast and, when an Intent is present, hands the context and the Intent to
 * StarBroadcastHandleService.CreateService.
 */
package com.melvovo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvovo.services.StarBroadcastHandleService;

public class StarInstallBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        if(paramIntent != null){
            StarBroadcastHandleService.CreateService(paramContext,paramIntent);
        }
    }
}
