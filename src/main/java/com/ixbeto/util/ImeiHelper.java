package com.ixbeto.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * Reads the device IMEI and caches it in a static field, so init must run once before getImei() is
 * used. Before init, getImei() returns null.
 */
public class ImeiHelper {
    private static String mImei;

    /**
     * 启动游戏的时候要调用init()方法初始化imei的值
     * @param context
     */
    public static void init(Context context) {
        mImei = getImei(context);
    }

    public static String getImei() {
        return mImei;
    }

    /**
     * imei获取
     * @param context
     * @return
     */
    public static final String getImei(Context context) {
        if (context == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0
            return "";
        }
        try {
            TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                String strImei = tel.getImei();
                if (strImei == null) {
                    return "";
                } else {
                    return strImei;
                }
            } else {
                return "";
            }
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
