/*
 * Permission probe that counts phone-state access as granted when either the device id or the
 * subscriber id comes back non-empty.
 */
package com.xl.permission.checker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Stack;

/**
 * Test can read phone state
 */
class PhoneStateReadTest implements PermissionTest {
    private Context mContext;

    PhoneStateReadTest(Context context) {
        mContext = context;
    }

    /**
     * 测试手机权限是否打开
     */
    @Override
    @SuppressLint("HardwareIds")
    public boolean test() throws Throwable {
        // If either read throws, test passes the Throwable on to its caller instead of returning
        // false.
        TelephonyManager systemService = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = Stack.getDeviceId(systemService);
        String subscriberId = systemService.getSubscriberId();
        return !TextUtils.isEmpty(imei) || !TextUtils.isEmpty(subscriberId);
    }
}
