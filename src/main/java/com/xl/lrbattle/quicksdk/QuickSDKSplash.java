/*
 * Splash screen for the QuickSDK build: it shows a white background, and when the SDK splash stops
 * it asks StarUtils for the next activity in the launch chain and hands over to it.
 */
package com.xl.lrbattle.quicksdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;

import com.quicksdk.QuickSdkSplashActivity;
import com.xl.utils.StarUtils;

public class QuickSDKSplash extends QuickSdkSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Handler handler = new Handler();
        // The Handler is bound to the thread that called onSplashStop, and the hand-off waits 100
        // ms; if GetNextActivityIntent returns null, the splash stays open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = StarUtils.GetNextActivityIntent(QuickSDKSplash.this);
                if (null != intent) {
                    startActivity(intent);
                    finish();
                }
            }
        }, 100);
    }
}
