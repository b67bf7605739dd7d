package com.xl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the SharedPreferences of the given name.
 */
public class ShareData {
    private SharedPreferences sp;

    public ShareData(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void SetShareData(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public String GetShareData(String key) {
        return sp.getString(key, null);
    }
}
