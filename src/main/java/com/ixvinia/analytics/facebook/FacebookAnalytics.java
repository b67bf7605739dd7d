/*
 * Forwards game events to the Facebook app-events logger when the OPEN_FACEBOOK manifest switch is
 * "1". Init must run before Send and SendPurchase: it stores the Application and sets the flag
 * that both of them check, and when the switch is on it activates app-event logging. Send maps the
 * program's event names to Facebook's standard names, passes other names through, and logs only
 * the name.
 */
package com.ixvinia.analytics.facebook;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.ixvinia.analytics.Utils;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAnalytics {

    private static AppEventsLogger logger;
    private static Application application;

    private static boolean open_facebook = false;

    public static void Init(Application app) {
        application = app;
        open_facebook = Utils.getObjectFromApplicationMetaData(app, "OPEN_FACEBOOK").toString().equals("1");
        if (open_facebook) {
            Log.e("TrxqAnalyticApplication","open_facebook:"+open_facebook);
            AppEventsLogger.activateApp(app);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            boolean Analytics_Debug =  String.valueOf(Utils.getObjectFromApplicationMetaData(app, "Analytics_Debug")).equals("1");
            if(Analytics_Debug){
                FacebookSdk.setIsDebugEnabled(Analytics_Debug);
            }
        }
    }

    public static void Send(String eventName, String jsondata) {
        if (open_facebook) {
            if (jsondata != null) {
                try {
                    // The parsed object is discarded. Invalid JSON only prints a stack trace, and
                    // the event is still logged.
                    new JSONObject(jsondata);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if ("RegistrationComplete".equals(eventName)) {//完成注册
                eventName = "fb_mobile_complete_registration";
            } else if ("CheckoutStart".equals(eventName)) {//开始结算

                eventName = "fb_mobile_initiated_checkout";
            } else if ("LevelAchieved".equals(eventName)) {//达成等级
                eventName = "fb_level";
            } else if ("Achievement".equals(eventName)) {//达成成就

                eventName = "fb_mobile_achievement_unlocked";
            } else if ("TutorialComplete".equals(eventName)) {//完成教程

                eventName = "fb_mobile_tutorial_completion";
            } else if ("AddPaymentInfo".equals(eventName)) {

                eventName = "fb_mobile_add_payment_info";
            }

            // A new logger is made from the stored Application on each call. This local variable
            // shadows the static field.
            AppEventsLogger logger = AppEventsLogger.newLogger(application);
            logger.logEvent(eventName);
        }
    }

    public static void SendPurchase(String price) {
        if (open_facebook) {
            AppEventsLogger logger = AppEventsLogger.newLogger(application);
            // price must parse as a double. For example, "4.99" becomes BigDecimal 4.99 in USD,
            // while null or non-numeric text throws out of this method.
            logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(price)), Currency.getInstance("USD"));
        }
    }
}
