/*
 * Finds the device's IP addresses using Android connectivity services and Java network interfaces.
 * getIPv4 chooses a source by connection type: mobile data walks every interface for the first
 * non-loopback dotted quad, and Wi-Fi converts the packed integer that WifiManager reports.
 * getIPv6 walks the interfaces separately and keeps the first address that validateIPv6 accepts.
 * Every lookup logs its result and returns null when nothing qualifies or the interface list
 * cannot be read.
 */
package com.ixbeto.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IPHelper {

    private static final String TAG = "syberagent";

    // 调用System API判断是移动数据还是wifi连接，获取对应的IP
    public static String getIPv4(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //移动数据
        if (mobile != null && mobile.isConnected()) {
            String localIpAddress = getLocalIpAddress();
            Log.d(TAG, "移动ip: " + localIpAddress);
            return localIpAddress;
        } else if (wifi.isConnected()) {
            //wifi
            WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The integer holds the address low byte first, so intToIp reads it starting from the
            // lowest byte.
            int readIPAddress = wm.getConnectionInfo().getIpAddress();
            String ipAddress = intToIp(readIPAddress);
            Log.d(TAG, "WIFI地址: " + ipAddress);
            return ipAddress;
        }
        return null;
    }

    /**
     * 获取本机第一个非回环的IPv4地址
     */
    private static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are visited in the order the system enumerates them, and
            // the first non-loopback address that passes isIPv4Address wins.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                List<InetAddress> addrs = Collections.list(nif.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        if (isIPv4Address(sAddr)) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }

    /**
     * 将整数形式的IP地址转换为点分十进制形式
     */
    private static String intToIp(int ip) {
        // Masking each shifted value with 0xFF keeps the sign extension of >> on negative ints out
        // of the result. Example: 0x0100A8C0 gives 0xC0, 0xA8, 0x00 and 0x01, which prints as
        // 192.168.0.1.
        StringBuilder result = new StringBuilder();
        result.append(ip & 0xFF).append('.');
        result.append((ip >> 8) & 0xFF).append('.');
        result.append((ip >> 16) & 0xFF).append('.');
        result.append((ip >> 24) & 0xFF);
        return result.toString();
    }

    /**
     * 判断是否为IPv4地址（过滤ipv6）
     */
    private static boolean isIPv4Address(String ipAddress) {
        // An IPv6 text has no dots, so it splits into one part and fails the length check.
        // String.split drops trailing empty parts, so "1.2.3." also gives 3 parts and is rejected.
        String[] ipAddressSplit = ipAddress.split("\\.");
        if (ipAddressSplit.length != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            int get = 0;
            try {
                // An empty or non-numeric part such as the middle of "1..2.3" throws here and
                // makes the whole check return false.
                get = Integer.parseInt(ipAddressSplit[i]);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                return false;
            }
            if (get < 0 || get > 255) {
                return false;
            }
        }
        return true;
    }

    //返回第一个合法的非回环IPv6地址，没有时返回null
    public static String getIPv6() {
        String ipv6;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // Candidates that validateIPv6 rejects are logged as null and the search goes
                    // on to the next address.
                    if (!ip.isLoopbackAddress() && ip instanceof Inet6Address) {
                        ipv6 = validateIPv6(ip.getHostAddress());
                        Log.d(TAG, "IPv6: " + ipv6);
                        if (ipv6 != null) {
                            return ipv6;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }

    /**
     * 验证IPv6地址，去掉%wlan0等字符串
     */
    private static String validateIPv6(final String ipv6) {
        if (ipv6 == null) {
            return ipv6;
        }
        if (ipv6.contains(":")) {//fe80::a4bf:a2ff:fed7:1916%wlan0，也可不带%wlan0
            // Anything after % is the zone suffix such as wlan0, and it is removed from the
            // returned text.
            String[] split = ipv6.split("%");
            if (split[0].contains(":")) {//fe80::a4bf:a2ff:fed7:1916
                //校验是否为合法ip
                String[] split1 = split[0].split(":");
                // The colon count is a rough form check. For example, fe80::a4bf:a2ff:fed7:1916
                // splits into 6 parts and a full eight-group address into 8, while 2001:db8::1
                // splits into 4 and is rejected.
                if (split1.length != 6 && split1.length != 8) {
                    return null;
                }
                // A first group containing fe or fc is rejected, which drops addresses such as
                // fe80:: link-local ones, so only others are returned.
                if (split1[0].contains("fe") || split1[0].contains("fc")) {
                    return null;
                }
                return split[0];
            }
        }
        return null;
    }
}
