/*
 * Picks the splash image for the screen's shape by scanning an asset folder's file names and
 * comparing each name's width to height ratio with the display's.
 */
package com.xl.splash;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashData {
    /**
     * Of the images named "<width>x<height>.jpg" under assetDir, the one whose width to height
     * ratio is nearest the screen's. Returns null when there is none.
     */
    public static XMType getFitXMType(Activity activity, String assetDir) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A 1080x1920 screen gives 0.5625.
        float screenRatio = (float) metrics.widthPixels / metrics.heightPixels;
        // matches needs the whole name to fit, so "a720x1280.jpg" or ".png" files are skipped.
        Pattern p = Pattern.compile("([0-9]+)x([0-9]+)\\.jpg");
        XMType fit = null;
        float fitDistance = Float.MAX_VALUE;
        try {
            for (String name : activity.getAssets().list(assetDir)) {
                Matcher m = p.matcher(name);
                if (m.matches()) {
                    XMType type = new XMType(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
                    // On that screen "720x1280.jpg" gives 0.5625, distance 0; "1080x2160.jpg"
                    // gives 0.5, distance 0.0625.
                    float distance = Math.abs((float) type.width / type.height - screenRatio);
                    // Strict less-than keeps the first of equal distances in listing order.
                    if (distance < fitDistance) {
                        fit = type;
                        fitDistance = distance;
                    }
                }
            }
        } catch (IOException e) {
            // A listing failure returns the best found so far, which is null if nothing was
            // checked.
            e.printStackTrace();
        }
        return fit;
    }
}
