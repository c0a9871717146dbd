// Stand-in for the TapTap SDK (a sign-in service, not served here): just what TapTapHelper calls.
package com.taptap.sdk.core;

/** The options of one extra SDK module. */
public interface TapTapSdkBaseOptions {
}
