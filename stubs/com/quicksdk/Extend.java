/*
 * Stand-in for QuickSDK's channel facts: the sub channel type is the setting quicksdk.channelType
 * (a system property, 0 when unset).
 */
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return Integer.getInteger("quicksdk.channelType", 0);
    }
}
