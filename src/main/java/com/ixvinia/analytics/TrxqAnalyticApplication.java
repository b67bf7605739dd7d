package com.ixvinia.analytics;

import android.app.Application;

import com.ixvinia.analytics.appsflayer.AppsFlayerAnalytics;
import com.ixvinia.analytics.facebook.FacebookAnalytics;
import com.ixvinia.analytics.kochava.KochavaAnalytics;

/**
 * Starts the three analytics at application start, each as its OPEN_* meta-data says.
 */
public class TrxqAnalyticApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FacebookAnalytics.Init(this);
        AppsFlayerAnalytics.Init(this);
        KochavaAnalytics.Init(this);
    }
}
