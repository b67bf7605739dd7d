/*
 * Stand-in for Unity's player view (the engine is not rebuilt here): a plain FrameLayout that
 * makes its activity the current one, and prints and keeps every message sent to the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Each message as "gameObject.method(message)", oldest first. */
    public static final List<String> messages = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String sent = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage " + sent);
        messages.add(sent);
    }
}
