package com.melvovo.starutil.func;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melvovo.receiver.StarInstallBroadcastReceiver;
import com.xl.utils.StarUtils;

public class LocalNotification {
    /**
     * Makes the notification channel String.valueOf(id) under name, from Oreo on.
     */
    public static void CreateNotification(Context context, int id, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(String.valueOf(id), name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * After delayMs, StarInstallBroadcastReceiver gets the notification's extras, with the game's
     * activity (meta-data melvovo.game.MAIN) that it opens. flags go to the alarm's PendingIntent,
     * beside FLAG_UPDATE_CURRENT: a later call with the same id replaces this one, extras and all.
     */
    public static void SetNotification(Context context, int id, long delayMs, String title, String ticker, String message,
                                       String l_icon, String s_icon, String color, int flags) {
        Intent intent = new Intent(context, StarInstallBroadcastReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("ticker", ticker);
        intent.putExtra("message", message);
        intent.putExtra("l_icon", l_icon);
        intent.putExtra("s_icon", s_icon);
        intent.putExtra("color", color);
        intent.putExtra("activity", StarUtils.getMeta(context, "melvovo.game.MAIN"));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, pendingIntent);
    }
}
