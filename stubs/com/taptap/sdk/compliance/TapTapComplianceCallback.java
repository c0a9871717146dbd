// Stand-in for the TapTap SDK (a sign-in service, not served here): just what TapTapHelper calls.
package com.taptap.sdk.compliance;

import java.util.Map;

public interface TapTapComplianceCallback {
    void onComplianceResult(int code, Map<String, ?> extraData);
}
