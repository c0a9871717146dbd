/*
 * Each agent is keyed by app id in a static map. It turns track and user calls into JSON records
 * stamped with time, fid and login id, and holds them in an in-memory queue. On flush or exitApp
 * it POSTs them from a new thread to the URL it was created with. init should come before
 * sharedInstance, because an agent keeps the URL that is current when it is made. Records leave
 * the queue only after a 200 response, so a failed send is retried by the next flush.
 */
package com.zenratra.sdk.dataacqu;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenratra.sdk.dataacqu.listener.AcquExitCallBack;
import com.zenratra.sdk.dataacqu.listener.RegionCallback;
import com.zenratra.utils.LogUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data-acquisition SDK: one instance per app id queues event and user records and sends them
 * to the collector's URL on flush. Super properties are shared by all instances.
 */
public class YFDataAgent {
    /**
     * Keys in the yf_data_acqu preferences file: the persisted fid, the first init time in epoch
     * millis, the last counted day as yyyyMMdd, and the number of distinct days init ran on.
     */
    private static final String SP_NAME = "yf_data_acqu";
    private static final String KEY_FID = "fid";
    private static final String KEY_FIRST_START = "first_start_time";
    private static final String KEY_LAST_DAY = "last_active_day";
    private static final String KEY_ACTIVE_DAYS = "active_days";

    /**
     * Static and shared: one agent per app id, one super-property object for all agents, and the
     * context and URL that init stores for agents made later.
     */
    private static final Map<String, YFDataAgent> sInstances = new HashMap<>();
    private static JSONObject sSuperProperties = new JSONObject();
    private static Context sContext;
    private static String sServerUrl;

    private final String appId;
    /**
     * Taken from sServerUrl at construction. An agent made before init, or given an empty URL,
     * skips every send and keeps its records queued.
     */
    private final String serverUrl;
    private final List<JSONObject> queue = new ArrayList<>();
    /**
     * Copied into each record as #login_id once login sets it; records queued earlier keep
     * whatever they had.
     */
    private String loginId;

    private YFDataAgent(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * Keeps the context and the collector's URL for the instances made after it, and counts the
     * day among the active days.
     */
    public static synchronized void init(Context context, String serverUrl) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold an Activity.
        sContext = context.getApplicationContext();
        sServerUrl = serverUrl;
        SharedPreferences sp = prefs();
        SharedPreferences.Editor editor = sp.edit();
        // Written only once, so later inits keep the first start time.
        if (!sp.contains(KEY_FIRST_START)) {
            editor.putLong(KEY_FIRST_START, System.currentTimeMillis());
        }
        // The day key uses the default time zone, and the count rises once per new day. A first
        // init ever sees "" as the last day and stores 1. A second init the same day changes
        // nothing, and an init the next day stores 2.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(sp.getString(KEY_LAST_DAY, ""))) {
            editor.putString(KEY_LAST_DAY, today);
            editor.putInt(KEY_ACTIVE_DAYS, sp.getInt(KEY_ACTIVE_DAYS, 0) + 1);
        }
        editor.apply();
    }

    public static synchronized YFDataAgent sharedInstance(Context context, String appId) {
        // Takes this caller's context only if init has not run, so prefs() and the device getters
        // still have a context.
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
        // The first agent for an app id wins; later calls with the same id return it unchanged,
        // even if init has since changed the URL.
        YFDataAgent instance = sInstances.get(appId);
        if (instance == null) {
            instance = new YFDataAgent(appId, sServerUrl);
            sInstances.put(appId, instance);
        }
        return instance;
    }

    public static void deBugDevice() {
        LogUtils.isDebug = true;
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void login(String loginId, String extra) {
        this.loginId = loginId;
    }

    public void trackEvent(String eventName, JSONObject properties) throws JSONException {
        JSONObject merged = new JSONObject();
        // Super properties are copied first, under the class lock that their static setters also
        // hold, so the event sees one consistent set. The event's own properties then overwrite
        // equal keys: super {level:1} with event {level:3} gives level 3.
        synchronized (YFDataAgent.class) {
            putAll(merged, sSuperProperties);
        }
        if (properties != null) {
            putAll(merged, properties);
        }
        enqueue("track", eventName, merged);
    }

    public void userSet(String properties) throws JSONException {
        enqueue("user_set", null, new JSONObject(properties));
    }

    public void userSetOnce(String properties) throws JSONException {
        enqueue("user_setOnce", null, new JSONObject(properties));
    }

    public void userAdd(String properties) throws JSONException {
        enqueue("user_add", null, new JSONObject(properties));
    }

    private void enqueue(String type, String eventName, JSONObject properties) throws JSONException {
        JSONObject record = new JSONObject();
        // org.json drops a key whose value is null. User records therefore have no #event_name,
        // and records queued before login have no #login_id.
        record.put("#type", type);
        record.put("#event_name", eventName);
        record.put("#time", System.currentTimeMillis());
        record.put("#fid", getYFDataFid());
        record.put("#login_id", loginId);
        record.put("properties", properties);
        // The queue has its own monitor, so enqueue does not wait for a send that holds the
        // agent's lock during the network call.
        synchronized (queue) {
            queue.add(record);
        }
        LogUtils.d("enqueue: " + record);
    }

    public static synchronized void setSuperProperties(JSONObject properties) throws JSONException {
        putAll(sSuperProperties, properties);
    }

    private static void putAll(JSONObject target, JSONObject source) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, source.get(key));
        }
    }

    public static synchronized void unsetSuperProperty(String property) {
        sSuperProperties.remove(property);
    }

    public static synchronized void clearSuperProperties() {
        // Swaps in a new object instead of removing keys, so an object returned earlier by
        // getSuperProperties keeps its old entries.
        sSuperProperties = new JSONObject();
    }

    public static synchronized JSONObject getSuperProperties() {
        return sSuperProperties;
    }

    public void flush() {
        // Each flush starts its own thread. send is synchronized on the agent, so overlapping
        // flushes run one after another and the later one sees the queue the earlier one left.
        new Thread(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }).start();
    }

    public void exitApp(final AcquExitCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                send();
                // Runs after send returns, whether the POST succeeded, failed or was skipped,
                // because send catches every exception.
                callBack.onExit();
            }
        }).start();
    }

    /**
     * POSTs the queued records as one body; they leave the queue only on a 200.
     */
    private synchronized void send() {
        List<JSONObject> records;
        synchronized (queue) {
            // Takes a snapshot under the queue lock so the request runs without that lock; records
            // enqueued meanwhile are appended behind the snapshot.
            records = new ArrayList<>(queue);
        }
        if (records.isEmpty() || TextUtils.isEmpty(serverUrl)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("appId", appId);
            body.put("data", new JSONArray(records));
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int responseCode = connection.getResponseCode();
            LogUtils.d("send: responsecode = " + responseCode);
            if (responseCode == 200) {
                synchronized (queue) {
                    // Removes only the first records.size() entries, the ones just sent. Any
                    // record enqueued during the request sits behind them and waits for the next
                    // flush.
                    queue.subList(0, records.size()).clear();
                }
            }
        } catch (Exception e) {
            // Connection, timeout and JSON errors are only logged, and the queue is left as it was
            // for a retry.
            LogUtils.d("send: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The SIM's country, else the network's; without either, onRegFailed with the locale's.
     */
    public void getRegion(RegionCallback callback) {
        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        String region = tm.getSimCountryIso();
        if (TextUtils.isEmpty(region)) {
            region = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(region)) {
            callback.onRegFailed(Locale.getDefault().getCountry());
        } else {
            callback.onRegSuccess(region);
        }
    }

    public String getYFDataFid() {
        // Locked on the class so two threads cannot both find no fid and store two different
        // UUIDs. Once one is stored, every call and every agent returns the same 36-character id.
        synchronized (YFDataAgent.class) {
            String fid = prefs().getString(KEY_FID, null);
            if (fid == null) {
                fid = UUID.randomUUID().toString();
                prefs().edit().putString(KEY_FID, fid).apply();
            }
            return fid;
        }
    }

    public String getBid() {
        return sContext.getPackageName();
    }

    public long getFirstStartTime() {
        return prefs().getLong(KEY_FIRST_START, 0);
    }

    public int getActiveDays() {
        return prefs().getInt(KEY_ACTIVE_DAYS, 0);
    }

    /**
     * The last known location as "latitude,longitude"; "" without one or without the permission.
     */
    public String getGeo() {
        if (sContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        LocationManager lm = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked, in the order LocationManager lists them; the first one
        // with a cached fix decides the result.
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                return location.getLatitude() + "," + location.getLongitude();
            }
        }
        return "";
    }
}
