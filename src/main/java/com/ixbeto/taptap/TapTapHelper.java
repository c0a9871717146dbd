/*
 * Wraps the TapTap SDK for callers that take results through IUnityCallback. init must run first:
 * it stores the activity that login and compliance calls use, starts the SDK with the client id
 * and token from string resources, and registers the single compliance listener. loginWithScopes
 * reports its outcome as a small JSON code, and getCurrentTapAccount turns the signed-in account
 * and its access token into one JSON string. startCompliance keeps its callback in a static slot
 * until the registered listener delivers the result, then empties the slot.
 */
package com.ixbeto.taptap;

import android.app.Activity;
import android.util.Log;

import com.ixbeto.base.IUnityCallback;
import com.ixbeto.sdk.R;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkBaseOptions;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapTapHelper {
    /**
     * Set only by init; loginWithScopes and startCompliance pass it to the SDK, so they need init
     * to have run.
     */
    private static Activity context;

    /**
     * Holds at most one pending compliance reply: startCompliance fills it and the listener clears
     * it after one use.
     */
    private static IUnityCallback complianceUnityCallback;
    private static final String TAG = "syberagent";

    public static void init(Activity activity) {
        context = activity;
        // 从资源中获取 ClientId 和 ClientToken
        String clientId = context.getString(R.string.taptap_client_id); // 在 strings 中配置
        String clientToken = context.getString(R.string.taptap_client_token); // 在 strings 中配置

        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(clientId, clientToken, 0);
        // 是否打印 SDK 运行相关日志
        tapTapSdkOptions.setEnableLog(false);

        // The compliance module is the only extra module passed to the SDK, with both of its flags
        // set to false.
        TapTapSdkBaseOptions[] sdkOptions = new TapTapSdkBaseOptions[1];
        boolean isChild = false;
        boolean unityDebug = false;
        sdkOptions[0] = new TapTapComplianceOptions(isChild, unityDebug);
        TapTapSdk.init(context, tapTapSdkOptions, sdkOptions);
        //注册实名认证监听
        TapTapCompliance.registerComplianceCallback(complianceCallback);
    }

    /**
     * Wraps the single scope in a one-element array and maps the three SDK outcomes to codes: 0
     * for success, 1 for failure and 2 for cancel. Each outcome goes through onLoginResult, so the
     * caller always gets a JSON string.
     */
    public static void loginWithScopes(String scope, IUnityCallback unityCallback) {
        String[] scopes = new String[1];
        scopes[0] = scope;
        TapTapLogin.loginWithScopes(context, scopes, new TapTapCallback<TapTapAccount>() {
            // 登录成功
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                Log.d(TAG, "TapTap登录登录成功");
                onLoginResult(0, unityCallback);
            }

            // 登录失败
            @Override
            public void onFail(TapTapException exception) {
                Log.d(TAG, "TapTap登录登录失败");
                onLoginResult(1, unityCallback);
            }

            // 登录取消
            @Override
            public void onCancel() {
                Log.d(TAG, "TapTap登录登录取消");
                onLoginResult(2, unityCallback);
            }
        });
    }

    /**
     * Builds the reply as an object with one key, for example a failed login gives {"error":1}. If
     * building the JSON fails, the caller gets an empty string instead, so it is still called
     * exactly once.
     */
    private static void onLoginResult(int loginResult, IUnityCallback unityCallback) {
        try {
            JSONObject result = new JSONObject();
            result.put("error", loginResult);
            Log.d(TAG, "TapTap登录返回：" + result.toString());
            unityCallback.callback(result.toString());
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
            unityCallback.callback("");
        }
    }

    /**
     * Without a signed-in account, or if building the JSON fails, the callback gets "". Otherwise
     * it gets an object with name, avatar, openId and unionId, plus an accessToken object holding
     * kid, mac_key, token_type, mac_algorithm and the scopes as the array scopeSet.
     */
    public static void getCurrentTapAccount(IUnityCallback unityCallback) {
        TapTapAccount currentTapAccount = TapTapLogin.getCurrentTapAccount();
        if(currentTapAccount != null) {
            AccessToken accessToken = currentTapAccount.getAccessToken();
            try {
                //用户账号信息
                JSONObject account = new JSONObject();
                account.put("name", currentTapAccount.getName());
                account.put("avatar", currentTapAccount.getAvatar());
                account.put("openId", currentTapAccount.getOpenId());
                account.put("unionId", currentTapAccount.getUnionId());
                JSONObject json = new JSONObject();
                // AccessToken
                json.put("kid", accessToken.getKid());
                json.put("mac_key", accessToken.getMacKey());
                json.put("token_type", accessToken.getTokenType());
                json.put("mac_algorithm", accessToken.getMacAlgorithm());
                JSONArray scopes = new JSONArray(accessToken.getScopes());
                json.put("scopeSet", scopes);
                account.put("accessToken", json);

                Log.d(TAG, "TapTap.getCurrentTapAccount返回：" + currentTapAccount.getOpenId());
                unityCallback.callback(account.toString());
            } catch (JSONException e) {
                Log.d(TAG, e.toString());
                unityCallback.callback("");
            }
        } else {
            Log.d(TAG, "TapTap.getCurrentTapAccount返回null");
            unityCallback.callback("");
        }
    }

    public static void logout() {
        // 通知 TapSDK 登出
        TapTapLogin.logout();
    }

    /**
     * The SDK's compliance check is keyed by the account's unionId. A second call before the
     * result arrives overwrites the stored callback, so only the latest caller is answered.
     */
    public static void startCompliance(IUnityCallback unityCallback) {
        // 开启实名认证验证
        TapTapAccount tapTapAccount = TapTapLogin.getCurrentTapAccount();
        if(tapTapAccount != null) {
            Log.d(TAG, "TapTap开始实名认证");
            //保存回调，等待认证完回调返回
            complianceUnityCallback = unityCallback;
            String accountId = tapTapAccount.getUnionId();
            TapTapCompliance.startup(context, accountId);
        } else {
            Log.d(TAG, "TapTap实名认证异常：当前账号为null");
            unityCallback.callback("0");
        }
    }

    /**
     * Passes the result code on as a decimal string, for example 500 becomes "500". Clearing the
     * slot means a later result with no new startCompliance call is only logged.
     */
    private static TapTapComplianceCallback complianceCallback = new TapTapComplianceCallback() {
        @Override
        public void onComplianceResult(int code, Map<String, ?> extraData) {
            Log.d(TAG, "TapTap实名认证返回码：" + code);
            if(complianceUnityCallback != null) {
                complianceUnityCallback.callback(code + "");
                complianceUnityCallback = null;
            }
        }
    };
}
