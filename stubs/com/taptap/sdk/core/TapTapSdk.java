// Stand-in for the TapTap SDK (a sign-in service, not served here): just what TapTapHelper calls.
package com.taptap.sdk.core;

import android.content.Context;

/** Keeps the options it is set up with; login works only after a set-up with a client id. */
public class TapTapSdk {
    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions, TapTapSdkBaseOptions[] moduleOptions) {
        // Context and module options are ignored, unlike the real init.
        options = sdkOptions;
    }

    public static boolean isReady() {
        return options != null && options.clientId != null && !options.clientId.isEmpty();
    }
}
