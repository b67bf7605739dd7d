/*
 * Gets the end of a splash started through XMSplash.play.
 */
package com.xl.splash;

public interface XMSplashListener {
    void onFinish();
}
