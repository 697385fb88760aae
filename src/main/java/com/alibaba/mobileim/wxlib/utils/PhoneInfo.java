package com.alibaba.mobileim.wxlib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Facts about the phone the WangXin SDK reads.
 */
public class PhoneInfo {

    /**
     * The SIM's subscriber id; "" when there is no SIM or the app may not read it.
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }
}
