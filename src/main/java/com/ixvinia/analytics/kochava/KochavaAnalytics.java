/*
 * Sends game events to the Kochava tracker when the OPEN_KOCHAVA manifest switch is "1". Init
 * reads the switch and configures the tracker with the KOCHAVA_GUID meta-data as the app GUID.
 * Send and SendPurchase do nothing until Init has set the flag. Send turns known event names into
 * numeric event types and sends any other name as it is.
 */
package com.ixvinia.analytics.kochava;

import android.app.Application;
import android.util.Log;

import com.kochava.base.Tracker;
import com.ixvinia.analytics.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class KochavaAnalytics {

    private static boolean open_kochava = false;

    public static void Init(Application app){
        open_kochava = Utils.getObjectFromApplicationMetaData(app, "OPEN_KOCHAVA").toString().equals("1");
        if (open_kochava) {
            Log.e("TrxqAnalyticApplication","KOCHAVA_GUID:"+Utils.getObjectFromApplicationMetaData(app, "KOCHAVA_GUID"));
            // The GUID is cast to String, so KOCHAVA_GUID is expected as string meta-data.
            Tracker.configure(new Tracker.Configuration(app)
                    .setAppGuid((String) Utils.getObjectFromApplicationMetaData(app, "KOCHAVA_GUID"))
                    .setLogLevel(3));
        }
    }

    public static void Send(String eventName, String jsondata){
        if (open_kochava) {
            if (jsondata != null) {
                try {
                    new JSONObject(jsondata);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Kochava event type codes; 0 means the name is sent as a custom event
            int _eventName = 0;
            if ("RegistrationComplete".equals(eventName)) {//完成注册
                _eventName = 8;
            } else if ("CheckoutStart".equals(eventName)) {//开始结算

                _eventName = 4;
            } else if ("LevelAchieved".equals(eventName)) {//达成等级

                _eventName = 5;
            } else if ("Achievement".equals(eventName)) {//达成成就

                _eventName = 1;
            } else if ("TutorialComplete".equals(eventName)) {//完成教程

                _eventName = 10;
            } else if ("AddPaymentInfo".equals(eventName)) {

                _eventName = 2;
            }

            // For example, "LevelAchieved" becomes type 5 and is sent by its code. "BossKilled"
            // keeps 0, so the name itself is sent.
            if(_eventName != 0) {
                Tracker.Event event = new Tracker.Event(_eventName);
                Tracker.sendEvent(event);
            }else{
                Tracker.Event event = new Tracker.Event(eventName);
                Tracker.sendEvent(event);
            }
        }
    }

    public static void SendPurchase(String price){
        if (open_kochava) {
            // Type code 6 carries the parsed price and USD. A price that does not parse as a
            // double throws NumberFormatException before anything is sent.
            Tracker.Event event = new Tracker.Event(6);
            event.setPrice(Double.parseDouble(price));
            event.setCurrency("USD");
            Tracker.sendEvent(event);
        }
    }
}
