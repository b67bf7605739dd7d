/*
 * Stand-in for the AppsFlyer 4.x SDK (that API is not served): it sends nothing, and keeps and
 * prints what it is given.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public String devKey;
    public boolean tracking, debugLog;
    /** Each event as "name {values}", oldest first. */
    public final List<String> events = new ArrayList<String>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        System.out.println("AppsFlyer init: " + key);
        devKey = key;
        return this;
    }

    public void startTracking(Application application, String key, AppsFlyerTrackingRequestListener listener) {
        System.out.println("AppsFlyer startTracking: " + key);
        tracking = true;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        System.out.println("AppsFlyer trackEvent: " + event);
        events.add(event);
    }
}
