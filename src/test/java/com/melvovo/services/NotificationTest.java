/*
 * Robolectric tests for local and remote game notifications. LocalNotification creates a channel
 * and sets an AlarmManager alarm whose PendingIntent carries the notification. When the alarm
 * fires, either a JobScheduler job or a started foreground service posts the notification. For
 * remote pushes, RemoteNotificationHandleService2 runs as a scheduled job and
 * RemoteNotificationHandleService as WorkManager work; both poll a local GameServer with a channel
 * id, create a channel for each push type and set an alarm for each future push. A boot broadcast
 * rebuilds the polling job from the stored URL and channel.
 */
package com.melvovo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.melvovo.starutil.func.LocalNotification;
import com.xl.TestSupport;
import com.xl.activity.UnityPlayerActivity;

import gameserver.GameServer;

import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Shadow of the alarm manager, used to peek at, list and fire the alarms the code sets.
     */
    private ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    /**
     * Started by serve in the remote tests and stopped after each test.
     */
    private GameServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Schedules notification id 3 one minute ahead with the given colour and returns its alarm,
     * after checking that the trigger time lies within five seconds of now plus 60000 ms.
     */
    private ShadowAlarmManager.ScheduledAlarm due(String color) {
        LocalNotification.SetNotification(app, 3, 60000, "Title", "Ticker", "Message", "app_icon", "star_smallicon", color, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 60000) < 5000);
        return alarm;
    }

    private void assertPosted() {
        // Notification 3 must carry the title and message, use the channel named "3" after its id,
        // and open UnityPlayerActivity when tapped.
        Notification posted = shadowOf(notifications).getNotification(3);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Message", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("3", posted.getChannelId());
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDueNotificationIsPostedByTheJob() throws Exception {
        LocalNotification.CreateNotification(app, 3, "Events");
        assertEquals("Events", notifications.getNotificationChannel("3").getName());
        // An earlier notification with the same id is set first; the later call replaces its
        // alarm, so only one alarm remains.
        LocalNotification.SetNotification(app, 3, 1000, "Old", "Old", "Old", "app_icon", "star_smallicon", "#000000", 0);
        ShadowAlarmManager.ScheduledAlarm alarm = due("#FFFFFF");
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarm);
        // Firing the alarm delivers its intent through the main looper, and idling lets it be
        // handled and job 0 be scheduled for LocalNotificationBroadcastHandleService.
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = jobs.getPendingJob(0);
        assertEquals(LocalNotificationBroadcastHandleService.class.getName(), job.getService().getClassName());

        // onStartJob is given null JobParameters, and the service still posts notification 3 from
        // what the alarm handed over.
        Robolectric.setupService(LocalNotificationBroadcastHandleService.class).onStartJob(null);
        assertPosted();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to M to check that the job built for that level is one-shot, then
        // restored in finally so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            assertFalse(LocalNotificationBroadcastHandleService.getJobInfo(app).isPeriodic());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void theStartedServicePostsItToo() {
        // The alarm's saved intent goes straight to the second service's CreateService, which
        // starts the service instead of scheduling a job.
        LocalNotificationBroadcastHandleService2.CreateService(app, shadowOf(due("#FFFFFF").operation).getSavedIntent());
        Intent start = shadowOf(app).getNextStartedService();
        LocalNotificationBroadcastHandleService2 service = Robolectric.buildService(LocalNotificationBroadcastHandleService2.class, start).create().get();
        // A started service has to run in the foreground, so its foreground notification must
        // point to an existing channel and have a small icon.
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notifications.getNotificationChannel(foreground.getChannelId()));
        assertNotNull(foreground.getSmallIcon());
        // onStartCommand posts notification 3, and the service then stops itself.
        service.onStartCommand(start, 0, 1);
        assertPosted();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aMalformedColourDropsIt() {
        // With the colour "no-colour", the job posts nothing for id 3.
        LocalNotificationBroadcastHandleService.CreateService(app, shadowOf(due("no-colour").operation).getSavedIntent());
        Robolectric.setupService(LocalNotificationBroadcastHandleService.class).onStartJob(null);
        assertNull(shadowOf(notifications).getNotification(3));
    }

    /**
     * Starts a GameServer on port 0 and reads the actual port with getPort. The server answers
     * channel c1 with two push types and five pushes. The method returns now in milliseconds, cut
     * to whole seconds so it lines up with the server's second-based times.
     */
    private long serve(String channel) throws Exception {
        server = new GameServer(0);
        long now = System.currentTimeMillis() / 1000;
        // Type 1 times count seconds from getTimesmorning(), so now minus it plus 3600 lands one
        // hour ahead; type 2 times are absolute seconds, here 7200 ahead. The past push, the one
        // with no type and the one with ptype "x" must set no alarm, which leaves two.
        long sinceMidnight = now - RemoteNotificationHandleService2.getTimesmorning();
        server.setPushes(channel, "[{\"id\":1,\"name\":\"Daily\"},{\"id\":2,\"name\":\"Event\"}]",
                "[{\"ptype\":\"1\",\"type\":\"1\",\"content\":\"Daily\",\"time\":\"" + (sinceMidnight + 3600) + "\"},"
                        + "{\"ptype\":\"2\",\"type\":\"2\",\"content\":\"Event\",\"time\":\"" + (now + 7200) + "\"},"
                        + "{\"ptype\":\"4\",\"type\":\"2\",\"content\":\"Past\",\"time\":\"" + (now - 60) + "\"},"
                        + "{\"ptype\":\"5\",\"content\":\"No type\",\"time\":\"1\"},{\"ptype\":\"x\",\"type\":\"2\",\"time\":\"1\"}]");
        return now * 1000;
    }

    private void assertScheduled(long nowMs) throws Exception {
        // The pushes are fetched in the background and their answer is posted to the main looper,
        // so the looper is idled until both alarms exist.
        TestSupport.idleUntil(() -> alarms.getScheduledAlarms().size() == 2);
        assertEquals("Daily", notifications.getNotificationChannel("1").getName());
        assertEquals("Event", notifications.getNotificationChannel("2").getName());
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        long[] expected = {nowMs + 3600 * 1000, nowMs + 7200 * 1000};
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Each alarm's intent id picks its expected time: id 1 is one hour ahead, id 2 two
            // hours ahead, each within five seconds.
            long at = expected[intent.getIntExtra("id", 0) - 1];
            assertTrue(Math.abs(alarm.getTriggerAtMs() - at) < 5000);
            assertEquals("LR Battle", intent.getStringExtra("title"));
        }
    }

    @Test
    public void theJobPollsTheServerAndSchedulesThePushes() throws Exception {
        long now = serve("c1");
        // Registering twice leaves one pending job, and the second call's URL and channel are the
        // ones used, as the request for c1 shows.
        RemoteNotificationHandleService2.CreateService(app, "http://127.0.0.1:1/push", "c0");
        RemoteNotificationHandleService2.CreateService(app, "http://127.0.0.1:" + server.getPort() + "/push", "c1");
        assertEquals(1, jobs.getAllPendingJobs().size());
        // A process that the scheduler starts for the persisted job holds nothing in memory.
        ReflectionHelpers.setStaticField(RemoteNotificationHandleService2.class, "sharedata", null);
        RemoteNotificationHandleService2 service = Robolectric.setupService(RemoteNotificationHandleService2.class);
        service.onStartJob(null);
        assertScheduled(now);
        assertTrue(server.requests.get(0).endsWith(" channelid=c1"));
        // onStopJob returns false, so the scheduler is not asked to retry, and the job stays
        // pending.
        assertFalse(service.onStopJob(null));
        assertEquals(1, jobs.getAllPendingJobs().size());
    }

    @Test
    public void anEmptyAnswerChangesNothing() throws Exception {
        serve("c1");
        // The server has pushes only for c1, so after polling with c2 the service must create no
        // channel and set no alarm.
        RemoteNotificationHandleService2.CreateService(app, "http://127.0.0.1:" + server.getPort() + "/push", "c2");
        RemoteNotificationHandleService2 service = Robolectric.setupService(RemoteNotificationHandleService2.class);
        service.onStartJob(null);
        TestSupport.idleUntil(() -> server.requests.size() == 1);
        // The short sleep and extra idle give a late answer the chance to reach the main looper
        // before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        service.onStopJob(null);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.getNotificationChannels().size());
    }

    @Test
    public void thePeriodicWorkPollsTheServerAndSchedulesThePushes() throws Exception {
        // A direct executor runs WorkManager's tasks on the calling thread, so the work is done by
        // the time startWork returns.
        Executor now = Runnable::run;
        Configuration configuration = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl workManager = new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(now), true);
        // setDelegate makes WorkManager.getInstance return this instance, which is where the
        // service enqueues its work.
        WorkManagerImpl.setDelegate(workManager);
        long nowMs = serve("c1");
        RemoteNotificationHandleService.CreateService(app, "http://127.0.0.1:" + server.getPort() + "/push", "c1");
        // The work is found by its tag, the service's class name, and started by id without
        // waiting for its period.
        String id = WorkManager.getInstance(app).getWorkInfosByTag(RemoteNotificationHandleService.class.getName())
                .get().get(0).getId().toString();
        workManager.startWork(id);
        assertScheduled(nowMs);
    }

    @Test
    public void aBootRebuildsThePollingFromWhatIsStored() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing stored, a boot schedules no job.
        assertEquals(0, jobs.getAllPendingJobs().size());

        RemoteNotificationHandleService2.CreateService(app, "http://127.0.0.1:1/push", "c1");
        // Cancelling the job leaves the stored URL and channel in place, and the next boot
        // broadcast must reschedule RemoteNotificationHandleService2 from them.
        jobs.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(RemoteNotificationHandleService2.class.getName(), job.getService().getClassName());
        assertNotNull(job);
    }
}
