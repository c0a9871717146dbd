package com.ixbeto.track;

import org.json.JSONObject;

public class TrackHelper {
    /**
     * Reads TrackID as an int and the two TrackPara strings without keeping them. Invalid JSON or
     * a missing or wrongly typed key throws, and the empty catch swallows it, so the call never
     * fails.
     */
    public static void Track(final String strPara) {
        try {
            // 仅解析参数，暂不回传
            JSONObject jsonObject = new JSONObject(strPara);
            jsonObject.getInt("TrackID");
            jsonObject.getString("TrackPara1");
            jsonObject.getString("TrackPara2");
        } catch (Exception e) {
        }
    }
}
