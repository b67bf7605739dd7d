/*
 * Stand-in for QuickSDK's sign-in service (not rebuilt): login signs in the user named by the
 * setting quicksdk.uid (a system property, "guest" when unset) and tells the login listener;
 * logout tells the logout listener; the role last submitted is kept.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User {
    public interface LoginListener {
        void onLogin(String uid);
    }

    public interface LogoutListener {
        void onLogout();
    }

    private static final User instance = new User();
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    public GameRoleInfo roleInfo;
    public boolean createRole;

    public static User getInstance() {
        return instance;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void login(Activity activity) {
        String uid = System.getProperty("quicksdk.uid", "guest");
        System.out.println("QuickSDK login: " + uid);
        if (loginListener != null) {
            loginListener.onLogin(uid);
        }
    }

    public void logout(Activity activity) {
        System.out.println("QuickSDK logout");
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
        System.out.println("QuickSDK role: " + roleInfo.gameRoleName + " level " + roleInfo.gameUserLevel + (createRole ? " (created)" : ""));
        this.roleInfo = roleInfo;
        this.createRole = createRole;
    }
}
