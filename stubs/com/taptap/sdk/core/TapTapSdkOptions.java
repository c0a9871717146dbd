// Stand-in for the TapTap SDK (a sign-in service, not served here): just what TapTapHelper calls.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    final String clientId;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        // Only clientId is kept; clientToken and region are dropped, which the real SDK uses.
        this.clientId = clientId;
    }

    /** The stand-in writes no log of its own. */
    public void setEnableLog(boolean enableLog) {
    }
}
