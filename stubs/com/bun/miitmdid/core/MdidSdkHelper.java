// Stand-in for the device's OAID provider (the MSA OAID SDK, not served here): just what OaidHelper calls.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/** Plays the device: hands back the device's own id later, on a thread of its own. */
public class MdidSdkHelper {
    private static final String DEVICE_OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onSupport(new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return DEVICE_OAID;
                    }
                });
            }
        }).start();
        // Always 0, and isLogOn is unused; the real SDK can return an error code instead.
        return 0;
    }
}
