/*
 * Stand-in for QuickSDK's billing (not rebuilt): it keeps the order and role it is given and
 * answers every payment unpaid; only a test's own call to setPaid makes them paid.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    public interface PayListener {
        void onPayResult(String cpOrderID, boolean paid);
    }

    private static final Payment instance = new Payment();
    private PayListener payListener;
    private boolean paid = false;
    public OrderInfo orderInfo;
    public GameRoleInfo roleInfo;

    public static Payment getInstance() {
        return instance;
    }

    public void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        System.out.println("QuickSDK pay: " + orderInfo.count + " " + orderInfo.goodsName + " for " + orderInfo.amount + (paid ? ", paid" : ", unpaid"));
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        if (payListener != null) {
            payListener.onPayResult(orderInfo.cpOrderID, paid);
        }
    }
}
