/*
 * Plays a list of splashes in order, starting each one when the previous one reports finish, and
 * calls the listener once the index passes the end. The last splash is gated by the mLast flag. If
 * the flag is already set when the chain reaches it, it plays directly. If not, it is only loaded,
 * and it plays when loading succeeds with the flag set, or when setPlayLast is called. index,
 * context and listener are shared across the chain, so play has to run before setPlayLast can use
 * them.
 */
package com.xl.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class XMSplashSequence2 {
    private List<XMSplash> list = new ArrayList<XMSplash>();
    private Activity context;
    private int index = 0;
    private XMSplashListener listener;
    private boolean mLast = false;

    /**
     * Sets the flag for later. If the chain is already waiting on the last splash, it re-enters
     * play at that index so the splash starts now.
     */
    public void setPlayLast(Activity ac) {
        System.out.println("============setPlayLast==========" + this.index + " " + (this.list.size() - 1));
        this.mLast = true;
        if (this.index == this.list.size() - 1) {
            this.play(ac, this.listener, this.index);
        }
    }

    public void addSplash(XMSplash splash) {
        this.list.add(splash);
    }

    public void play(Activity context, XMSplashListener listener) {
        this.play(context, listener, 0);
    }

    private void play(Activity _context, XMSplashListener _listener, int _index) {
        System.out.println("============play==========" + _context);
        this.context = _context;
        this.listener = _listener;
        this.index = _index;
        // Past the end means the whole sequence is done, so an empty list finishes as soon as play
        // is called.
        if (this.index >= this.list.size()) {
            this.listener.onFinish();
        } else if (this.index == this.list.size() - 1) {
            // This cast requires the last splash to be an XMBaseImageSplash.
            final XMBaseImageSplash xms = (XMBaseImageSplash) this.list.get(this.index);
            if (this.mLast) {
                xms.play(this.context, new XMSplashListener() {
                    @Override
                    public void onFinish() {
                        play(context, listener, index + 1);
                    }
                });
                return;
            }
            // The flag is not set yet, so this only preloads; playback starts from the callback if
            // the flag is set by the time loading succeeds. A failed load leaves the sequence
            // waiting.
            xms.loadImage(context, new XMBaseImageSplash.LoadSplashCallback() {
                @Override
                public void onLoadSuccess() {
                    if (mLast) {
                        xms.play(context, new XMSplashListener() {
                            @Override
                            public void onFinish() {
                                play(context, listener, index + 1);
                            }
                        });
                    }
                }

                @Override
                public void onLoadFailed() {
                }
            });
        } else {
            this.list.get(this.index).play(this.context, new XMSplashListener() {
                @Override
                public void onFinish() {
                    play(context, listener, index + 1);
                }
            });
        }
    }
}
