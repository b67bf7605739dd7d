/*
 * Wraps the AppsFlyer SDK behind static calls that a manifest switch gates. Init must run first:
 * it stores the Application and reads OPEN_APPSFLAYER, and only the value "1" sets the flag that
 * Send and SendPurchase check. Before Init, or with any other value, both of those do nothing.
 * Send translates the program's own event names into AppsFlyer's standard names and attaches a
 * value to some of them. Names it does not know pass through unchanged.
 */
package com.ixvinia.analytics.appsflayer;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerTrackingRequestListener;
import com.ixvinia.analytics.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlayerAnalytics {

    private static Application application;
    private static boolean open_appsflayer = false;

    /**
     * Receives conversion and attribution callbacks. Each one only iterates the keys or ignores
     * the error, so the attribution data arrives but nothing uses it.
     */
    static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            for (String attrName : conversionData.keySet()) {
            }
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
            for (String attrName : conversionData.keySet()) {
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
        }
    };


    public static void Init(Application app) {
        application = app;
        // The value is compared as text, so an integer 1 in the manifest also matches through
        // toString.
        open_appsflayer = Utils.getObjectFromApplicationMetaData(app, "OPEN_APPSFLAYER").toString().equals("1");
        if(open_appsflayer){
            // The cast expects AF_KEY to be string meta-data.
            String AF_KEY = (String)Utils.getObjectFromApplicationMetaData(app, "AF_KEY");
            Log.e("TrxqAnalyticApplication","open_appsflayer:"+AF_KEY);
            // The same key goes to init and to startTracking, and the tracking listener only logs
            // the server outcome.
            AppsFlyerLib.getInstance().init(AF_KEY, conversionListener, application);
            AppsFlyerLib.getInstance().startTracking(application, AF_KEY, new AppsFlyerTrackingRequestListener() {
                @Override
                public void onTrackingRequestSuccess() {
                    Log.d("TrxqAnalyticApplication", "Got 200 response from server");
                }

                @Override
                public void onTrackingRequestFailure(String s) {
                    Log.d("TrxqAnalyticApplication", s);
                }
            });

            // Analytics_Debug may be left out. The value "1" turns on the SDK's debug log.
            boolean Analytics_Debug =  String.valueOf(Utils.getObjectFromApplicationMetaData(app, "Analytics_Debug")).equals("1");
            if(Analytics_Debug){
                AppsFlyerLib.getInstance().setDebugLog(Analytics_Debug);
            }
        }
    }

    public static void Send(String _eventName, String jsondata) {
        if (open_appsflayer) {
            // jd stays null when jsondata is null or is not valid JSON. The branches below then
            // send an empty string as the value.
            JSONObject jd = null;
            if (jsondata != null) {
                try {
                    jd = new JSONObject(jsondata);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sent with every event. It stays empty for names that carry no value.
            Map eventValue = new HashMap();
            if ("RegistrationComplete".equals(_eventName)) {//完成注册
                _eventName = "af_complete_registration";
            } else if ("CheckoutStart".equals(_eventName)) {//开始结算

                _eventName = "af_initiated_checkout";
                // For example, CheckoutStart with jsondata {"price":"4.99"} sends
                // af_initiated_checkout with af_revenue "4.99". optString gives "" when price is
                // absent.
                String revenue = jd != null ? jd.optString("price") : "";
                eventValue.put("af_revenue", revenue);
            } else if ("LevelAchieved".equals(_eventName)) {//达成等级
                _eventName = "af_level_achieved";
                String level = jd != null ? jd.optString("userLv") : "";
                eventValue.put("af_level", level);
            } else if ("Achievement".equals(_eventName)) {//达成成就

                _eventName = "af_achievement_unlocked";
            } else if ("TutorialComplete".equals(_eventName)) {//完成教程

                _eventName = "af_tutorial_completion";
            } else if ("AddPaymentInfo".equals(_eventName)) {

                _eventName = "af_add_payment_info";
            }

            // A name not matched above, such as a custom one, reaches AppsFlyer exactly as it was
            // passed.
            AppsFlyerLib.getInstance().trackEvent(application, _eventName, eventValue);

        }
    }

    public static void SendPurchase(String price) {
        if (open_appsflayer) {
            Map eventValue = new HashMap();
            // price is forwarded as the caller's string without parsing, and the currency is fixed
            // to USD.
            eventValue.put("af_revenue", price);
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().trackEvent(application, "af_purchase", eventValue);
        }
    }
}
