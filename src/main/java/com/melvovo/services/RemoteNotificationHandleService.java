/*
 * Polls a server for scheduled notifications through WorkManager and turns each one into a delayed
 * local notification. CreateService saves the server URL and channel id in shared preferences,
 * then replaces any earlier request with a single periodic request that needs a network.
 * CreateServiceByBootBroadcast re-creates that request from the saved values. On each run, doWork
 * sends the channel id to the saved URL with POST, registers the notification types the response
 * lists, and hands each future push to LocalNotification.SetNotification with its delay.
 * Preferences, not fields, carry the URL and channel id from the caller to the worker.
 */
package com.melvovo.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melvovo.starutil.func.LocalNotification;
import com.xl.utils.ReqTask;
import com.xl.utils.ShareData;
import com.xl.utils.StarUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RemoteNotificationHandleService extends Worker {
    private final static String PREF_NAME="RemoteNotificationHandleService.preference";
    private Context _mCtx = null;
    /**
     * Reassigned at every entry point. It only holds a handle, and the stored values live in the
     * PREF_NAME preferences.
     */
    private static ShareData sharedata = null;
    public RemoteNotificationHandleService(Context context, WorkerParameters params) {
        super(context,params);
        System.out.println("RemoteNotificationHandleService create");
        _mCtx = context;
    }
    public static void CreateServiceByBootBroadcast(Context ctx ) {

        sharedata = new ShareData(ctx, PREF_NAME);
        String RemoteNotificationURL = sharedata.GetShareData("ip");
        String Channelid = sharedata.GetShareData("channelid");
        // Nothing is enqueued unless both lookups return non-null.
        if(RemoteNotificationURL != null && Channelid != null ){
            CreateService(ctx,RemoteNotificationURL,Channelid);
        }
    }


    public static void CreateService(Context ctx, String RemoteNotificationURL, String Channelid) {
        sharedata = new ShareData(ctx, PREF_NAME);
        sharedata.SetShareData("ip", RemoteNotificationURL);
        sharedata.SetShareData("channelid", Channelid);

        // Removes this worker's earlier requests (their default tag is its class name), so repeated
        // calls leave a single periodic request.
        WorkManager.getInstance().cancelAllWorkByTag(RemoteNotificationHandleService.class.getName());
        Constraints constraint = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)  // 网络未连接时，不运行
                .build();
        // WorkManager raises periodic intervals below its 15-minute minimum, so this 1-minute
        // request runs about every 15 minutes.
        PeriodicWorkRequest pollWork = new PeriodicWorkRequest.Builder(RemoteNotificationHandleService.class, 1, TimeUnit.MINUTES).setConstraints(constraint).build(); // 设置每隔15分钟执行一次
        WorkManager.getInstance().enqueue(pollWork);
    }

    @Override
    public Result doWork() {

        GetRemoteNotification();

        // Success is returned whatever the request or the response yields, so WorkManager does not
        // retry a run.
        return Result.success();
    }

    private void GetRemoteNotification(){

        sharedata = new ShareData(_mCtx, PREF_NAME);
        String SDKURL = sharedata.GetShareData("ip");
        Map<String, String> params = new HashMap<String, String>();
        String channelid = sharedata.GetShareData("channelid");

        // The saved channel id is sent as the only POST parameter.
        params.put("channelid", channelid);

        ReqTask request = new ReqTask(new ReqTask.Delegate() {
                @Override
                public void execute(String resultJson) {
                    if(resultJson == null || resultJson.equals("")) return;
                    try {
                        org.json.JSONObject jo = new org.json.JSONObject(resultJson);

                        // Register the notification types sent by the server
                        System.out.println("RemoteNotificationHandleService push_type:"+jo.optString("push_type"));
                        // push_type is read with optString and parsed again, so it may arrive as a
                        // JSON array or as a string holding one. Each entry supplies an id and a
                        // name.
                        org.json.JSONArray jo_push_types = new org.json.JSONArray(jo.optString("push_type"));
                        for(int i = 0; i< jo_push_types.length(); i++){
                            org.json.JSONObject jo_push_type = jo_push_types.optJSONObject(i);
                            LocalNotification.CreateNotification(_mCtx,jo_push_type.optInt("id"),jo_push_type.optString("name"));
                        }

                        // This is the fallback title when the game name cannot be read. Every push
                        // is shown under this one title.
                        String GameName = "消息";
                        try {
                            GameName = StarUtils.getGameName(_mCtx);
                        }catch (Exception e) {

                        }
                        System.out.println("RemoteNotificationHandleService push:"+jo.optString("push"));
                        org.json.JSONArray jo_push_pushs = new org.json.JSONArray(jo.optString("push"));
                        for(int i = 0; i< jo_push_pushs.length(); i++){
                            org.json.JSONObject jo_push = jo_push_pushs.optJSONObject(i);
                            // ptype and time must be numeric strings. Otherwise the catch below
                            // skips the rest of the response.
                            int ptype = Integer.parseInt(jo_push.optString("ptype"));
                            String content = jo_push.optString("content");
                            long time = Long.parseLong(jo_push.optString("time"));
                            // type 1: seconds after today's midnight; type 2: absolute time in seconds
                            if("1".equals(jo_push.opt("type"))) {
                                // Reached only when type is the JSON string "1". A numeric type
                                // matches neither branch, so that push is skipped.
                                System.out.println("RemoteNotificationHandleService push 1:"+jo_push.optString("content")+" "+jo_push.optString("time"));
                                // For example, time 3600 with type 1 schedules the notification
                                // one hour after today's local midnight.
                                sendNotification(ptype,GameName,content, time+getTimesmorning());
                            }else if("2".equals(jo_push.opt("type"))) {
                                System.out.println("RemoteNotificationHandleService push 2:"+jo_push.optString("content")+" "+jo_push.optString("time"));
                                sendNotification(ptype,GameName,content, time);
                            }
                        }

                    } catch (org.json.JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }, params, SDKURL, "POST");
        request.execute();


    }

    /**
     * Returns today's local midnight in Unix seconds, from a Calendar whose hour, minute, second
     * and millisecond are zeroed.
     */
    public static int getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) (cal.getTimeInMillis() / 1000);
    }

    private void sendNotification(int id,String title, String nContent, long jTime) {

        // jTime is in seconds and is scaled to milliseconds to get the delay from now. For
        // example, a time 90 seconds ahead gives dt 90000.
        long dt =  jTime*1000-System.currentTimeMillis();
        System.out.println("RemoteNotificationHandleService sendNotification:"+jTime*1000+" "+System.currentTimeMillis());
        // Times already past give a dt of zero or less and are dropped, so a run only schedules
        // pushes that are still in the future.
        if(dt > 0) {
            LocalNotification.SetNotification(_mCtx, id, dt, title, nContent, nContent, "app_icon", "star_smallicon", "#FFFFFF", 0);
        }
    }
}
