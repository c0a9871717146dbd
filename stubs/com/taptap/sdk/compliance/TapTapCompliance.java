// Stand-in for the TapTap SDK (a sign-in service, not served here): just what TapTapHelper calls.
package com.taptap.sdk.compliance;

import android.app.Activity;

import java.util.Collections;

/** The real-name check: every player passes, with the code that lets them play. */
public class TapTapCompliance {
    public static final int LOGIN_SUCCESS = 500;
    private static TapTapComplianceCallback callback;

    public static void registerComplianceCallback(TapTapComplianceCallback complianceCallback) {
        callback = complianceCallback;
    }

    public static void startup(Activity activity, String userIdentifier) {
        if (callback != null) {
            // Answers at once, skipping the real SDK's verification screens; the activity and
            // userIdentifier are ignored.
            callback.onComplianceResult(LOGIN_SUCCESS, Collections.<String, Object>emptyMap());
        }
    }
}
