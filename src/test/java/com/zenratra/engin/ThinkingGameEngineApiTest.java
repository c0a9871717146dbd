/*
 * Drives ThinkingGameEngineApi through its JSON-string calls against a local StubServer and the
 * UnityPlayer.messages list. Each call names its instance by appId inside its JSON argument. The
 * tests check the POSTed record bodies, the retry after a failed flush, super-property handling,
 * the region and exit messages to Unity, device figures, instance naming and the debug log. Each
 * test uses its own appId, so instances kept in YFDataAgent's static map stay apart.
 */
package com.zenratra.engin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThinkingGameEngineApiTest {
    private static final String URL = "http://127.0.0.1:" + StubServer.PORT + "/collect";
    private final ThinkingGameEngineApi api = new ThinkingGameEngineApi();
    private Activity activity;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new StubServer();
        // UnityPlayer.messages is static, so it is emptied before each test to keep message
        // indices starting at 0.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject body(int request) throws Exception {
        String received = server.requests.get(request);
        // A recorded request is text whose JSON body starts at its first '{'.
        return new JSONObject(received.substring(received.indexOf('{')));
    }

    private void awaitUnity(int count) throws InterruptedException {
        // Polls up to 100 times at 100 ms, ten seconds, until Unity has received count messages.
        for (int i = 0; i < 100 && UnityPlayer.messages.size() < count; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void flushDeliversTheQueuedRecords() throws Exception {
        api.sharedInstance(activity, "{\"appId\":\"records\",\"serverUrl\":\"" + URL + "\"}");
        String target = "\"appId\":\"records\"";
        api.login("{" + target + ",\"loginId\":\"player-1\"}");
        // Super properties are shared by every instance, so they are cleared before this test sets
        // its own.
        api.clearSuperProperties("{" + target + "}");
        api.setSuperProperties("{" + target + ",\"properties\":{\"channel\":\"taptap\",\"level\":1}}");
        api.track("{" + target + ",\"eventName\":\"level_up\",\"properties\":{\"level\":3}}");
        api.userSet("{" + target + ",\"properties\":{\"name\":\"hero\"}}");
        api.userSetOnce("{" + target + ",\"properties\":{\"first\":1}}");
        api.userAdd("{" + target + ",\"properties\":{\"coins\":10}}");
        // Nothing goes out before flush; records only queue.
        assertTrue(server.requests.isEmpty());
        api.flush("{" + target + "}");
        assertTrue(server.await(1));

        JSONObject body = body(0);
        assertEquals("records", body.getString("appId"));
        JSONArray data = body.getJSONArray("data");
        JSONObject track = data.getJSONObject(0);
        assertEquals("level_up", track.getString("#event_name"));
        assertEquals("player-1", track.getString("#login_id"));
        // Event properties override super properties key by key: super {channel:taptap, level:1}
        // plus event {level:3} gives {channel:taptap, level:3}.
        assertEquals("{\"channel\":\"taptap\",\"level\":3}", track.getJSONObject("properties").toString());
        // Records keep their enqueue order, so indices 1 to 3 are the user_set, user_setOnce and
        // user_add records.
        assertEquals("user_set user_setOnce user_add", data.getJSONObject(1).getString("#type") + " "
                + data.getJSONObject(2).getString("#type") + " " + data.getJSONObject(3).getString("#type"));
        assertEquals("{\"coins\":10}", data.getJSONObject(3).getJSONObject("properties").toString());
    }

    @Test
    public void recordsStayQueuedUntilTheCollectorTakesThem() throws Exception {
        api.sharedInstance(activity, "{\"appId\":\"retry\",\"serverUrl\":\"" + URL + "\"}");
        api.track("{\"appId\":\"retry\",\"eventName\":\"first\"}");
        // With the server stopped the first flush fails, so the first record stays queued.
        server.stop();
        api.flush("{\"appId\":\"retry\"}");
        // Gives the failing flush thread time to finish before a new server starts.
        Thread.sleep(500);
        server = new StubServer();
        api.track("{\"appId\":\"retry\",\"eventName\":\"second\"}");
        api.flush("{\"appId\":\"retry\"}");
        assertTrue(server.await(1));
        // The one successful POST carries both records, first and second.
        assertEquals(2, body(0).getJSONArray("data").length());
    }

    @Test
    public void superPropertiesShowWhatWasSetLessUnsetOrCleared() {
        api.sharedInstance(activity, "{\"appId\":\"super\"}");
        api.clearSuperProperties("{\"appId\":\"super\"}");
        api.setSuperProperties("{\"appId\":\"super\",\"properties\":{\"a\":1,\"b\":2}}");
        api.unsetSuperProperty("{\"appId\":\"super\",\"property\":\"a\"}");
        assertEquals("{\"b\":2}", api.getSuperProperties("{\"appId\":\"super\"}"));
        // A call naming an app id with no instance leaves the shared super properties unchanged.
        api.setSuperProperties("{\"appId\":\"unknown\",\"properties\":{\"c\":3}}");
        assertEquals("{\"b\":2}", api.getSuperProperties("{\"appId\":\"super\"}"));
        api.clearSuperProperties("{\"appId\":\"super\"}");
        assertEquals("{}", api.getSuperProperties("{\"appId\":\"super\"}"));
        // An unknown app id yields null rather than the shared object.
        assertNull(api.getSuperProperties("{\"appId\":\"unknown\"}"));
    }

    @Test
    public void regionComesFromTheSimOrFallsBack() throws Exception {
        api.sharedInstance(activity, "{\"appId\":\"region\"}");
        api.getRegion("{\"appId\":\"region\"}");
        // With no SIM or network country set, the callback reports code -1 with the default
        // locale's country.
        assertEquals("YFAnalytics.OnSdkCallback({\"JSON_TAG_CallbackType\":\"EAS_GETREG\",\"JSON_TAG_Code\":-1,\"JSON_TAG_Data\":\""
                + Locale.getDefault().getCountry() + "\"})", UnityPlayer.messages.get(0));
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("cn");
        api.getRegion("{\"appId\":\"region\"}");
        // Once the SIM reports cn, the callback carries code 200 and cn.
        assertTrue(UnityPlayer.messages.get(1), UnityPlayer.messages.get(1).contains("\"JSON_TAG_Code\":200,\"JSON_TAG_Data\":\"cn\""));
    }

    @Test
    public void exitSendsTheQueueThenTellsUnity() throws Exception {
        api.sharedInstance(activity, "{\"appId\":\"exit\",\"serverUrl\":\"" + URL + "\"}");
        api.track("{\"appId\":\"exit\",\"eventName\":\"quit\"}");
        api.exitAcquApp("{\"appId\":\"exit\"}");
        // The exit message comes only after the send, so by then the queued record has reached the
        // server.
        awaitUnity(1);
        assertEquals(1, server.requests.size());
        // EAS_EXIT reports code 200 with empty data.
        assertTrue(UnityPlayer.messages.get(0).contains("\"EAS_EXIT\",\"JSON_TAG_Code\":200,\"JSON_TAG_Data\":\"\""));
    }

    @Test
    public void deviceFiguresComeFromTheResolvedInstance() {
        api.sharedInstance(activity, "{\"appId\":\"figures\"}");
        String target = "{\"appId\":\"figures\"}";
        String fid = api.getYFDataFid(target);
        // A random UUID string of 36 characters that stays the same on repeated calls.
        assertEquals(36, fid.length());
        assertEquals(fid, api.getYFDataFid(target));
        assertEquals(activity.getPackageName(), api.getBid(target));
        // One active day is expected on a fresh install.
        assertEquals("1", api.getActiviteDays(target));
        assertTrue(Long.parseLong(api.getFirstStartTime(target)) > 0);
        // Empty without location permission.
        assertEquals("", api.getGeo(target));
        assertNull(api.getYFDataFid("{\"appId\":\"unknown\"}"));
        // Unknown app ids and unparseable arguments both give null.
        assertNull(api.getGeo("not json"));
    }

    @Test
    public void instanceNameFallsBackToAppIdAndTheFirstRegistrationWins() throws Exception {
        api.sharedInstance(activity, "{\"appId\":\"first\",\"instanceName\":\"named\",\"serverUrl\":\"" + URL + "\"}");
        // Reusing instanceName "named" is ignored; the first registration, with appId "first",
        // keeps the name.
        api.sharedInstance(activity, "{\"appId\":\"second\",\"instanceName\":\"named\",\"serverUrl\":\"" + URL + "\"}");
        // An empty instanceName falls back to the appId, so "plain" resolves by its appId.
        api.sharedInstance(activity, "{\"appId\":\"plain\",\"instanceName\":\"\"}");
        assertEquals(activity.getPackageName(), api.getBid("{\"appId\":\"plain\"}"));
        api.track("{\"appId\":\"named\",\"eventName\":\"e\"}");
        api.flush("{\"appId\":\"named\"}");
        assertTrue(server.await(1));
        // Tracking and flushing through "named" posts with appId "first".
        assertEquals("first", body(0).getString("appId"));
    }

    @Test
    public void deBugDeviceSwitchesTheSdkLogOn() {
        api.sharedInstance(activity, "{\"appId\":\"debug\"}");
        // deBugDevice turns the static log switch on, so the next call's debug line is logged
        // under the tag YFDataAgent.
        api.deBugDevice("");
        api.getBid("{\"appId\":\"debug\"}");
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("YFDataAgent").get(0).type);
    }
}
