/*
 * Robolectric tests of the launch path. MainActivity shows a rationale dialog, then starts
 * PermissionActivity, which requests the permissions. Depending on the answer, MainActivity starts
 * QuickSDKSplash and finishes, asks again, or offers the app's settings page. QuickSDKSplash then
 * moves on to UnityPlayerActivity. Whether there is anything to ask, and which activity comes
 * next, depend on the application's meta-data, which setMeta changes.
 */
package com.xl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.quicksdk.QuickSdkSplashActivity;
import com.xl.TestSupport;
import com.xl.lrbattle.quicksdk.QuickSDKSplash;
import com.xl.permission.PermissionActivity;
import com.xl.utils.StarUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds MainActivity from a launcher intent and takes it through its lifecycle up to visible.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** Goes on in the rationale dialog, then answers the system's ask with what is granted. */
    private void answer(MainActivity main, String... granted) {
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // PermissionActivity requests whatever it was started with, and the results passed back
        // are what checkSelfPermission reports once only the given permissions are granted.
        Intent ask = started(main, PermissionActivity.class);
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(granted);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = app.checkSelfPermission(asked[i]);
        }
        // The answer is delivered with request code 1, and PermissionActivity must finish once it
        // has it.
        permissions.onRequestPermissionsResult(1, asked, results);
        assertTrue(permissions.isFinishing());
    }

    /** The start of that activity among those started so far, or null. */
    private Intent started(Activity activity, Class<?> started) {
        // getNextStartedActivity consumes each intent it returns, so intents skipped here are gone
        // for later calls.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
                return intent;
            }
        }
        return null;
    }

    private void assertStartsTheSplash(MainActivity main) {
        assertNotNull(started(main, QuickSDKSplash.class));
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantedTheGameStarts() {
        MainActivity main = launch();
        // Nothing is started until the permissions are answered.
        assertNull(shadowOf(main).peekNextStartedActivity());
        answer(main, PHONE, STORAGE);
        assertStartsTheSplash(main);
    }

    @Test
    public void refusedOnceItAsksAgainAndAnOptionalOneMayStayRefused() {
        // With a rationale due for the phone permission, a refusal brings a new dialog instead of
        // the settings offer. The second answer grants only phone, leaving storage refused, and
        // the game still starts.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        MainActivity main = launch();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        answer(main);
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());
        answer(main, PHONE);
        assertStartsTheSplash(main);
    }

    @Test
    public void refusedForGoodItOpensTheSettings() {
        MainActivity main = launch();
        // Refusing with no rationale due brings up the dialog that offers the settings page.
        answer(main);
        AlertDialog setting = ShadowAlertDialog.getLatestAlertDialog();
        setting.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        // Other activities may also have been started for a result, so the loop skips ahead to the
        // one with request code 101, the settings page.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.requestCode != 101);
        Intent settings = started.intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        // On return from the settings page, even with RESULT_CANCELED, the permissions are checked
        // again; now they are granted, so the splash starts.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertStartsTheSplash(main);
    }

    @Test
    public void withoutPermissionsToAskItStartsAtOnce() {
        // With no request_permission meta-data there is nothing to ask, and MainActivity goes
        // straight on.
        TestSupport.setMeta("request_permission", null);
        assertStartsTheSplash(launch());
    }

    @Test
    public void theSplashMovesOnToTheGame() {
        StarUtils.curActivityAction = "sdkSplash";
        QuickSDKSplash splash = Robolectric.buildActivity(QuickSDKSplash.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash's first content view has a plain white background.
        ColorDrawable background = (ColorDrawable) content.getChildAt(0).getBackground();
        assertEquals(Color.WHITE, background.getColor());
        // Idling past SPLASH_TIME lets the delayed step start UnityPlayerActivity and finish the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_TIME + 100));
        assertNotNull(started(splash, UnityPlayerActivity.class));
        assertTrue(splash.isFinishing());
        // Without the melvovo.game.MAIN meta-data, GetNextActivityIntent finds no next activity
        // and returns null.
        TestSupport.setMeta("melvovo.game.MAIN", null);
        assertNull(StarUtils.GetNextActivityIntent(app));
    }
}
