/*
 * Stand-in for the AppsFlyer 4.x SDK's tracking request callback (that API is not served).
 */
package com.appsflyer;

public interface AppsFlyerTrackingRequestListener {
    void onTrackingRequestSuccess();

    void onTrackingRequestFailure(String error);
}
