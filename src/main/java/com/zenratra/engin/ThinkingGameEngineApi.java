/*
 * Bridges calls from Unity to YFDataAgent: each public method takes a JSON string from the game,
 * resolves which registered agent it targets and forwards the relevant fields. sharedInstance must
 * run first, since it registers agents under an instance name; most other calls go through
 * safeCheck, which looks up the params' appId among those names and falls back to the first one
 * registered. Asynchronous results, such as region lookup and app exit, return to Unity through
 * callback, which sends a JSON message to the YFAnalytics object's OnSdkCallback method.
 */
package com.zenratra.engin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquExitCallBack;
import com.zenratra.sdk.dataacqu.listener.RegionCallback;
import com.zenratra.utils.LogUtils;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThinkingGameEngineApi {
	
	/**
	 * Keyed by instance name: the params' instanceName or, when that is missing or empty, the
	 * appId. safeCheck looks up the params' appId field here, so callers must pass whichever name
	 * was used at registration.
	 */
	private static final Map<String, YFDataAgent> sInstances = new HashMap<>();
	/**
	 * Instance names in the order first registered; index 0 is the default when a call's params
	 * carry no appId.
	 */
	private static final List<String> sAppIds = new ArrayList<>();

	/**
	 * Ignores params apart from logging and needs no registered instance.
	 */
	public void deBugDevice(String params){
		LogUtils.d("UnitydeBugDevice: " + params);
		YFDataAgent.deBugDevice();
	}
	public void sharedInstance(Context context, String params) {
		LogUtils.d("UnitysharedInstance params: " + params);
		try {
			JSONObject proJsonObject = new JSONObject(params);
			String appId = proJsonObject.optString("appId");
			String serverUrl =  proJsonObject.optString("serverUrl");

			if (TextUtils.isEmpty(appId)) {
				Log.d("Unity", "sharedInstance appid is null ");
				return;
			}

			String instanceName = "";
			if(proJsonObject.has("instanceName")){
				instanceName = proJsonObject.optString("instanceName");
			}

			if(TextUtils.isEmpty(instanceName))
			{
				instanceName = appId;
			}

			// Runs on every sharedInstance call before the agent is fetched, with serverUrl empty
			// when the field is absent.
			YFDataAgent.init(context,serverUrl);

			YFDataAgent instance = YFDataAgent.sharedInstance(context,appId);

			// A name already registered keeps its first agent; repeating sharedInstance with the
			// same name leaves the map and list unchanged.
			if (!sInstances.containsKey(instanceName)) {
				sInstances.put(instanceName, instance);
			}
			if (!sAppIds.contains(instanceName)) {
				sAppIds.add(instanceName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void login(String params) {
		try {
			LogUtils.d("Unitylogin params: " + params);
			YFDataAgent instance = safeCheck(params);
			if (instance != null) {
				JSONObject proJsonObject = new JSONObject(params);
				if (proJsonObject.has("loginId")) {
					// Only loginId is forwarded; the second argument here is an empty string.
					instance.login(proJsonObject.optString("loginId"),"");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getRegion(String params) {
		LogUtils.d("UnitygetRegion params: ");
		try {
			YFDataAgent instance = safeCheck(params);
			if (instance == null) {
				Log.d("Unity", "getRegion YFDataAgent is null: ");
				return;
			}
			instance.getRegion(new RegionCallback() {
				@Override
				public void onRegSuccess(String region) {
					LogUtils.d(" getRegion 成功:" + region);
					// Success reports code 200 and failure -1, both under type EAS_GETREG with the
					// region string as data.
					callback("EAS_GETREG", 200,region);
				}

				@Override
				public void onRegFailed(String region) {
					LogUtils.d(" getRegion 失败:" + region);
					callback("EAS_GETREG", -1,region);
				}
			});
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void exitAcquApp(String params) {
		LogUtils.d("UnityexitAcquApp params: ");
		try {
			YFDataAgent instance = safeCheck(params);
			if (instance == null) {
				Log.d("Unity", "exitAcquApp YFDataAgent is null: ");
				return;
			}
			instance.exitApp(new AcquExitCallBack() {
				@Override
				public void onExit() {
						Log.d("Unity", "exitAcquApp onExit");
						callback( "EAS_EXIT", 200, "" );
				}
			});
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * An empty appId falls back to the first registered name; with nothing registered the map
	 * lookup returns null.
	 */
	protected YFDataAgent getCurrentInstance(String appId) {
		if (TextUtils.isEmpty(appId)) {
			if (sAppIds.size() > 0) {
				appId = sAppIds.get(0);
			}
		}

		return sInstances.get(appId);
	}

	protected YFDataAgent safeCheck(String params) {
		LogUtils.d("UnitysafeCheck params: " + params);
		try {
			JSONObject proJsonObject = new JSONObject(params);

			String appId =  proJsonObject.optString("appId");

			// Malformed JSON, no appId with nothing registered, or a name never registered all end
			// in null, which callers treat as a reason to do nothing.
			if (TextUtils.isEmpty(appId)) {
				if (sAppIds.size() > 0) {
					appId = sAppIds.get(0);
				}
			}
			if(TextUtils.isEmpty(appId))
			{
				return null;
			}
			YFDataAgent instance = getCurrentInstance(appId);
			return instance;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Resolves the name the same way as safeCheck but returns the name itself, even one with no
	 * agent registered, or an empty string when none is found or the JSON fails to parse.
	 */
	protected String getAppId(String params) {
		LogUtils.d("UnitygetAppId params: " + params);
		try {
			JSONObject proJsonObject = new JSONObject(params);

			String appId =  proJsonObject.optString("appId");

			if (TextUtils.isEmpty(appId)) {
				if (sAppIds.size() > 0) {
					appId = sAppIds.get(0);
				}
			}
			if(TextUtils.isEmpty(appId))
			{
				return "";
			}

			return appId;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public void track(String params) {
		try {
			LogUtils.d("Unitytrack params: " + params);
			YFDataAgent instance = safeCheck(params);
			if (instance != null) {
				JSONObject proJsonObject = new JSONObject(params);
				if (proJsonObject.has("eventName")) {
					// properties is passed as null when absent, or when present but not a JSON
					// object, since optJSONObject returns null then.
					instance.trackEvent(
							proJsonObject.optString("eventName"),
							proJsonObject.has("properties") ? proJsonObject.optJSONObject("properties") : null
					);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void userSet(String params) {
		try {
			LogUtils.d("UnityuserSet params: " + params);
			YFDataAgent instance = safeCheck(params);

			if (instance == null) {
				return;
			}
			JSONObject proJsonObject = new JSONObject(params);
			
			if (proJsonObject.has("properties")) {
				// If properties is present but not an object, optJSONObject returns null and
				// toString throws; the catch prints it and nothing is sent. userSetOnce and
				// userAdd behave the same way.
				instance.userSet(proJsonObject.optJSONObject("properties").toString());
			}				
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void userSetOnce(String params) {
		try {
			LogUtils.d("UnityuserSetOnce params: " + params);
			YFDataAgent instance = safeCheck(params);

			if (instance == null) {
				return;
			}
			JSONObject proJsonObject = new JSONObject(params);
			
			if (proJsonObject.has("properties")) {
				instance.userSetOnce(proJsonObject.optJSONObject("properties").toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void userAdd(String params) {
		try {
			LogUtils.d("UnityuserAdd params: " + params);
			YFDataAgent instance = safeCheck(params);

			if (instance == null) {
				return;
			}
			JSONObject proJsonObject = new JSONObject(params);
			if (proJsonObject.has("properties")) {
				instance.userAdd(proJsonObject.optJSONObject("properties").toString());
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setSuperProperties(String params) {
		LogUtils.d("UnitysetSuperProperties params: " + params);
		try {
			YFDataAgent instance = safeCheck(params);

			if (instance == null) {
				return;
			}
			JSONObject proJsonObject = new JSONObject(params);
			if (proJsonObject.has("properties")) {
				// Called on the class, not on the resolved agent, so the lookup only decides
				// whether the call happens; unsetSuperProperty and clearSuperProperties below work
				// the same way.
				YFDataAgent.setSuperProperties(proJsonObject.optJSONObject("properties"));
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unsetSuperProperty(String params) {
		LogUtils.d("UnityunsetSuperProperty params: " + params);
		try {
			YFDataAgent instance = safeCheck(params);

			if (instance == null) {
				return;
			}
			JSONObject proJsonObject = new JSONObject(params);
			if (proJsonObject.has("property")) {
				YFDataAgent.unsetSuperProperty(proJsonObject.optString("property"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearSuperProperties(String params) {
		try {
			LogUtils.d("UnityclearSuperProperties params: " + params);
			YFDataAgent instance = safeCheck(params);

			if (instance == null) {
				return;
			}

			YFDataAgent.clearSuperProperties();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public void flush(String params) {
		try {
			LogUtils.d("Unityflush params: " + params);

			YFDataAgent instance = safeCheck(params);

			if (instance == null) {
				return;
			}
			instance.flush();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public String getSuperProperties(String params) {
		try {
			LogUtils.d("UnitygetSuperProperties params: " + params);
			YFDataAgent instance = safeCheck(params);
			if (instance == null) {
				return null;
			}
			// Returns null when no agent resolves or the call throws; the getters below follow
			// this pattern, converting numeric results with String.valueOf.
			return YFDataAgent.getSuperProperties().toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getYFDataFid(String params) {
		LogUtils.d("UnitygetYFDataFid params: " + params);
		try {
			YFDataAgent instance = safeCheck(params);

			if (instance == null) {
				return null;
			}

			return instance.getYFDataFid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getBid(String params) {
		LogUtils.d("UnitygetBid params: " + params);
		try {
			YFDataAgent instance = safeCheck(params);
			if (instance == null) {
				return null;
			}
			return instance.getBid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getActiviteDays(String params) {
		LogUtils.d("UnitygetActiviteDays params: " + params);
		try {
			YFDataAgent instance = safeCheck(params);
			if (instance == null) {
				return null;
			}
			return String.valueOf(instance.getActiveDays());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getFirstStartTime(String params) {
		try {
			LogUtils.d("UnitygetFirstStartTime params: " + params);
			YFDataAgent instance = safeCheck(params);
			if (instance == null) {
				return null;
			}
			return String.valueOf(instance.getFirstStartTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getGeo(String params) {
		try {
			LogUtils.d("UnitygetGeo params: " + params);
			YFDataAgent instance = safeCheck(params);
			if (instance == null) {
				return null;
			}
			return instance.getGeo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void unity3dSendMessage(String message)
	{
		LogUtils.d("Unityunity3dSendMessage 通知到Unity的信息：" + message);
		// Unity routes the message to the OnSdkCallback method on the game object named
		// YFAnalytics, so both names must match the scene.
		UnityPlayer.UnitySendMessage("YFAnalytics", "OnSdkCallback", message);
	}

	public static void callback(String type, int code, Object data){
		try{
			JSONObject result = new JSONObject();
			// For example, the exit callback sends an object with type EAS_EXIT, code 200 and
			// empty data; any failure while building or sending is swallowed without logging.
			result.put( "JSON_TAG_CallbackType", type );
			result.put( "JSON_TAG_Code", code );
			result.put( "JSON_TAG_Data", data );
			unity3dSendMessage( result.toString() );
		}catch ( Throwable t ) {}
	}
}
