package com.xl.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * A splash that shows one image in imageView. play loads it once, shows it for SHOW_TIME ms, then
 * calls onFinish on the UI thread, never from inside play itself.
 */
public abstract class XMBaseImageSplash implements XMSplash {
    public static final long SHOW_TIME = 1000;
    protected View rootView;
    protected ImageView imageView;
    protected boolean mIsLoadImage = false;

    public XMBaseImageSplash(View rootView, ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    public abstract void loadImage(Activity context, LoadSplashCallback callback);

    @Override
    public void play(Activity context, final XMSplashListener listener) {
        loadImage(context, new LoadSplashCallback() {
            @Override
            public void onLoadSuccess() {
                finishAfter(listener, SHOW_TIME);
            }

            @Override
            public void onLoadFailed() {
                finishAfter(listener, 0);
            }
        });
    }

    private void finishAfter(final XMSplashListener listener, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        }, delayMillis);
    }

    public interface LoadSplashCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }
}
