/*
 * Posts one local notification described by Intent extras from a foreground-capable Service.
 * CreateService stores the caller's Context and Intent in static fields and starts the service,
 * using startForegroundService from Oreo on. onCreate puts the service in the foreground.
 * onStartCommand then reads the statics, not its own Intent argument, to build and post the
 * notification before the service stops. The static state is shared, so a later CreateService call
 * replaces what a pending start will post.
 */
package com.melvovo.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melvovo.starutil.func.LocalNotification;
import com.xl.utils.StarUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LocalNotificationBroadcastHandleService2 extends Service {
    /**
     * Serves as both the foreground notification id and, as the text "1001", its channel id.
     */
    private final int FLAG = 1001;
    private static Context _paramContext;
    private static Intent _paramIntent;

    public LocalNotificationBroadcastHandleService2() {

    }

    public static void CreateService(Context paramContext, Intent paramIntent) {
        _paramContext = paramContext;
        _paramIntent = paramIntent;
        try {
                Intent startIntent = new Intent(paramContext, LocalNotificationBroadcastHandleService2.class);
                // Unlike the job-based service, this path starts on every API level. From Oreo on,
                // startForegroundService obliges the service to call startForeground soon after it
                // starts, and onCreate does that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    paramContext.startForegroundService(startIntent);
                } else {
                    paramContext.startService(startIntent);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();// The service is being created

        // This runs in onCreate so the foreground call happens before onStartCommand posts
        // anything. From Oreo on, its notification needs a channel (FLAG's) and a small icon.
        LocalNotification.CreateNotification(this, FLAG, StarUtils.getGameName(this));
        startForeground(FLAG, new NotificationCompat.Builder(this, String.valueOf(FLAG)).setSmallIcon(getApplicationInfo().icon).build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is not bindable and is used only through start requests.
        return null;
    }

    // Handle requests

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalNotificationBroadcastHandleService", "LocalNotificationBroadcastHandleService onStartCommand");

        // The intent argument is ignored. The extras come from the Intent that CreateService
        // stored.
        if(_paramIntent != null){
            try {
                NotificationManager notificationManager = (NotificationManager)_paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
                String ticker = _paramIntent.getStringExtra("ticker");
                String title = _paramIntent.getStringExtra("title");
                String message = _paramIntent.getStringExtra("message");
                String s_icon = _paramIntent.getStringExtra("s_icon");
                String l_icon = _paramIntent.getStringExtra("l_icon");
                String color =  _paramIntent.getStringExtra("color");
                String unityClass = _paramIntent.getStringExtra("activity");
                // For example, extras id 7, title and message post notification 7 on channel "7".
                // From Oreo on, that channel must already exist for the notification to show.
                int id = _paramIntent.getIntExtra("id",0);

                System.out.println("=============SetNotification=====onReceive=======message:" + message);

                Resources res = _paramContext.getResources();
                Class unityClassActivity = null;
                try {
                    // On ClassNotFoundException, the tap-target class stays null when the Intent
                    // is built below.
                    unityClassActivity = Class.forName(unityClass);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent notificationIntent = new Intent(_paramContext, unityClassActivity);
                // Request code 0 and no flags are used each time, so notifications for the same
                // activity share one PendingIntent.
                PendingIntent contentIntent= PendingIntent.getActivity(_paramContext, 0, notificationIntent, 0);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(_paramContext);
                builder.setContentIntent(contentIntent)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message);
                builder.setChannelId(String.valueOf(id));

                if(l_icon != null && l_icon.length() > 0) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(res,res.getIdentifier(l_icon, "drawable", _paramContext.getPackageName())));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // color must parse, for example "#FFFFFF". Otherwise the catch below skips
                    // posting, but the service still stops.
                    builder.setColor(Color.parseColor(color));
                    if(s_icon != null && s_icon.length() > 0) {
                        builder.setSmallIcon(res.getIdentifier(s_icon, "drawable", _paramContext.getPackageName()));
                    }
                } else {
                    if(l_icon != null && l_icon.length() > 0) {
                        builder.setSmallIcon(res.getIdentifier(l_icon, "drawable", _paramContext.getPackageName()));
                    }
                }

                if(ticker != null && ticker.length() > 0) {
                    builder.setTicker(ticker);
                }
                Notification notification = builder.build();

                // 用mNotificationManager的notify方法通知用户生成标题栏消息通知
                notificationManager.notify(id, notification);

            }catch(Exception e){

                e.printStackTrace();
            }
        }

        // Its work is done: it stops, and its foreground notification goes with it, unless a later
        // start is still to come.
        stopSelf(startId);
        // Not sticky: if the process is killed, the system does not restart the service, which
        // would have no stored Intent anyway.
        return START_NOT_STICKY;
    }
}
