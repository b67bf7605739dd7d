/*
 * Contract for playing a splash and reporting its end to a listener.
 */
package com.xl.splash;

import android.app.Activity;

public interface XMSplash {
    void play(Activity context, XMSplashListener listener);
}
