/*
 * Runs every plug-in entry point in the order a game would, on a Robolectric Activity with a local
 * collector, and prints each return value and Unity callback line instead of asserting. The device
 * is set up once, with phone-state permission, a fixed IMEI and a cn SIM, before
 * SystemHelper.init, whose activation request carries the IMEI. The last section drives the
 * data-acquisition SDK through ThinkingGameEngineApi, from creating the instance through flush to
 * exit.
 */
package com.ixbeto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.game.helper.SystemHelper;
import com.ixbeto.base.IUnityCallback;
import com.ixbeto.taptap.TapTapHelper;
import com.ixbeto.track.TrackHelper;
import com.ixbeto.util.IPHelper;
import com.ixbeto.util.PlatformHelper;
import com.ixbeto.util.ScreenshotHelper;
import com.unity3d.player.UnityPlayer;
import com.zenratra.engin.ThinkingGameEngineApi;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Does Unity's part: calls each job of the plug-in with the game's Activity and prints what comes back.
 * Run it with: mvn -q test -Dtest=UnityExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        // Started before SystemHelper.init so its activation request has a receiver; the same
        // server later takes the /collect POST.
        StubServer server = new StubServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device: an IMEI the game may read, and a SIM from China.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("860000000000001");
        shadowOf(telephony).setSimCountryIso("cn");
        // Every callback result is printed with a "Unity <-" prefix.
        IUnityCallback unity = result -> System.out.println("Unity <- " + result);

        System.out.println("== SystemHelper");
        SystemHelper.init(activity);
        // Waits for the activation request before reading the device info.
        server.await(1);
        System.out.println("getDeviceInfo: " + SystemHelper.getDeviceInfo());
        System.out.println("getAppChannel: " + SystemHelper.getAppChannel());
        System.out.println("getHostServer: " + SystemHelper.getHostServer());
        System.out.println("getAppMode: " + SystemHelper.getAppMode());

        System.out.println("== TapTapHelper");
        // init comes before login, since TapTapHelperTest shows that login before init answers
        // {"error":1}.
        TapTapHelper.init(activity);
        TapTapHelper.loginWithScopes("public_profile", unity);
        TapTapHelper.getCurrentTapAccount(unity);
        TapTapHelper.startCompliance(unity);
        // After logout, the account callback answers with an empty string.
        TapTapHelper.logout();
        System.out.println("after logout:");
        TapTapHelper.getCurrentTapAccount(unity);

        System.out.println("== TrackHelper, IPHelper, PlatformHelper, ScreenshotHelper");
        TrackHelper.Track("{\"TrackID\":1,\"TrackPara1\":\"level\",\"TrackPara2\":\"3\"}");
        System.out.println("Track: parsed, nothing reported");
        System.out.println("getIPv4: " + IPHelper.getIPv4(activity));
        System.out.println("getIPv6: " + IPHelper.getIPv6());
        PlatformHelper.Init(activity);
        PlatformHelper.copyTextToClipboard("invite code 42");
        System.out.println("getTextFromClipboard: " + PlatformHelper.getTextFromClipboard());
        File image = new File(activity.getCacheDir(), "screenshot.png");
        // An 8 by 8 PNG in the cache dir gives saveImage2DCIM a decodable image to copy.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        ScreenshotHelper.init(activity);
        ScreenshotHelper.saveImage2DCIM(image.getPath());
        // Idling the main looper runs the posted toast so its text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        System.out.println("== ThinkingGameEngineApi");
        ThinkingGameEngineApi api = new ThinkingGameEngineApi();
        // Routes android.util.Log to stdout so the SDK's debug lines, switched on by deBugDevice
        // next, show in the output.
        ShadowLog.stream = System.out;
        api.deBugDevice("");
        // The instance's serverUrl points at the stub server's /collect path.
        api.sharedInstance(activity, "{\"appId\":\"demo-app\",\"serverUrl\":\"http://127.0.0.1:" + StubServer.PORT + "/collect\"}");
        api.login("{\"loginId\":\"player-1\"}");
        api.setSuperProperties("{\"properties\":{\"channel\":\"taptap\",\"version\":\"1.0\"}}");
        // Leaves only channel in the super properties, which the level_up event then carries.
        api.unsetSuperProperty("{\"property\":\"version\"}");
        System.out.println("getSuperProperties: " + api.getSuperProperties("{}"));
        api.track("{\"eventName\":\"level_up\",\"properties\":{\"level\":3}}");
        api.userSet("{\"properties\":{\"name\":\"hero\"}}");
        api.userSetOnce("{\"properties\":{\"first_level\":1}}");
        api.userAdd("{\"properties\":{\"coins\":10}}");
        api.flush("{}");
        // Two requests in all: the activation from SystemHelper.init, and this flush's POST of the
        // four queued records.
        server.await(2);
        api.getRegion("{}");
        System.out.println("getYFDataFid: " + api.getYFDataFid("{}"));
        System.out.println("getBid: " + api.getBid("{}"));
        System.out.println("getActiviteDays: " + api.getActiviteDays("{}"));
        System.out.println("getFirstStartTime: " + api.getFirstStartTime("{}"));
        System.out.println("getGeo: " + api.getGeo("{}"));
        // Prints what getBid gives for an app id that no instance was created for.
        System.out.println("getBid of an unknown name: " + api.getBid("{\"appId\":\"unknown\"}"));
        api.clearSuperProperties("{}");
        // The quit event below is queued with no super properties, since they were just cleared.
        System.out.println("getSuperProperties after clear: " + api.getSuperProperties("{}"));
        api.track("{\"eventName\":\"quit\"}");
        api.exitAcquApp("{}");
        // Polls up to 100 times at 100 ms, ten seconds, for the EAS_EXIT message that exitAcquApp
        // sends to Unity after its send.
        for (int i = 0; i < 100 && !UnityPlayer.messages.toString().contains("EAS_EXIT"); i++) {
            Thread.sleep(100);
        }
        server.stop();
    }
}
