/*
 * Tests SystemHelper against a local StubServer. The activation request must go out once, carrying
 * the IMEI and the OAID. getDeviceInfo must list only the identifiers readable so far, and the
 * channel, host and mode settings must read back as expected. setUp gives every test an Activity
 * whose telephony shadow reports a fixed IMEI.
 */
package com.game.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixbeto.Oaid.OaidHelper;
import com.ixbeto.privacyview.SPUtil;
import com.ixbeto.util.ImeiHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SystemHelperTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("860000000000001");
    }

    @Test
    public void activationIsSentOnceWithTheDeviceIds() throws Exception {
        // Granted first so the IMEI can appear in the activation query.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        StubServer server = new StubServer();
        try {
            SystemHelper.init(activity);
            assertTrue(server.await(1));
            String request = server.requests.get(0);
            // The trailing space ends the request target, so the query must stop right after
            // tap_project_id=1000.
            assertTrue(request, request.startsWith("POST /activation?imei=860000000000001&oaid="
                    + OaidHelper.getOaid() + "&tap_project_id=1000 "));
            Thread.sleep(300);
            // A second init after a short pause must not post again: two seconds later the server
            // still holds exactly one request.
            SystemHelper.init(activity);
            Thread.sleep(2000);
            assertEquals(1, server.requests.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void deviceInfoHoldsTheKnownIds() throws Exception {
        ImeiHelper.init(activity);
        // mOaid is static, so it is reset by reflection to keep an OAID from another test out of
        // the empty-info check.
        ReflectionHelpers.setStaticField(OaidHelper.class, "mOaid", "");
        assertEquals("", SystemHelper.getDeviceInfo());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Initialised again after the grant; the first init ran without the permission, and the
        // info stayed empty.
        ImeiHelper.init(activity);
        assertEquals("{\"imei\":\"860000000000001\"}", SystemHelper.getDeviceInfo());
        OaidHelper.init(activity);
        // Polls up to 50 times at 20 ms, about one second, for the asynchronous OAID listener.
        for (int i = 0; i < 50 && OaidHelper.getOaid().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("{\"imei\":\"860000000000001\",\"oaid\":\"" + OaidHelper.getOaid() + "\"}", SystemHelper.getDeviceInfo());
    }

    @Test
    public void appSettingsComeFromStrings() {
        // Stores true under SP_ACTIVATION before init; no stub server runs in this test.
        SPUtil.put(activity, "SP_ACTIVATION", true);
        SystemHelper.init(activity);
        assertEquals("taptap", SystemHelper.getAppChannel());
        assertEquals("http://127.0.0.1:18080/", SystemHelper.getHostServer());
        assertEquals("release", SystemHelper.getAppMode());
    }
}
