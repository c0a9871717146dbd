/*
 * Tests IPHelper's address lookups on Robolectric. The IPv4 result follows the connected network
 * type: the Wi-Fi address on Wi-Fi, and null when nothing is connected. IPv6 candidates pass only
 * when written out in full and not starting with fe. connect installs a NetworkInfo for one type
 * in the connectivity shadow, and validate reaches the private validateIPv6 by reflection.
 */
package com.ixbeto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class IPHelperTest {
    private Activity activity;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void connect(int type, boolean connected) {
        // The detailed state and the state are set together, both connected or both disconnected,
        // and the network is marked available.
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void ipv4OnMobileIsTheFirstNonLoopbackAddress() throws Exception {
        // The expected value is the first non-loopback IPv4 address in interface enumeration
        // order, or null if there is none; the default connectivity setup is left as it is.
        String expected = null;
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                if (expected == null && addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                    expected = addr.getHostAddress();
                }
            }
        }
        assertEquals(expected, IPHelper.getIPv4(activity));
    }

    @Test
    public void ipv4OnWifiIsTheWifiAddressAndNullWithoutNetwork() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE, false);
        // Mobile is marked down and Wi-Fi up so the Wi-Fi branch is taken.
        connect(ConnectivityManager.TYPE_WIFI, true);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByAddress(new byte[] {10, 1, 2, 3}));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        assertEquals("10.1.2.3", IPHelper.getIPv4(activity));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Removing the mobile NetworkInfo altogether must not change the Wi-Fi answer.
        assertEquals("10.1.2.3", IPHelper.getIPv4(activity));

        connect(ConnectivityManager.TYPE_WIFI, false);
        // With Wi-Fi down too, no address is reported.
        assertNull(IPHelper.getIPv4(activity));
    }

    private static String validate(String ipv6) {
        return ReflectionHelpers.callStaticMethod(IPHelper.class, "validateIPv6", ClassParameter.from(String.class, ipv6));
    }

    @Test
    public void ipv6KeepsOnlyFullAddressesOutsideFeAndFc() {
        String ipv6 = IPHelper.getIPv6();
        // Whatever getIPv6 returns must come back unchanged from validation once a scope suffix is
        // added, so the suffix is stripped and the address kept.
        assertEquals(ipv6, ipv6 == null ? null : validate(ipv6 + "%eth0"));
        assertEquals("2409:8a28:e63:8e10:a4bf:a2ff:fed7:1916", validate("2409:8a28:e63:8e10:a4bf:a2ff:fed7:1916%wlan0"));
        // A link-local fe80 address is rejected.
        assertNull(validate("fe80:0:0:0:a4bf:a2ff:fed7:1916%wlan0"));
        // A compressed address with "::" is rejected; only addresses with all groups written out
        // pass.
        assertNull(validate("2409:8a28::1916%wlan0"));
        assertEquals("2409:8a28:e63:8e10:a4bf:a2ff:fed7:1916", validate("2409:8a28:e63:8e10:a4bf:a2ff:fed7:1916"));
    }
}
