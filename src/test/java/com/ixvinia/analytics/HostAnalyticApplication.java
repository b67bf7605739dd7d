package com.ixvinia.analytics;

import static org.robolectric.Shadows.shadowOf;

import com.facebook.FacebookSdk;

/**
 * Does the host's part that Robolectric leaves out, then the project's onCreate runs. On a device
 * Facebook's own FacebookInitProvider initialises its SDK before Application.onCreate, and a
 * device without Google Play services refuses to bind its advertising id service (Robolectric
 * would accept the bind and never connect, holding Facebook's worker threads for good).
 */
public class HostAnalyticApplication extends TrxqAnalyticApplication {
    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
