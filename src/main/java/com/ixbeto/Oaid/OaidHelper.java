/*
 * Keeps the device's OAID: init asks MdidSdkHelper's identifier service once, the listener stores
 * any non-null OAID it reports, and getOaid returns the latest value, or "" until one has arrived.
 */
package com.ixbeto.Oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper {
    /**
     * Volatile because the SDK's listener thread writes it while game threads read it.
     */
    private static volatile String mOaid = "";

    /**
     * 启动游戏的时候调用init()，向设备的标识服务请求oaid；oaid异步返回，返回前getOaid()为空
     */
    public static void init(Context context) {
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier supplier) {
                String oaid = supplier == null ? null : supplier.getOAID();
                if (oaid != null) {
                    mOaid = oaid;
                }
            }
        });
    }

    public static String getOaid() {
        return mOaid;
    }
}
