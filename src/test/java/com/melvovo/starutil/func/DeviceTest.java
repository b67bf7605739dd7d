/*
 * Robolectric tests of Device's static getters. Each test first builds and sets up a
 * UnityPlayerActivity on a 360x640 dp, xxhdpi screen. Shadows are set just before each call for
 * build fields, a system property, the GL version, connectivity, telephony, audio and locale, and
 * the returned strings are checked.
 */
package com.melvovo.starutil.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.xl.activity.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeviceTest {
    /**
     * Set up once for each test before any getter is called; the currency test also sets up new
     * activities after changing the locale.
     */
    private UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

    @Test
    public void readsTheFactsOfTheGamesDevice() {
        ShadowBuild.setBrand("Brand");
        ShadowBuild.setModel("Model");
        ShadowBuild.setVersionRelease("15");
        ShadowSystemProperties.override("ro.board.platform", "kona");
        ConfigurationInfo gl = new ConfigurationInfo();
        // The GL version is reported as the hex digits of reqGlEsVersion, so 0x30002 gives
        // "30002".
        gl.reqGlEsVersion = 0x30002;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        String id = Device.GetDeviceId();
        // The id is 32 uppercase hex digits, and a second call returns the same id.
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        assertEquals(id, Device.GetDeviceId());
        // Brand and model are joined with a hyphen.
        assertEquals("Brand-Model", Device.GetSystemHardward());
        assertEquals("15", Device.GetSystemSoftware());
        // Pixels first, then dp: at xxhdpi's factor of 3, 360 dp is 1080 px wide and 640 dp is
        // 1920 px high.
        assertEquals("1080*1920|360.0*640.0", Device.GetResolution());
        // The board platform property comes back in upper case.
        assertEquals("KONA", Device.GetCpuModel());
        assertEquals("30002", Device.getOpenGL());
        // Cores, maximum frequency and total memory come back as decimal strings, and each must
        // parse to a positive number.
        assertTrue(Integer.parseInt(Device.GetCpuCores()) > 0);
        assertTrue(Integer.parseInt(Device.GetMaxCpuFreq()) > 0);
        assertTrue(Long.parseLong(Device.GetTotalMemory()) > 0);
    }

    @Test
    public void networkIsWifiMobileOrNone() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi gives "WiFi"; a mobile network gives "WWAN" for LTE and "3G" for HSPA; no active
        // network gives "NONE".
        assertEquals("WiFi", Device.GetNetwork());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("WWAN", Device.GetNetwork());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
        assertEquals("3G", Device.GetNetwork());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", Device.GetNetwork());
    }

    @Test
    public void operatorAndSilentMode() {
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        assertEquals("中国联通", Device.GetTelcomOper());
        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        // Silent mode is "1" when the music stream volume is 0 and "0" when it is 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertEquals("1", Device.IsSilentMode());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertEquals("0", Device.IsSilentMode());
    }

    @Test
    public void currencyFollowsTheLocale() {
        assertEquals("USD", Device.GetLocaleCoinMark());
        // After each locale switch a new activity is set up, and the currency follows the locale:
        // USD by default, CNY for zh-CN and JPY for ja-JP.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals("CNY", Device.GetLocaleCoinMark());
        RuntimeEnvironment.setQualifiers("ja-rJP");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals("JPY", Device.GetLocaleCoinMark());
    }
}
