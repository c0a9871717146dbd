// Stand-in for the TapTap SDK (a sign-in service, not served here): just what TapTapHelper calls.
package com.taptap.sdk.compliance.option;

import com.taptap.sdk.core.TapTapSdkBaseOptions;

/** Switches the real-name check on; the stand-in's check has no settings of its own. */
public class TapTapComplianceOptions implements TapTapSdkBaseOptions {
    public TapTapComplianceOptions(boolean showSwitchAccount, boolean useAgeRange) {
    }
}
