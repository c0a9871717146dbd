// Stand-in for the TapTap SDK (a sign-in service, not served here): just what TapTapHelper calls.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** Signs in at once with an account of its own once the SDK is set up; fails before. */
public class TapTapLogin {
    private static TapTapAccount currentAccount;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (!TapTapSdk.isReady()) {
            callback.onFail(new TapTapException("TapTapSdk is not initialised"));
            return;
        }
        // Every scope asked for is granted, and onSuccess runs before this returns, with no
        // authorization by the player as in the real SDK.
        currentAccount = new TapTapAccount(new LinkedHashSet<>(Arrays.asList(scopes)));
        callback.onSuccess(currentAccount);
    }

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void logout() {
        currentAccount = null;
    }
}
