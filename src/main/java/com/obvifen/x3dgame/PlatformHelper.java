/*
 * Static bridge between the game and one platform SDK instance: init stores an IQdSDKAbstract and
 * a Context in static fields, and most methods just forward their arguments to that instance. Each
 * forwarding method first checks mSdk for null, so before init void calls do nothing and getters
 * return fallback values instead of throwing. The login and logout callbacks and showExitDialog
 * instead report through PlatformInterfaceManager's CallScriptFunc, and SetLuaCallback only
 * records into CallbackList. Lifecycle methods such as onResume, onPause and onActivityResult only
 * relay events, so the host activity must call them itself for the SDK to see them.
 */
package com.obvifen.x3dgame;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper {
	// SDK调用
	private static final String SDKCallBackTag = "SDK_Call_AndroidBaseLib";
	
	/**
	 * Maps a callback type to the integer handle given to SetLuaCallback; a repeated type replaces
	 * the earlier handle.
	 */
	private static HashMap<String, Integer> CallbackList = new HashMap<String, Integer>();

	/**
	 * Set only by init and null until then, which is the state each null check below guards
	 * against.
	 */
	static private IQdSDKAbstract mSdk;
	static private Context mContext;
	private static final String TAG = PlatformHelper.class.getName();

	/**
	 * Can be called again; a later call replaces both the SDK and the context for all following
	 * calls.
	 */
	public static void init(IQdSDKAbstract sdk, Context context) {
		Log.d(SDKCallBackTag, "init");
		mSdk = sdk;
		mContext = context;
	}

	public static void openLogin() {
		Log.d(TAG, "openLogin");
		if (mSdk != null) {
			mSdk._QdopenLogin();
		}
	}

	public static void PreOpenLogin() {
		Log.d(TAG, "openLogin");
		if (mSdk != null) {
			mSdk._QdpreOpenLogin();
		}
	}

	/**
	 * @param initType 应用宝登录渠道参数
	 */
	public static void openYYBLogin(int initType) {
		Log.d(TAG, "openYYBLogin");
		if (mSdk != null) {
			mSdk._QdopenYYBLogin(initType);
		}
	}

	/**
	 * Returns false when no SDK is set, otherwise whatever _QdisSdkQuit reports.
	 */
	public static boolean isSdkExit() {
		Log.d(TAG, "isSdkExit");
		boolean bResult = false;
		if (mSdk != null) {
			Log.d(TAG, "doSdkQuit");
			bResult = mSdk._QdisSdkQuit();
		}
		return bResult;
	}

	/**
	 * Without an SDK the runnable is never run, so a caller relying on it to finish shutting down
	 * must handle that case.
	 */
	public static void doSdkQuit(Runnable mRunnable) {
		Log.d(TAG, "doSdkQuit");
		if (mSdk != null) {
			Log.d(TAG, "doSdkQuit");
			mSdk._QddoSdkQuit(mRunnable);
		}
	}

	public static void onResume() {
		if (mSdk != null) {
			mSdk._QdonResume();
		}
	}

	public static void onPause() {
		if (mSdk != null) {
			mSdk._QdonPause();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (mSdk != null) {
			mSdk._QdonActivityResult(requestCode, resultCode, data);
		}
	}

	public static void showDialog(String type, String data) {
		if (mSdk != null) {
			mSdk._QdshowDialog(type, data);
		} 
	}

	/**
	 * All sixteen arguments pass through unchecked and in the same order, so that order must match
	 * the parameters of _QdopenPay.
	 */
	public static void openPay(int iProductId, int iServerId, int iRoleID,
			int iCount, int iMoneyType, int iPayType, String sProductName,
			String sProductDesc, String sRoleName, String strData,
			float fGoodsPrice, String strCallUrl, String strCallback,
			String sSignData, String sSigMethod, String strRolevipLevel) {

		if (mSdk != null) {
			mSdk._QdopenPay(iProductId, iServerId, iRoleID, iCount, iMoneyType,
					iPayType, sProductName, sProductDesc, sRoleName, strData,
					fGoodsPrice, strCallUrl, strCallback, sSignData,
					sSigMethod, strRolevipLevel);
		}
	}

	public static void openUserPanel() {
		if (mSdk != null) {
			mSdk._QdopenUserPanel();
		}
	}
	
	public static void callQQVPlus(){
		if(mSdk != null){
			mSdk._QdQQVPlus();
		}
	}
	
	public static void sendSDKStatistic(String type, String eventData){
		if (mSdk != null){
			mSdk._QdSendStatistic(type, eventData);
		}
	}
	
	public static void setUserInfo(int levelId, int roleId, int regionId, String str4, String str5, String str6, String str7, int par1, String strInfo){
		if (mSdk != null){
			mSdk._QdsetUserInfo(levelId, roleId, regionId, str4, str5, str6, str7, par1, strInfo);
		}
	}

	public static void login(String type, String json, String szPasswd,
			Object obj) {
		Log.d(TAG, "login");
		if (mSdk != null) {
			mSdk._Qdlogin(type, json, szPasswd, obj);
		}
	}

	public static void logout(String data) {
		Log.d(TAG, "logout");
		if (mSdk != null) {
			mSdk._Qdlogout(data);
		}
	}

	public static void onStart() {
		Log.d(TAG, "onStart");
		if (mSdk != null) {
			mSdk._QdonStart();
		}
	}

	public static void onStop() {
		Log.d(TAG, "onStop");
		if (mSdk != null) {
			mSdk._QdonStop();
		}
	}

	public static void onRestart() {
		Log.d(TAG, "onRestart");
		if (mSdk != null) {
			mSdk._QdonRestart();
		}
	}
	
	public static void onRequestPermissionsResult(int  requestCode,String[]	permissions,int[] grantResults){
		Log.d(TAG, "onRequestPermissionsResult");
		if (mSdk != null) {
			mSdk._QdonRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public static void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
		if (mSdk != null) {
			mSdk._QdonNewIntent(intent);
		}
	}

	public static void onDestory() {
		Log.d(TAG, "onDestory");
		if (mSdk != null) {
			mSdk._QdonDestory();
		}
	}

	public static void exit() {
		Log.d(TAG, "exit");
		if (mSdk != null) {
			mSdk._Qdexit();
		}
	}

	/**
	 * Result comes straight from _QdgetLoginState; -3 is produced here only when init has not set
	 * an SDK.
	 */
	public static int getLoginState(String szVal) {
		Log.d(TAG, "getLoginState");
		if (mSdk != null) {
			return mSdk._QdgetLoginState(szVal);
		}

		// 错误状态，未知，保留
		return -3;
	}

	/**
	 * Without an SDK the fallback is the fatal-error text rather than an empty string, so a caller
	 * always gets a readable message.
	 */
	public static String getError(String param) {
		Log.d(TAG, "getError");
		if (mSdk != null) {
			return mSdk._QdgetError(param);
		} else {
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}

	/**
	 * Unlike getError, the fallback here is an empty string and nothing is logged.
	 */
	public static String getAnti_Addiction() {
		if (mSdk != null) {
			return mSdk._QdGetAntiAddiction();
		} else {
			return "";
		}
	}

	/**
	 * Also falls back to an empty string, but logs the missing-SDK case at error level first.
	 */
	public static String getChannelId() {
		Log.d(TAG, "getChannelId");
		if (mSdk != null) {
			return mSdk._QdgetChannelId();
		} else {
			Log.e(TAG, "[FATAL ERROR] Platform SDK is not inited yet.");
			return "";
		}
	}

	/**
	 * Falls back to the error text, so a caller can only tell a missing SDK from a real id by
	 * comparing with that text.
	 */
	public static String getPlatformAppId() {
		Log.d(TAG, "getPlatformAppId");
		if (mSdk != null) {
			return mSdk._QdgetPlatformAppId();
		} else {
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}

	public static void playAnimation() {
		Log.d(TAG, "playAnimation");
		if (mSdk != null) {
			mSdk._QdplayAnimation();
		}
	}

	/**
	 * Builds a JSON object from the pairs in json and hands its text to nativeLoginCallback. The
	 * array needs even length and non-null keys: an odd length reads past the end at json[i + 1],
	 * which the catch below does not cover, while a null key makes put throw JSONException.
	 */
	public static void loginResult(int retcode, String userid, String token,
			String msg, String[] json) {
		Log.d(SDKCallBackTag, "native loginResult");
		JSONObject jo = new JSONObject();
		try {
			// json holds alternating key/value entries
			for (int i = 0, n = json.length; i < n; i += 2) {
				// Pairs are read at i and i + 1, so {"uid","42","ch","qq"} gives
				// {"uid":"42","ch":"qq"}; a repeated key keeps its last value.
				jo.put(json[i], json[i + 1]);
			}

			nativeLoginCallback(jo.toString());
		} catch (JSONException ex) {
			// On JSONException nothing reaches nativeLoginCallback, so no login result is sent for
			// that call.
			ex.printStackTrace();
		}
	}

	/**
	 * Works whether or not init has run, since neither this nor nativeLogoutCallback touches mSdk.
	 */
	public static void logoutCallback() {
		Log.d(SDKCallBackTag, "native logoutCallback");
		nativeLogoutCallback();
	}

	private static void nativeLogoutCallback() {
		Log.e(TAG, "nativeLogoutCallback call");
		// Sends the name "logout" with a null payload; no data accompanies a logout.
		PlatformInterfaceManager.Instance().CallScriptFunc("logout", null);
	}

	public static void nativeLoginCallback(String msg) {
		Log.e(TAG, "nativeLoginCallback call");
		// Sends msg under the name "OpenLogin"; loginResult fills msg with its JSON text.
		PlatformInterfaceManager.Instance().CallScriptFunc("OpenLogin", msg);
	}

	/**
	 * Forwards the script id, function name and callback handle unchanged to the SDK.
	 */
	public static void callSdkFunc(int scriptid, String funcName,
			int callbackfunc) {
		if (mSdk != null) {
			mSdk._QdCallSdkFuncFromLua(scriptid, funcName, callbackfunc);
		}
	}

	/**
	 * Needs no SDK, so entries are stored even before init.
	 */
	public static void SetLuaCallback(String type, int callbackObj) {
		PlatformHelper.CallbackList.put(type, callbackObj);
	}
	
	/**
	 * Bypasses the SDK: the leaveChar text goes straight to CallScriptFunc under the name
	 * "showExitDialog".
	 */
	public static void showExitDialog(String leaveChar){
		PlatformInterfaceManager.Instance().CallScriptFunc("showExitDialog", leaveChar);
	}
	
	/**
	 * Like the two callIsCheckPush methods, returns the fatal-error text when no SDK is set.
	 */
	public static String callCheckNotification(){
		if (mSdk != null) {
			return mSdk._QdCheckNotification();
		} else {
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}
	
	public static void callOpenNotification(){
		if (mSdk != null) {
			mSdk._QdOpenNotification();
		}
	}
	
	public static void callOpenGuideWebview(String url) { 
		if (mSdk != null) {
			mSdk._QdOpenGuideWebview(url);
		}
	}
	
	public static String callIsCheckPushOpen(){	
		if (mSdk != null) {
			return mSdk._QdIsCheckPushOpen();
		} else {
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}
	
	public static String callIsCheckPushNew(){		
		if (mSdk != null) {
			return mSdk._QdIsCheckPushNew();
		} else {
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}
	
	public static void openWebus(Map<String, Object> data){
		if(mSdk != null){
			mSdk._QdOpenWebus(data);
		}
	}

}
