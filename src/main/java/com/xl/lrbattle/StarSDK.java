package com.xl.lrbattle;

import android.app.Activity;

import com.melvovo.starutil.StarUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge that the game calls. getInstance gives the platform's subclass, named by the
 * Star_PlatformType meta-data; each call of the game, its JSON data read there too, is handed to
 * its platform hook on the UI thread, and every answer goes back to the game through
 * UnityPlayer.UnitySendMessage.
 */
public abstract class StarSDK {
    public static Activity currentActivity = null;
    private static StarSDK _instance = null;
    private static final String UNITY_OBJECT = "StarSDK";

    public PayInfo payInfo = new PayInfo();
    public ExtendInfo extendInfo = new ExtendInfo();
    private boolean mAwake = false;
    private List<AwakeListener> awakeListeners = new ArrayList<AwakeListener>();

    /**
     * Runs on the UI thread once the game has called Init.
     */
    public interface AwakeListener {
        void run();
    }

    /**
     * Loads "com.xl.lrbattle.<Star_PlatformType>.StarSDK_<Star_PlatformType>" once, the platform
     * read through currentActivity. When that fails it stays null and is tried again on the next
     * call.
     */
    public static StarSDK getInstance() {
        if (_instance == null) {
            try {
                Object platform = StarUtil.getObjectFromApplicationMetaData(currentActivity, "Star_PlatformType");
                Class<?> classType = Class.forName("com.xl.lrbattle." + platform + ".StarSDK_" + platform);
                _instance = (StarSDK) classType.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _instance;
    }

    public void addAwakeListener(AwakeListener listener) {
        awakeListeners.add(listener);
    }

    public void removeAwakeListener(AwakeListener listener) {
        awakeListeners.remove(listener);
    }

    public boolean awake() {
        return mAwake;
    }

    public void Init() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAwake = true;
                for (AwakeListener listener : new ArrayList<AwakeListener>(awakeListeners)) {
                    listener.run();
                }
                OnInitHandler();
            }
        });
    }

    /**
     * type is one of the StarSDKLoginType values.
     */
    public void LoginByType(final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnLoginHandlerByType(type);
            }
        });
    }

    public void Logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnLogoutHandler();
            }
        });
    }

    /**
     * jsondata holds the PayInfo fields under their names. It is read into payInfo on the UI
     * thread, just before the hook, so each call reaches the hook with its own data, in order.
     * When it does not parse nothing is paid.
     */
    public void Pay(final String jsondata) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    payInfo.SetJsonData(new JSONObject(jsondata));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                OnPayHandler();
            }
        });
    }

    /**
     * jsondata holds the ExtendInfo fields under their names, type among them. It is read into
     * extendInfo on the UI thread, just before the hook, as in Pay. When it does not parse nothing
     * is submitted.
     */
    public void SubmitExtendData(final String jsondata) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    extendInfo.SetJsonData(new JSONObject(jsondata));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                OnSubmitExtendDataHandler();
            }
        });
    }

    public String GetSubChannelId() {
        return OnGetSubChannelIdHandler();
    }

    public void SendInitMessage(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "InitCallback", msg);
    }

    public void SendLoginMessage(String uid) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "LoginCallback", uid);
    }

    public void SendLogoutMessage(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "LogoutCallback", msg);
    }

    /**
     * msg is "0" when paid and "1" when not.
     */
    public void SendPayMessage(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "PayCallback", msg);
    }

    private void runOnUiThread(Runnable action) {
        currentActivity.runOnUiThread(action);
    }

    protected abstract void OnInitHandler();

    protected abstract void OnLoginHandlerByType(String type);

    protected abstract void OnLogoutHandler();

    protected abstract void OnPayHandler();

    protected abstract void OnSubmitExtendDataHandler();

    protected abstract String OnGetSubChannelIdHandler();

    public static class PayInfo {
        public String productName;
        public String price;
        public String fpid;
        public String cporderid;
        public String userServerId;
        public String userServerName;
        public String userName;
        public String userId;
        public String userLv;
        public String userVipLv;
        public String userSpar;
        public String userPartyName;

        public void SetJsonData(JSONObject jo) {
            productName = jo.optString("productName");
            price = jo.optString("price");
            fpid = jo.optString("fpid");
            cporderid = jo.optString("cporderid");
            userServerId = jo.optString("userServerId");
            userServerName = jo.optString("userServerName");
            userName = jo.optString("userName");
            userId = jo.optString("userId");
            userLv = jo.optString("userLv");
            userVipLv = jo.optString("userVipLv");
            userSpar = jo.optString("userSpar");
            userPartyName = jo.optString("userPartyName");
        }
    }

    /**
     * type is Type_EnterGame, Type_CreateRole or Type_LvUp.
     */
    public static class ExtendInfo {
        public String type;
        public String userServerId;
        public String userServerName;
        public String userName;
        public String userId;
        public String userLv;
        public String userVipLv;
        public String userSpar;
        public String userPartyName;
        public String userCreateT;
        public int userPartyId;
        public String gender;
        public int power;
        public int partyroleid;
        public String partyrolename;
        public int professionid;
        public String profession;
        public String friendlist;

        public void SetJsonData(JSONObject jo) {
            type = jo.optString("type");
            userServerId = jo.optString("userServerId");
            userServerName = jo.optString("userServerName");
            userName = jo.optString("userName");
            userId = jo.optString("userId");
            userLv = jo.optString("userLv");
            userVipLv = jo.optString("userVipLv");
            userSpar = jo.optString("userSpar");
            userPartyName = jo.optString("userPartyName");
            userCreateT = jo.optString("userCreateT");
            userPartyId = jo.optInt("userPartyId");
            gender = jo.optString("gender");
            power = jo.optInt("power");
            partyroleid = jo.optInt("partyroleid");
            partyrolename = jo.optString("partyrolename");
            professionid = jo.optInt("professionid");
            profession = jo.optString("profession");
            friendlist = jo.optString("friendlist");
        }
    }
}
