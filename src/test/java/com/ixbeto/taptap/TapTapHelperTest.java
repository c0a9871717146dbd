/*
 * Walks TapTapHelper through one call order and checks each answer by its position in results,
 * which grows by one entry per callback. The order is: login before init, login after init, the
 * account with its scopes, compliance, then the account and compliance after logout.
 */
package com.ixbeto.taptap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixbeto.base.IUnityCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapTapHelperTest {
    private final List<String> results = new ArrayList<>();
    private final IUnityCallback unity = results::add;

    @Test
    public void loginAccountComplianceAndLogout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapTapHelper.loginWithScopes("public_profile", unity);
        // Before init, login answers error 1.
        assertEquals("{\"error\":1}", results.get(0));

        TapTapHelper.init(activity);
        TapTapHelper.loginWithScopes("public_profile", unity);
        assertEquals("{\"error\":0}", results.get(1));
        TapTapHelper.getCurrentTapAccount(unity);
        JSONObject account = new JSONObject(results.get(2));
        assertEquals("Player", account.getString("name"));
        assertEquals("[\"public_profile\"]", account.getJSONObject("accessToken").getJSONArray("scopeSet").toString());
        TapTapHelper.startCompliance(unity);
        // Compliance answers 500 while logged in and 0 after logout.
        assertEquals("500", results.get(3));

        TapTapHelper.logout();
        TapTapHelper.getCurrentTapAccount(unity);
        // After logout the account answer is an empty string, not JSON.
        assertEquals("", results.get(4));
        TapTapHelper.startCompliance(unity);
        assertEquals("0", results.get(5));
    }
}
