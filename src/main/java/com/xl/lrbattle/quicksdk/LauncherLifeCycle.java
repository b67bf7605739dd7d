/*
 * Registers QuickSDK's login, logout and pay listeners when the launcher is created, so their
 * results reach the game as StarSDK messages. Each listener fetches the StarSDK singleton when it
 * fires, not when it is registered.
 */
package com.xl.lrbattle.quicksdk;

import android.os.Bundle;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.xl.lrbattle.ILauncherLifeCycle;
import com.xl.lrbattle.StarSDK;

/**
 * QuickSDK's launcher hooks: at start the login, logout and payment results of QuickSDK are
 * handed on to the game through StarSDK.
 */
public class LauncherLifeCycle extends ILauncherLifeCycle {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        User.getInstance().setLoginListener(new User.LoginListener() {
            @Override
            public void onLogin(String uid) {
                // The cast holds only when Star_PlatformType names quicksdk; the openid is stored
                // before the game hears of the login.
                StarSDK_quicksdk sdk = (StarSDK_quicksdk) StarSDK.getInstance();
                sdk.channel_openid = uid;
                sdk.SendLoginMessage(uid);
            }
        });
        User.getInstance().setLogoutListener(new User.LogoutListener() {
            @Override
            public void onLogout() {
                // Logout is always reported to the game as "0".
                StarSDK.getInstance().SendLogoutMessage("0");
            }
        });
        Payment.getInstance().setPayListener(new Payment.PayListener() {
            @Override
            public void onPayResult(String cpOrderID, boolean paid) {
                // Paid gives "0" and unpaid "1"; cpOrderID is not passed on.
                StarSDK.getInstance().SendPayMessage(paid ? "0" : "1");
            }
        });
    }
}
