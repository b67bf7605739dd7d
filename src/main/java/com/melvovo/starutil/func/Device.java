/*
 * Gathers device facts for the Unity side as strings: a hashed device id, model, OS version,
 * screen size, network type, carrier, CPU cores, frequency and platform, total memory, volume
 * state, a currency code from the locale, and the GL ES version, plus a quit call. Most methods go
 * through UnityPlayer.currentActivity, so they need a current activity. Failures are mostly
 * swallowed, and each method then returns its own fixed fallback.
 */
package com.melvovo.starutil.func;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.Stack;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Device {

    /**
     * Concatenates the serial number, the Android ID, the Wi-Fi MAC and a build-derived string,
     * then returns the MD5 of that as 32 uppercase hex characters. If anything after the serial
     * read throws, the raw concatenation is returned unhashed.
     */
    public static String GetDeviceId(){
        String deviceId = "";
        try {
            // Reflection is used because SystemProperties is a hidden platform class; "unknown" is
            // returned when the property is unset.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            deviceId += (String) (get.invoke(c, "ro.serialno", "unknown"));
        }catch (Exception ignored) {

        }

        String m_szUniqueID;
        try {
            ContentResolver cr = UnityPlayer.currentActivity.getContentResolver();
            String androidId = Stack.secureGetString(cr, Secure.ANDROID_ID);
            // The ID is skipped when it is null or equal to one fixed value, so that value never
            // enters the hash.
            if(!"9774d56d682e549c".equals(androidId) && androidId!=null && androidId!="null") {
                deviceId += androidId;
            }
            WifiManager wm = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
            if(wm!=null){
                deviceId += wm.getConnectionInfo().getMacAddress();
            }

            // Each field adds one digit, its length mod 10, except USER, which adds its full
            // length; a 6-character BRAND adds "6" and a 12-character BOARD adds "2".
            String buildstr = "PSEUDOId"+
                    Build.BOARD.length()%10+ Build.BRAND.length()%10+
                    Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10+
                    Build.DISPLAY.length()%10 + Build.HOST.length()%10+
                    Build.ID.length()%10 + Build.MANUFACTURER.length()%10+
                    Build.MODEL.length()%10 + Build.PRODUCT.length()%10+
                    Build.TAGS.length()%10 + Build.TYPE.length()%10+
                    Build.USER.length() ;
            deviceId +=buildstr;



            MessageDigest m = null;
            try {
                m = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            m.update(deviceId.getBytes(), 0, deviceId.length());
            byte p_md5Data[] = m.digest();

            m_szUniqueID = "";
            // Each byte becomes two hex digits, with a leading zero below 0x10, so 0x0A gives
            // "0a"; 16 bytes give 32 characters, upper-cased below.
            for (int i = 0; i < p_md5Data.length; i++) {
                int b = (0xFF & p_md5Data[i]);
                if (b <= 0xF) {
                    m_szUniqueID += "0";
                }
                m_szUniqueID += Integer.toHexString(b);
            }
            m_szUniqueID = m_szUniqueID.toUpperCase();
            System.out.println("StarUtil.Excute:GetDeviceId==========" + m_szUniqueID);

        }catch (Exception e) {
            m_szUniqueID = deviceId;
        }
        return m_szUniqueID;
    }

    /**
     * Brand and model joined by a dash.
     */
    public static String GetSystemHardward() {

        String systemHardward = "";
        systemHardward += Build.BRAND + "-" + Build.MODEL;

        return systemHardward;
    }

    public static String GetSystemSoftware() {
        String systemSoftware = Build.VERSION.RELEASE;
        return systemSoftware;
    }

    /**
     * The result has the form "w*h|dpw*dph", with density-independent sizes as floats: 1080×1920
     * pixels at density 3.0 gives "1080*1920|360.0*640.0". It is empty on failure.
     */
    public static String GetResolution() {
        String resolution = "";
        try {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            int w = mDisplayMetrics.widthPixels;
            int h = mDisplayMetrics.heightPixels;
            float sw   = mDisplayMetrics.widthPixels/mDisplayMetrics.density;
            float sh  = mDisplayMetrics.heightPixels/mDisplayMetrics.density;
            resolution +=w+"*"+h+"|"+sw+"*"+sh;
            System.out.println("StarUtil.Excute:GetResolution==========" + resolution);

        }catch(Exception ignored){

        }
        return resolution;
    }

    /**
     * LTE is "WWAN". Unlisted subtypes keep "unkown".
     */
    public static String GetNetwork() {
        String network = "unkown";
        // A missing service or no active network gives "NONE"; Wi-Fi gives "WiFi", and mobile
        // networks are sorted by subtype below.
        ConnectivityManager cm = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            network = "NONE";
            return network;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if ((info == null) ) {
            network = "NONE";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            network = "WiFi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if ((subType == TelephonyManager.NETWORK_TYPE_CDMA) || (subType == TelephonyManager.NETWORK_TYPE_GPRS)
                    || (subType == TelephonyManager.NETWORK_TYPE_EDGE)) {
                network = "2G";
            } else if ((subType == TelephonyManager.NETWORK_TYPE_UMTS) || (subType == TelephonyManager.NETWORK_TYPE_HSDPA)
                    || (subType == TelephonyManager.NETWORK_TYPE_EVDO_A) || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    || (subType == TelephonyManager.NETWORK_TYPE_EVDO_B) || (subType == TelephonyManager.NETWORK_TYPE_HSUPA)
                    || (subType == TelephonyManager.NETWORK_TYPE_HSPA) || (subType == TelephonyManager.NETWORK_TYPE_HSPAP)) {
                network = "3G";
            } else if ((subType == TelephonyManager.NETWORK_TYPE_LTE)) {
                network = "WWAN";
            }
        }
        return network;
    }

    /**
     * Maps the SIM operator code (MCC plus MNC) to a carrier name for four known codes. Any other
     * code, and any exception, leaves the literal string "null".
     */
    public static String GetTelcomOper() {

        String telcomOper = "null";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorString = telephonyManager.getSimOperator();
            if (operatorString == null)
                telcomOper = "null";

            if (operatorString.equals("46000") || operatorString.equals("46002"))
                telcomOper = "中国移动";
            else if (operatorString.equals("46001"))
                telcomOper = "中国联通";
            else if (operatorString.equals("46003"))
                telcomOper = "中国电信";
        }catch(Exception ignored){

        }

        return telcomOper;
    }

    /**
     * Counts entries in /sys/devices/system/cpu named "cpu" plus one digit; the pattern matches
     * cpu0 through cpu9 only, so at most 10 are counted. On failure the result is "1".
     */
    public static String GetCpuCores() {

        int cores = 1;
        try{
            File dir = new File("/sys/devices/system/cpu/");
            class CpuFilter implements FileFilter
            {
                @Override
                public boolean accept(File pathname)
                {
                    if(Pattern.matches("cpu[0-9]", pathname.getName()))
                    {
                        return true;
                    }
                    return false;
                }
            }

            File[] files = dir.listFiles(new CpuFilter());
            Log.d("Device", "GetCpuCores:"+files.length);
            cores = files.length;
        } catch (Exception e) {
            Log.d("Device", "CPU Count: Failed.");
            e.printStackTrace();
        }

        Log.e("Device", "GetCpuCores:"+cores);

        return String.valueOf(cores);
    }


    /**
     * Reads cpu0's maximum frequency in kHz as the kernel reports it; when the file is missing or
     * unreadable, the default 1,600,000 is returned.
     */
    public static String GetMaxCpuFreq()
    {
        final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        int result = 1600 * 1000;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(kCpuInfoMaxFreqFilePath);
            br = new BufferedReader(fr);
            String text = br.readLine();
            result = Integer.parseInt(text.trim());
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        Log.e("Device", "GetMaxCpuFreq:"+result);

        return  String.valueOf(result);
    }

    /**
     * Returns the first run of digits on the MemTotal line of /proc/meminfo, so "MemTotal: 3809180
     * kB" gives "3809180" in kB. An IOException gives "1024".
     */
    public static String GetTotalMemory() {
        String str1 = "/proc/meminfo";
        String str2 = "";

        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader,
                    8192);

            String regEx = "[0-9]+";
            Pattern p = Pattern.compile(regEx);

            while ((str2 = localBufferedReader.readLine()) != null) {
                if(str2.startsWith("MemTotal")) {
                    Matcher m = p.matcher(str2);
                    if (m.find()) {
                        str2 = m.group().trim();
                        break;
                    }
                }
            }



            if (localBufferedReader != null) {
                localBufferedReader.close();
            }
            if (localFileReader != null) {
                localFileReader.close();
            }
        } catch (IOException e) {
            return "1024";
        }

        Log.e("Device", "GetTotalMemory:"+str2);

        return str2;
    }

    /**
     * Only the music stream is checked: "0" when its volume is above zero, "1" when it is zero or
     * when reading it fails.
     */
    public static String IsSilentMode() {
        String s = "1";
        try {
            AudioManager mAudioManager = (AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
            int musicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            System.out.println("StarUtil.Excute:IsSilentMode4==========" + musicVolume);
            if (musicVolume != 0) {
                s = "0";
            }

        }catch(Exception ignored){

        }
        return s;
    }

    /**
     * The language-country pair picks the currency code, and any unlisted pair gives "USD"; null
     * is returned only when reading the locale throws. From API 24 the first entry of the locale
     * list is used.
     */
    public static String GetLocaleCoinMark() {
        String s =null;
        try {
            Locale locale = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = UnityPlayer.currentActivity.getResources().getConfiguration().getLocales().get(0);
            } else{
                locale = UnityPlayer.currentActivity.getResources().getConfiguration().locale;
            }

            String lang = locale.getLanguage() + "-" + locale.getCountry();
            System.out.println("GetLocaleCoinMark:" + lang);
            if (lang.equals("zh-CN")) {
                s = "CNY";
            } else if (lang.equals("zh-HK")) {
                s = "HKD";
            } else if (lang.equals("zh-TW")) {
                s = "TWD";
            } else if (lang.equals("ko-KR")) {
                s = "KRW";
            } else if (lang.equals("ja-JP")) {
                s = "JPY";
            } else {
                s = "USD";
            }
        }catch(Exception ignored){

        }
        return s;
    }

    /**
     * Finishes the current activity, then ends the process.
     */
    public static void Quit() {
        UnityPlayer.currentActivity.finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Above API 25 the property is read through getSystemProperty; older versions scan
     * /system/build.prop for "key=value" lines. Lines that do not split into exactly two parts are
     * skipped, and the last matching line wins. The result is upper-cased and is "" when nothing
     * is found.
     */
    public static String GetCpuModel(){
        String CpuPlatform = "";
        try {
            String nameProcessor = "ro.board.platform";
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                CpuPlatform = getSystemProperty(nameProcessor,"").toUpperCase();
            }else {
                InputStream is = new FileInputStream("/system/build.prop");
                InputStreamReader ir = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(ir);
                try {

                    String line = "";
                    while ((line = br.readLine()) != null) {
                        String[] pair = line.split("=");
                        if (pair.length != 2)
                            continue;
                        String key = pair[0].trim();
                        String val = pair[1].trim();

                        if (key.compareTo(nameProcessor) == 0) {
                            CpuPlatform = val.toUpperCase();
                        }
                    }
                } finally {
                    br.close();
                    ir.close();
                    is.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        System.out.println("GetCpuModel:"+CpuPlatform);

        return CpuPlatform;
    }
    /**
     * Any reflection failure returns defaultValue unchanged.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String s =defaultValue;

        try{
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            s  = (String)get.invoke(clz, key, defaultValue);
        }catch (Exception e){

        }
        return s;
    }

    /**
     * reqGlEsVersion holds the major version in its high 16 bits and the minor in its low 16 bits,
     * so 0x30002 gives the hex string "30002". It is empty on failure.
     */
    public static String getOpenGL(){
        String s = "";
        try{

            ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
            s = Integer.toString(configurationInfo.reqGlEsVersion,16);

        }catch (Exception e){

        }
        return s;
    }
}
