/*
 * Posts one local notification described by Intent extras, using a JobScheduler job. CreateService
 * stores the caller's Context and Intent in static fields, schedules a job with id 0 and starts
 * the service. onStartJob later reads those statics, not the job parameters, to build the
 * notification. Because this state is static and shared, a second CreateService call before the
 * job runs replaces the data the pending job will post. Scheduling the same job id again also
 * replaces the earlier pending job.
 */
package com.melvovo.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LocalNotificationBroadcastHandleService extends JobService {
    /**
     * Every job uses id 0, so at most one of these jobs is pending at a time.
     */
    private static int kJobId = 0;
    private static Context _paramContext;
    private static Intent _paramIntent;

    public LocalNotificationBroadcastHandleService() {

    }

    /**
     * Does nothing below Lollipop. Errors from scheduling or starting the service are printed.
     */
    public static void CreateService(Context paramContext, Intent paramIntent) {
        // These are set before scheduling so that the job, running in this process, can read them
        // when it starts.
        _paramContext = paramContext;
        _paramIntent = paramIntent;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scheduleJob(paramContext, getJobInfo(paramContext));
                Intent startIntent = new Intent(paramContext, LocalNotificationBroadcastHandleService.class);
                paramContext.startService(startIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From N on this builds a one-shot job run no sooner than 5000 ms (5 * 1000). Before N it
     * builds a one-shot job run within 5000 ms instead.
     */
    public static JobInfo getJobInfo(Context cxt) {
        JobInfo.Builder builder = new JobInfo.Builder(kJobId, new ComponentName(cxt, LocalNotificationBroadcastHandleService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(5 * 1000);
        } else {
            builder.setOverrideDeadline(5 * 1000);
        }
        return builder.build();
    }
    private static void scheduleJob(Context cxt, JobInfo jobInfo) {
        Log.i("LocalNotificationBroadcastHandleService", "Scheduling job");
        JobScheduler tm = (JobScheduler) cxt.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (tm != null) {
            tm.schedule(jobInfo);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();// The service is being created
    }
    // Handle requests
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("LocalNotificationBroadcastHandleService", "LocalNotificationBroadcastHandleService onStartJob");

        // With no stored Intent, as when a process restart has cleared the statics, nothing is
        // posted.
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
                // id is both the notification id and, as a string, its channel id. For example,
                // extra id 3 posts as notification 3 on channel "3", and a missing id gives 0.
                int id = _paramIntent.getIntExtra("id",0);

                System.out.println("=============SetNotification=====onReceive=======message:" + message);

                Resources res = _paramContext.getResources();
                Class unityClassActivity = null;
                try {
                    // activity must name a loadable class. On ClassNotFoundException,
                    // unityClassActivity stays null when the Intent is built.
                    unityClassActivity = Class.forName(unityClass);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent notificationIntent = new Intent(_paramContext, unityClassActivity);
                // Every notification uses request code 0 and no flags, so all notifications that
                // target the same activity share one PendingIntent.
                PendingIntent contentIntent= PendingIntent.getActivity(_paramContext, 0, notificationIntent, 0);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(_paramContext);
                builder.setContentIntent(contentIntent)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message);
                builder.setChannelId(String.valueOf(id));

                if(l_icon != null && l_icon.length() > 0) {
                    // Drawable names are resolved by getIdentifier in this package, and an unknown
                    // name gives id 0.
                    builder.setLargeIcon(BitmapFactory.decodeResource(res,res.getIdentifier(l_icon, "drawable", _paramContext.getPackageName())));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Color.parseColor needs a form such as "#FFFFFF". A null or malformed color
                    // throws, the outer catch prints it, and nothing is posted.
                    builder.setColor(Color.parseColor(color));
                    if(s_icon != null && s_icon.length() > 0) {
                        builder.setSmallIcon(res.getIdentifier(s_icon, "drawable", _paramContext.getPackageName()));
                    }
                } else {
                    // On this path the large-icon name also serves as the small icon.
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

                // This is reached only after notify succeeds. onStartJob also returns false, which
                // tells the scheduler that no work continues in the background.
                jobFinished(params, false);

            }catch(Exception e){

                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
