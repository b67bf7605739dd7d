/*
 * Static helpers for the app's launch chain, manifest meta-data lookups, file copying and asset
 * checks. GetNextActivityIntent walks a fixed order of stages kept in the static
 * curActivityAction. It reads each stage's activity class name from application meta-data and
 * skips stages that have none. The meta-data lookups go through getObjectFromApplicationMetaData,
 * which turns any lookup failure into null.
 */
package com.xl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StarUtils {
    /**
     * The launch-chain stage reached so far: empty, initSdk, sdkSplash or game. It is shared by
     * the whole process, and GetNextActivityIntent only moves it forward.
     */
    public static String curActivityAction = "";

    /**
     * Each call advances one stage: empty to initSdk, initSdk to sdkSplash, then sdkSplash or game
     * to game. So later calls keep returning the game activity. Any other stage value gives null.
     */
    public static Intent GetNextActivityIntent(Context ctx) {
        String msg;
        if (StarUtils.curActivityAction.equals("")) {
            msg = "melvovo.initSdk.MAIN";
            StarUtils.curActivityAction = "initSdk";
        } else if (StarUtils.curActivityAction.equals("initSdk")) {
            msg = "melvovo.sdkSplash.MAIN";
            StarUtils.curActivityAction = "sdkSplash";
        } else if (StarUtils.curActivityAction.equals("sdkSplash") || StarUtils.curActivityAction.equals("game")) {
            msg = "melvovo.game.MAIN";
            StarUtils.curActivityAction = "game";
        } else {
            msg = null;
        }
        if (msg == null) {
            return null;
        }
        Object ACT_ACTION = StarUtils.getObjectFromApplicationMetaData(ctx, msg);
        boolean result = true;
        // A stage with a missing or empty meta-data entry is skipped by recursing to the next
        // stage. For example, with no initSdk entry the first call returns the sdkSplash activity.
        // The game stage never recurses, so an empty game entry ends the chain with null.
        if (ACT_ACTION == null || ACT_ACTION.equals("")) {
            result = false;
        }
        Intent intent = null;
        if (result) {
            String unityActivityName = ACT_ACTION.toString();
            try {
                // A class name that cannot be loaded is only logged; the result is null, and the
                // stage has already advanced.
                intent = new Intent(ctx, Class.forName(unityActivityName));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (!msg.equals("melvovo.game.MAIN")) {
            intent = StarUtils.GetNextActivityIntent(ctx);
        }
        return intent;
    }

    public static String getACId(Context ctx) {
        // These getters call toString on the lookup result, so a missing key throws
        // NullPointerException; getMeta returns null instead.
        return StarUtils.getObjectFromApplicationMetaData(ctx, "Star_ACId").toString();
    }

    public static String getSandbox(Context ctx) {
        return StarUtils.getObjectFromApplicationMetaData(ctx, "Star_Sandbox").toString();
    }

    public static String getPlatformType(Context ctx) {
        return StarUtils.getObjectFromApplicationMetaData(ctx, "Star_PlatformType").toString();
    }

    public static boolean isShowSDKLogin(Context ctx) {
        String Star_IsShowSDKLogin = getMeta(ctx, "Star_IsShowSDKLogin");
        // parseBoolean is true only for "true" in any letter case, so a missing key, which gives
        // null, reads as false.
        return Boolean.parseBoolean(Star_IsShowSDKLogin);
    }

    public static String getMD5(Context ctx) {
        return StarUtils.getObjectFromApplicationMetaData(ctx, "Star_MD5").toString();
    }

    public static String getMeta(Context ctx, String key) {
        Object obj = StarUtils.getObjectFromApplicationMetaData(ctx, key);
        if (obj != null) {
            return obj.toString();
        }
        return null;
    }

    public static String getGameName(Context cxt) {
        // ResourceManager resolves the app_name string id by its name.
        return cxt.getString(ResourceManager.getIdByName(cxt, "string", "app_name"));
    }

    public static boolean getLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Overload for activities: it switches to the application context and turns any exception from
     * that step into null as well.
     */
    public static Object getObjectFromApplicationMetaData(Activity activity, String infoName) {
        Object metaData = null;
        try {
            Context applicationContext = activity.getApplicationContext();
            metaData = StarUtils.getObjectFromApplicationMetaData(applicationContext, infoName);
        } catch (Exception ignored) {

        }
        return metaData;
    }

    public static Object getObjectFromApplicationMetaData(Context context, String infoName) {
        Object metaData = null;
        try {
            ApplicationInfo applicationInfo = StarUtils.getApplicationInfo(context);
            // A null ApplicationInfo, or a manifest with no meta-data block, throws here; the
            // exception is caught and the result is null.
            metaData = applicationInfo.metaData.get(infoName);
        } catch (Exception ignored) {

        }
        return metaData;
    }

    public static ActivityInfo getActivityInfo(Activity activity) {
        ActivityInfo actInfo = null;
        try {
            // Returns null, after logging, when the package manager cannot find this activity.
            actInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return actInfo;
    }

    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static int string2Int(String value) {
        // Throws NumberFormatException on non-numeric input.
        return Integer.parseInt(value);
    }

    public static String int2String(int value) {
        return String.valueOf(value);
    }

    /**
     * Copies in 1 KB chunks and closes both the given stream and the output. Errors are only
     * logged, which can leave a partial output file. A null stream does nothing.
     */
    public static void CopyFile(InputStream is, String outputPath) {
        if (is == null) {
            return;
        }
        try (is; FileOutputStream output = new FileOutputStream(outputPath)) {
            byte[] temp = new byte[1024];
            while (true) {
                int read = is.read(temp);
                if (read == -1) {
                    break;
                }
                output.write(temp, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void CopyFile(String inputPath, String outputPath) {
        // The input opens first, so a missing input file is logged and no output file is created.
        try (FileInputStream is = new FileInputStream(inputPath);
             FileOutputStream output = new FileOutputStream(outputPath)) {
            byte[] temp = new byte[1024];
            while (true) {
                int read = is.read(temp);
                if (read == -1) {
                    break;
                }
                output.write(temp, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isAssetsFileExists(Context cxt, String folder, String filename) {
        boolean result = false;
        AssetManager assetManager = cxt.getAssets();
        try {
            // Only the direct entries of folder are checked, against filename with surrounding
            // whitespace trimmed; the listed names are not trimmed. A failed listing is logged and
            // counts as absent.
            String[] names = assetManager.list(folder);
            for (int i = 0; i < names.length; ++i) {
                if (names[i].equals(filename.trim())) {
                    result = true;
                    System.out.println(filename + "存在");
                    return result;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println(filename + "不存在");
        return result;
    }

    /**
     * For example, JoinString(", ", {"a","b","c"}) gives "a, b, c", and an empty array gives an
     * empty string.
     */
    public static String JoinString(String s, String[] names) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.length; ++i) {
            // separator goes between elements, i.e. before every element except the first
            if (i > 0) {
                builder.append(s);
            }
            builder.append(names[i]);
        }
        return builder.toString();
    }
}
