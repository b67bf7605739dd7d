/*
 * Keeps a repeating background poll alive through JobScheduler: each minute it posts the stored
 * channel id to the stored endpoint and turns the JSON reply into notification channels and timed
 * local notifications. CreateService saves the endpoint and channel id in a preference file and
 * schedules the job, and CreateServiceByBootBroadcast reschedules it only when both values were
 * saved earlier. onStartJob starts a thread that loops fetching and sleeping one minute, and the
 * static thread field lets the next start or onStopJob interrupt that loop. onStopJob also
 * schedules a fresh job. Entries whose fire time has already passed are dropped.
 */
package com.melvovo.services;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melvovo.starutil.func.LocalNotification;
import com.xl.utils.ReqTask;
import com.xl.utils.ShareData;
import com.xl.utils.StarUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RemoteNotificationHandleService2 extends JobService {
    /**
     * Shared by all instances of the service; onStartJob interrupts whatever thread is held here
     * before replacing it, and onStopJob clears it.
     */
    private static Thread thread = null;
    /**
     * The same id is used to cancel and to build the job, so each new schedule replaces the
     * earlier job instead of adding another.
     */
    private static int kJobId = 100;
    /**
     * Preference file holding the "ip" endpoint and "channelid" values, written by CreateService
     * and read again on every poll.
     */
    private static final String PREF_NAME    = "RemoteNotificationHandleService.preference";
    private static ShareData  sharedata;

    /**
     * Below Lollipop, or when either value was never stored, nothing is scheduled.
     */
    public static void CreateServiceByBootBroadcast(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedata = new ShareData(ctx, PREF_NAME);
            String ip = sharedata.GetShareData("ip");
            String channelid = sharedata.GetShareData("channelid");

            if (ip != null && channelid != null) {
                scheduleJob(ctx, getJobInfo(ctx));
            }
        }
    }

    /**
     * Both values are written before scheduling because the job's poll reads them back from
     * preferences, not from these arguments; a second call overwrites the first pair.
     */
    public static void CreateService(Context ctx, String remoteNotificationURL, String channelid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedata = new ShareData(ctx, PREF_NAME);
            sharedata.SetShareData("ip", remoteNotificationURL);
            sharedata.SetShareData("channelid", channelid);

            scheduleJob(ctx, getJobInfo(ctx));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static JobInfo getJobInfo(Context cxt) {
        JobScheduler tm = (JobScheduler) cxt.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (tm != null) {
            tm.cancel(kJobId);
        }
        JobInfo.Builder builder = new JobInfo.Builder(kJobId, new ComponentName(cxt, RemoteNotificationHandleService2.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        // One minute in milliseconds, used both for the job timing and for the backoff.
        final int t = 1*60*1000;
        // From API 24 the platform raises periodic intervals to at least 15 minutes. So here the
        // job is one-shot, with latency equal to the deadline, and it runs about 60,000 ms (one
        // minute) after scheduling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(t);
            builder.setOverrideDeadline(t);
            builder.setBackoffCriteria(t, JobInfo.BACKOFF_POLICY_LINEAR);
        } else {
            // Below API 24 the platform itself repeats the job every minute.
            builder.setPeriodic(t);
        }

        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void scheduleJob(Context cxt, JobInfo t){
        System.out.println("RemoteNotificationHandleService scheduleJob");
        JobScheduler tm = (JobScheduler) cxt.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (tm != null) {
            tm.schedule(t);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("RemoteNotificationHandleService onStartCommand");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        System.out.println("RemoteNotificationHandleService onStartJob");
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // An interrupt during sleep ends the loop through the catch; an interrupt during a
                // fetch is seen at this check on the next pass.
                while (!Thread.currentThread().isInterrupted()) {
                    System.out.println("RemoteNotificationHandleService Runnable");
                    GetRemoteNotification();
                    try {
                        Thread.sleep(1*60*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                System.out.println("RemoteNotificationHandleService interputed");
            }
        });
        thread.start();
        return true;
    }

    /**
     * Reads the endpoint and channel that CreateService stored, also in a process that the
     * scheduler started for the persisted job.
     */
    private void GetRemoteNotification() {
        sharedata = new ShareData(this, PREF_NAME);
        final String SDKURL =  sharedata.GetShareData("ip");
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelid", sharedata.GetShareData("channelid"));
        // ReqTask sends params by POST to SDKURL and hands the response body to execute; a null or
        // empty body is ignored.
        ReqTask request    = new ReqTask(new ReqTask.Delegate() {
            @Override
            public void execute(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jo = new JSONObject(result);

                        System.out.println("RemoteNotificationHandleService push_type:"+jo.optString("push_type"));
                        // Fields are read as strings and then parsed. This works whether the
                        // server sends a JSON array or a string that holds one. A missing field
                        // gives "", which throws JSONException and skips the rest of the response,
                        // as a ptype or time that is not a number does.
                        JSONArray push_type = new JSONArray(jo.optString("push_type"));
                        JSONObject jt;
                        for(int i = 0;i<push_type.length();i++){
                            jt = push_type.optJSONObject(i);
                            // Each entry's id and name go to LocalNotification.CreateNotification
                            // before any push is scheduled.
                            LocalNotification.CreateNotification(RemoteNotificationHandleService2.this,jt.optInt("id"),jt.optString("name"));
                        }

                        // Fallback title kept when getGameName throws; any exception from it is
                        // swallowed.
                        String title = "消息";
                        try {
                            title =  StarUtils.getGameName(RemoteNotificationHandleService2.this) ;
                        }catch(Exception e){
                        }
                        System.out.println("RemoteNotificationHandleService push:"+jo.optString("push"));
                        JSONArray push = new JSONArray(jo.optString("push"));
                        JSONObject jp;
                        for(int i = 0;i<push.length();i++){
                            jp = push.optJSONObject(i);
                            // ptype becomes the notification id passed to sendNotification.
                            int ptype = Integer.parseInt(jp.optString("ptype"));
                            String content = jp.optString("content");
                            long time = Long.parseLong(jp.optString("time"));
                            // Type "1" gives seconds after local midnight today, so 3600 becomes
                            // 01:00 today. Type "2" gives absolute epoch seconds. Other types are
                            // ignored, as is a missing type. opt returns the raw value, so a numeric
                            // 1 does not equal the string "1".
                            if("1".equals(jp.opt("type"))) {
                                System.out.println("RemoteNotificationHandleService push 1:"+jp.optString("content")+" "+jp.optString("time"));
                                sendNotification(ptype, title, content, time + getTimesmorning());
                            }else if("2".equals(jp.opt("type"))){
                                System.out.println("RemoteNotificationHandleService push 2:"+jp.optString("content")+" "+jp.optString("time"));
                                sendNotification(ptype, title, content, time);
                            }
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, params, SDKURL, "POST");
        request.execute();
    }

    /** 取得当天的0点的时间戳，单位为秒 */
    public static int getTimesmorning() {
        // Uses the default time zone, so the result is local midnight; for example, a local
        // midnight of 1,700,000,000,000 ms returns 1,700,000,000.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) (cal.getTimeInMillis() / 1000);
    }

    /**
     * time is in epoch seconds and becomes a delay from now in milliseconds: a time 90 s ahead
     * gives t about 90,000. A delay of zero or less drops the notification, and content is passed
     * as both text arguments.
     */
    private void sendNotification(int id,String title, String content,long time) {
        long t = (time*1000) - System.currentTimeMillis();
        System.out.println("RemoteNotificationHandleService sendNotification:"+time*1000+ " "+System.currentTimeMillis());
        if(t>0) {
            LocalNotification.SetNotification(this, id, t, title, content, content, "app_icon", "star_smallicon", "#FFFFFF", 0);
        }
    }

    /**
     * Stops the loop and schedules a new job in its place, so the system is not asked to
     * reschedule this one.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        System.out.println("RemoteNotificationHandleService onStopJob");
        if (thread != null) {
            thread.interrupt();
        }
        // Clearing the field keeps the next onStartJob from interrupting a thread that is already
        // stopped.
        thread = null;
        scheduleJob(this, getJobInfo(this));
        return false;
    }

    /**
     * Looks through at most 100 running services for an exact class-name match. It returns false
     * when the manager or list is unavailable, when the list is empty, or when nothing matches.
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = null;
        if (myAM != null) {
            myList = myAM
                    .getRunningServices(100);
        }
        if (myList != null && myList.size() <= 0) {
            isWork = false;
        } else if (myList != null) {
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName();
                if (mName.equals(serviceName)) {
                    isWork = true;
                    break;
                }
            }
        }
        return isWork;
    }
}
