/*
 * Robolectric tests that drive the Facebook, AppsFlyer and Kochava wrappers through their static
 * Send and SendPurchase methods, then read what each SDK recorded: the AppsFlyer instance's list
 * of event strings, Kochava's Tracker.events, and Facebook's debug log lines captured by
 * ShadowLog. The application's onCreate is expected to start all three SDKs from meta-data, and
 * tests change that meta-data through TestSupport.setMeta before running onCreate again. Every
 * test starts from empty records because clear runs first.
 */
package com.ixvinia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.ixvinia.analytics.appsflayer.AppsFlayerAnalytics;
import com.ixvinia.analytics.facebook.FacebookAnalytics;
import com.ixvinia.analytics.kochava.KochavaAnalytics;
import com.kochava.base.Tracker;
import com.xl.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private Application app = RuntimeEnvironment.getApplication();
    /**
     * A reference to the list the AppsFlyer instance records into, fetched once, so clearing it
     * empties that same list before each test.
     */
    private List<String> appsFlyer = AppsFlyerLib.getInstance().events;

    @Before
    public void clear() {
        appsFlyer.clear();
        Tracker.events.clear();
        // facebookLog finds Facebook's events in the captured log, so debug logging is switched on
        // and earlier log entries are dropped before each test.
        FacebookSdk.setIsDebugEnabled(true);
        ShadowLog.clear();
    }

    /**
     * Sends one event to all three wrappers, so entry i of each SDK's record belongs to the i-th
     * send.
     */
    private void send(String event, String json) {
        FacebookAnalytics.Send(event, json);
        AppsFlayerAnalytics.Send(event, json);
        KochavaAnalytics.Send(event, json);
    }

    /**
     * Joins every captured log message, one per line, so a test can search Facebook's event JSON
     * with contains.
     */
    private String facebookLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void theAppStartsTheThreeAndEventsReachThem() {
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("af-key-placeholder", AppsFlyerLib.getInstance().devKey);
        assertEquals("kochava-guid-placeholder", Tracker.configuration.appGuid);
        // Each row holds the game's event name, the AppsFlyer name the record must start with, the
        // Kochava event type and the Facebook _eventName. GuildJoined has no mapping, so it passes
        // through under its own name and Kochava type 0.
        String[][] names = {
                {"RegistrationComplete", "af_complete_registration", "8", "fb_mobile_complete_registration"},
                {"CheckoutStart", "af_initiated_checkout", "4", "fb_mobile_initiated_checkout"},
                {"LevelAchieved", "af_level_achieved", "5", "fb_level"},
                {"Achievement", "af_achievement_unlocked", "1", "fb_mobile_achievement_unlocked"},
                {"TutorialComplete", "af_tutorial_completion", "10", "fb_mobile_tutorial_completion"},
                {"AddPaymentInfo", "af_add_payment_info", "2", "fb_mobile_add_payment_info"},
                {"GuildJoined", "GuildJoined", "0", "GuildJoined"}};
        for (int i = 0; i < names.length; i++) {
            send(names[i][0], "{}");
            // An AppsFlyer record is the event name, a space, then the parameters, so the trailing
            // space stops a prefix match against a longer name.
            assertTrue(appsFlyer.get(i), appsFlyer.get(i).startsWith(names[i][1] + " "));
            assertEquals(Integer.parseInt(names[i][2]), Tracker.events.get(i).type);
            // The whole log is searched, so this check passes once the event has been logged at or
            // before send i.
            assertTrue(facebookLog().contains("\"_eventName\":\"" + names[i][3] + "\""));
        }
        // The unmapped event is the seventh send, index 6, and reaches Kochava under its own name.
        assertEquals("GuildJoined", Tracker.events.get(6).name);
    }

    @Test
    public void appsFlyerGetsPriceAndLevelFromTheJson() {
        // AppsFlyer takes revenue from the JSON's price field and level from userLv. A null or
        // unparsable JSON still sends the event with that parameter empty, as the last two records
        // show.
        send("CheckoutStart", "{\"price\":\"4.99\"}");
        send("LevelAchieved", "{\"userLv\":\"12\"}");
        send("CheckoutStart", null);
        send("LevelAchieved", "not json");
        assertEquals("af_initiated_checkout {af_revenue=4.99}", appsFlyer.get(0));
        assertEquals("af_level_achieved {af_level=12}", appsFlyer.get(1));
        assertEquals("af_initiated_checkout {af_revenue=}", appsFlyer.get(2));
        assertEquals("af_level_achieved {af_level=}", appsFlyer.get(3));
    }

    @Test
    public void aPurchaseIsSentInUsd() {
        FacebookAnalytics.SendPurchase("4.99");
        AppsFlayerAnalytics.SendPurchase("4.99");
        KochavaAnalytics.SendPurchase("4.99");
        assertTrue(facebookLog().contains("\"fb_currency\":\"USD\""));
        // Facebook gets the amount as a number, 4.99 without quotes, while fb_currency is a
        // string.
        assertTrue(facebookLog().contains("\"_valueToSum\":4.99"));
        assertTrue(appsFlyer.get(0).startsWith("af_purchase "));
        assertTrue(appsFlyer.get(0).contains("af_revenue=4.99") && appsFlyer.get(0).contains("af_currency=USD"));
        // Kochava records a purchase as event type 6 with its own price and currency fields; the
        // price is compared with zero tolerance.
        assertEquals(6, Tracker.events.get(0).type);
        assertEquals(4.99, Tracker.events.get(0).price, 0);
        assertEquals("USD", Tracker.events.get(0).currency);
    }

    @Test
    public void theyStartWithoutTheDebugKey() {
        // With the Analytics_Debug meta-data removed, onCreate must still set the same AppsFlyer
        // dev key.
        TestSupport.setMeta("Analytics_Debug", null);
        app.onCreate();
        assertEquals("af-key-placeholder", AppsFlyerLib.getInstance().devKey);
    }

    @Test
    public void turnedOffTheySendNothing() {
        // Setting each OPEN_ flag to "0" and rerunning onCreate turns every SDK off; afterwards
        // events and purchases must leave all three records empty.
        for (String open : new String[]{"OPEN_FACEBOOK", "OPEN_APPSFLAYER", "OPEN_KOCHAVA"}) {
            TestSupport.setMeta(open, "0");
        }
        app.onCreate();
        send("RegistrationComplete", null);
        FacebookAnalytics.SendPurchase("4.99");
        AppsFlayerAnalytics.SendPurchase("4.99");
        KochavaAnalytics.SendPurchase("4.99");
        assertTrue(appsFlyer.isEmpty());
        assertTrue(Tracker.events.isEmpty());
        assertFalse(facebookLog().contains("_eventName"));
    }
}
