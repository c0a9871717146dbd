/*
 * Reports device identifiers once per install to an activation URL from the app's resources, and
 * exposes resource-based settings. init must run first: it stores the Context that the getters
 * read, starts the IMEI and OAID helpers, then sends the activation request on a background
 * thread. A shared-preferences flag, written only after an HTTP 200 reply, stops later init calls
 * from sending again. getDeviceInfo builds a small JSON string from the same two identifiers.
 */
package com.game.helper;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;

import com.ixbeto.Oaid.OaidHelper;
import com.ixbeto.privacyview.SPUtil;
import com.ixbeto.sdk.R;
import com.ixbeto.util.ImeiHelper;

import java.net.HttpURLConnection;
import java.net.URL;

public class SystemHelper {
    /**
     * Set only by init; the channel, host and mode getters dereference it, so calling them before
     * init throws NullPointerException.
     */
    private static Context mContext;
    private static final String SP_ACTIVATION = "SP_ACTIVATION";

    public static void init(Context context) {
        mContext = context;
        ImeiHelper.init(mContext);
        OaidHelper.init(mContext);
        // 发送设备激活信息
        sendDeviceActivation(context);
    }

    // 发送设备激活信息
    private static void sendDeviceActivation(final Context context) {
        // 判断是否发送
        if ((boolean) SPUtil.get(context, SP_ACTIVATION, false)) {
            return;
        }
        // The flag stays false until a request gets HTTP 200, so a failed or non-200 attempt is
        // retried on the next init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String activation_url = context.getString(R.string.activation_url);
                // An empty value or a lone underscore turns activation off; the thread ends
                // without sending.
                if (activation_url == null || activation_url.isEmpty() || activation_url.equals("_")) {
                    return;
                }
                String query = "";
                int index = 10;
                // Polls up to ten times, one second apart, stopping at the first pass that finds
                // either identifier. If neither appears within about ten seconds, the query
                // carries only the project id; imei A and oaid B give
                // imei=A&oaid=B&tap_project_id=P.
                while (index-- > 0 && query.isEmpty()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String imei = ImeiHelper.getImei();
                    String oaid = OaidHelper.getOaid();
                    if (imei != null && !imei.isEmpty()) {
                        query += String.format("imei=%s&", imei);
                    }
                    if (oaid != null && !oaid.isEmpty()) {
                        query += String.format("oaid=%s&", oaid);
                    }
                }
                query += "tap_project_id=" + context.getString(R.string.tap_project_id);
                httpSendDeviceActivation(context, query);
            }
        }).start();
    }

    private static void httpSendDeviceActivation(Context context, String query) {
        HttpURLConnection connection = null;
        try {
            //拼接URL
            String activation_url = context.getString(R.string.activation_url);
            // The query is appended with no separator, so any '?' must already be part of the
            // configured URL.
            URL url = new URL(activation_url + query);
            Log.d("syberagent", "设备激活: " + url.toString());
            // 建立连接
            connection = (HttpURLConnection) url.openConnection();
            // 设置连接超时时间5秒
            connection.setConnectTimeout(5000);
            //设置POST请求
            connection.setRequestMethod("POST");
            //设置UA
            connection.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(context));

            // No body is written; getResponseCode connects and sends the POST with only the
            // User-Agent header. Exceptions are printed and swallowed, leaving the flag unset.
            int responseCode = connection.getResponseCode();
            Log.d("syberagent", "激活响应: responsecode = " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 使用SP记录
                SPUtil.put(context, SP_ACTIVATION, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // 获取设备信息
    public static String getDeviceInfo() {
        // 获取设备信息
        String imei = ImeiHelper.getImei();
        String oaid = OaidHelper.getOaid();
        // 如果都为空，返回
        if ((imei == null || imei.isEmpty()) && (oaid == null || oaid.isEmpty())) {
            // Both identifiers missing yields an empty string, not "{}".
            return "";
        }
        // 否则将信息通过JSON返回
        StringBuilder deviceInfo = new StringBuilder("{");
        if (imei != null && !imei.isEmpty()) {
            deviceInfo.append(String.format("\"imei\":\"%s\"", imei));
        }
        if (oaid != null && !oaid.isEmpty()) {
            // 两个字段都存在时用逗号分隔
            if (deviceInfo.length() > 1) {
                // A length above 1 means the imei field follows the opening brace; both present
                // give {"imei":"A","oaid":"B"}, oaid alone gives {"oaid":"B"}.
                deviceInfo.append(",");
            }
            deviceInfo.append(String.format("\"oaid\":\"%s\"", oaid));
        }
        deviceInfo.append("}");
        return deviceInfo.toString();
    }

    public static String getAppChannel() {
        String channel = mContext.getString(R.string.app_channel);
        Log.d("syberagent", "getAppChannel: " + channel);
        return channel;
    }

    public static String getHostServer() {
        String host_server = mContext.getString(R.string.host_server);
        Log.d("syberagent", "getHostServer: " + host_server);
        return host_server;
    }

    public static String getAppMode() {
        String app_mode = mContext.getString(R.string.app_mode);
        Log.d("syberagent", "getAppMode: " + app_mode);
        return app_mode;
    }
}
