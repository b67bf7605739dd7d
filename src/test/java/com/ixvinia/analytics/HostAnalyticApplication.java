package com.ixvinia.analytics;

import com.facebook.FacebookSdk;

/**
 * On a device Facebook's own FacebookInitProvider initialises its SDK before Application.onCreate;
 * Robolectric creates no provider until it is used, so this does that part, then the project's
 * onCreate runs.
 */
public class HostAnalyticApplication extends TrxqAnalyticApplication {
    @Override
    public void onCreate() {
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
