/*
 * Adapts the game's platform interface to the CypherMetro account SDK, Google Play billing and
 * analytics. The constructor runs _Qdinit, which stores the activity that every later call uses,
 * starts Firebase, CypherMetro and GooglePay, logs a first-open event once, and registers the
 * RESET_LOGINTYPE handler. _QdopenLogin asks CypherMetro to log in, and the answer comes back
 * through mCallback. On success, loginCheck passes the result on to PlatformHelper.loginResult; on
 * failure, a dialog starts the login again. Payments go to GooglePay, and statistic keys 50 and 51
 * report login and registration events.
 */
package com.obvifen.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.lib.GooglePay;
import com.obvifen.x3dgame.IQdSDKAbstract;
import com.obvifen.x3dgame.PlatformHelper;
import com.obvifen.x3dgame.PlatformInterfaceManager;
import com.welmero.cypher_metro_sdk.CypherMetro;
import com.welmero.cypher_metro_sdk.config.SdkConfig;
import com.welmero.cypher_metro_sdk.sdk.inf.ICallBack;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSdk extends IQdSDKAbstract {
    private static final String TAG = PlatformSdk.class.getSimpleName();
    /**
     * Name of the private preferences file that holds the first_open flag.
     */
    private final String CONFIG = "config";
    /**
     * Set by _Qdinit, which the constructor runs; every SDK call, dialog and preference read uses
     * this activity.
     */
    private Activity mContext = null;
    /**
     * Set to 1 on login success and passed with the result to PlatformHelper.loginResult.
     */
    private int mLoginState = 0;

    private Map<String, Object> userInfoMap = null;

    /**
     * Server and role ids taken from statistic key 50 and sent with the login event.
     */
    private String mRoleId = "";
    private String mServerId = "";

    /**
     * Passed to CypherMetro.init; only login success and login failure do more than write a log
     * line.
     */
    private ICallBack mCallback = new ICallBack() {
        @Override
        public void initSuccess(int i) {
            logD(i + " init success");
        }

        @Override
        public void initFailed(int i) {
            logD(i + " init failed");
        }

        @Override
        public void loginSuccess(Bundle bundle) {
            logD("login success:: " + bundle.keySet());
            loginCheck(bundle);
        }

        @Override
        public void loginFailed(int i) {
            logD(i + " login failed");
            // Confirming the dialog starts a new login on the UI thread, so every failed login
            // offers a retry through the same callback.
            new LoginFailDialog(mContext).setOnConfirmListener(() -> mContext.runOnUiThread(() -> CypherMetro.getInstance().login(mContext))).show();
        }

        @Override
        public void logoutSuccess(int i) {
            logD(i + " logout success");
        }

        @Override
        public void logoutFailed(int i) {
            logD(i + " logout failed");
        }
    };

    public PlatformSdk(Activity activity) {
        super();
        _Qdinit(activity);
    }

    @Override
    public void _Qdinit(Activity activity) {
        mContext = activity;

        logD("开始初始化");
        PlatformSdkLogEvent.initFirebase(activity);

        // runOnUiThread runs the call at once when already on the UI thread and queues it
        // otherwise, so GooglePay setup and the first-open check can run before CypherMetro's init
        // does.
        mContext.runOnUiThread(() -> CypherMetro.getInstance().init(mContext, true, true, false, mCallback));

        //init GooglePay
        GooglePay.getInstance().init(mContext);

        final SharedPreferences sharedPreferences = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // The flag defaults to true, so only a launch with no stored flag logs the event; apply
        // then writes false in the background.
        if (sharedPreferences.getBoolean("first_open", true)){
            PlatformSdkLogEvent.logEventFirstOpen(mContext);
            sharedPreferences.edit().putBoolean("first_open", false).apply();
        }

        PlatformInterfaceManager.Instance().RegistPlatformFunc("RESET_LOGINTYPE", (s, o) -> {

            // Stores -1 as CypherMetro's last login type; the handler returns null to its caller.
            SdkConfig.getInstance().setLastLoginType(mContext, -1);
            return null;
        });
    }

    @Override
    public void _QdopenLogin() {
        logD("开始登录");

        mContext.runOnUiThread(() -> CypherMetro.getInstance().login(mContext));
    }

    @Override
    public void _QdopenUserPanel() {
        // 不处理
    }


    /**
     * Uppercases a random 32-hex-digit UUID and hashes it, so each call returns a new 32-character
     * lowercase hex MD5 string.
     */
    public String createUserId() {
        String uuid = UUID.randomUUID().toString().replaceAll("-", ""); // 获取UUID并转化为String对象
        uuid = uuid.toUpperCase(); // 转化为大写
        return md5(uuid); // UUID首先转化为二进制byte[]；然后byte[]经过MD5散列后转化为String对象
    }

    public static String md5(String text) {
        // Null or empty text gives an empty string, as does a missing MD5 algorithm below.
        if (TextUtils.isEmpty(text)){
            return "";
        }
        String strHex = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            // getBytes uses the platform's default charset, so the hash of non-ASCII text depends
            // on that charset.
            byte[] bs = md.digest(text.getBytes());
            for (byte b : bs) {
                // Masking turns the signed byte into 0..255: byte -1 becomes 255 and then "ff",
                // and byte 10 becomes "a", which the check below pads to "0a", keeping two digits
                // per byte and 32 in all.
                int value = b & 0xFF;
                String hexStr = Integer.toHexString(value);   //获取16进制字符串形式
                if (hexStr.length() == 1) {
                    strHex += "0";  //不足2位的补足
                }
                strHex += hexStr;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return strHex;
    }

    @Override
    public void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid, String platformUserId,
                           String platformUserName, String serverName, String moneyName, float exchange, String roleName,
                           String extra, String ext1, String ext2, String ext3) {
        logD("chargeId="+chargeId+"; amount="+amount+"; price="+price+"; pid="+pid);
        logD("sid="+sid+"; rid="+rid+"; platformUserId="+platformUserId+"; platformUserName="+platformUserName);
        logD("serverName="+serverName+"; exchange="+exchange+"; roleName="+roleName+"; moneyName="+moneyName);
        logD("extra="+extra+"; ext1="+ext1+"; ext2="+ext2+"; ext3="+ext3);

        // Billing is set up again before each payment; of all the arguments, only sid and rid (as
        // text), ext1, extra, price and ext3 reach GooglePay.pay, and the rest are only logged.
        GooglePay.getInstance().initGooglePay(mContext);

        GooglePay.getInstance().pay(mContext, String.valueOf(sid), String.valueOf(rid), ext1, extra, price, ext3);
    }

    @Override
    public void _QddoSdkQuit(Runnable runnable) {
        // 不需要退出游戏时候弹退出框
    }

    @Override
    public boolean _QdisSdkQuit() {
        return false;
    }

    @Override
    public void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId, String platformUserName,
                               String serverName, String roleName, int roleLevel, String extra) {
        // The map is made on the first call and reused, each call overwriting the same eight keys.
        if (userInfoMap == null){
            userInfoMap = new ConcurrentHashMap<>();
        }
        String sData = serverName;
        // A null or empty server name is replaced by the server number followed by 服, e.g. sid 3
        // gives "3服".
        if (sData == null || sData.length() == 0){
            sData = sid + "服";
        }
        userInfoMap.put("pid", String.valueOf(pid));
        userInfoMap.put("rid", String.valueOf(rid));
        // String.valueOf turns a null id or name into the text "null", which matters because
        // ConcurrentHashMap rejects null values.
        userInfoMap.put("platformUserId", String.valueOf(platformUserId));
        userInfoMap.put("platformUserName", String.valueOf(platformUserName));
        userInfoMap.put("sid", String.valueOf(sid));
        userInfoMap.put("serverName", String.valueOf(sData));
        userInfoMap.put("roleName", String.valueOf(roleName));
        userInfoMap.put("roleLevel", String.valueOf(roleLevel));
    }

    @Override
    public void _QdSendStatistic(String key, String strExtra) {
        logD("_QdSendStatistic:: type="+key+"; msg="+strExtra);
        // Keys other than 50 and 51 are only logged; a null key makes the string switch throw
        // NullPointerException.
        switch (key) {
            case "50":
                //init GooglePay
                GooglePay.getInstance().initGooglePay(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(strExtra);
                    // Both fields must be present: if the role id is missing, mServerId is already
                    // updated, mRoleId is not, and no login event is sent.
                    mServerId = jsonObject.getString("EVENT_PARAM_SERVER_ID");
                    mRoleId = jsonObject.getString("EVENT_PARAM_ROLE_ID");
                    PlatformSdkLogEvent.logEventLogin(mContext, mServerId, mRoleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "51":
                // Key 51 sends a registration event and ignores strExtra.
                PlatformSdkLogEvent.logEventRegister(mContext);
                break;
        }
    }

    @Override
    public void _QdonStart() {
        super._QdonStart();
    }

    @Override
    public void _QdonStop() {
        super._QdonStop();
    }

    @Override
    public void _QdonRestart() {
        super._QdonRestart();
    }

    @Override
    public void _QdonNewIntent(Intent intent) {
        super._QdonNewIntent(intent);
    }

    @Override
    public void _QdonDestory() {
        super._QdonDestory();
        // GooglePay gets only the destroy and resume lifecycle calls; the others just go to the
        // superclass.
        GooglePay.getInstance().onDestroy();
    }

    @Override
    public void _QdonResume() {
        super._QdonResume();
        GooglePay.getInstance().onResume();
    }

    @Override
    public void _QdonPause() {
        super._QdonPause();
    }

    @Override
    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
        super._QdonActivityResult(requestCode, resultCode, data);
        logD("onActivityResult");
        // Every activity result is also passed to CypherMetro together with the stored activity.
        CypherMetro.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
    }

    @Override
    public void _Qdexit() {
        super._Qdexit();
    }

    @Override
    public void _Qdlogout(String param) {
        // The param argument is not used; the logout outcome arrives through mCallback, which only
        // logs it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CypherMetro.getInstance().logout(mContext);
            }
        });
    }

    @Override
    public String _QdgetChannelId() {
        return null;
    }

    @Override
    public int _QdgetLoginState(String arg0) {
        // Returns 0 whatever mLoginState holds.
        return 0;
    }

    @Override
    public String _QdgetPlatformAppId() {
        return null;
    }

    /**
     * Turns the login bundle into a flat array of alternating keys and values sorted by key, e.g.
     * {uid: "u", token: "t"} gives ["token", "t", "uid", "u"], and reports it to the game as a
     * success.
     */
    private void loginCheck(Bundle bundle) {
        mLoginState = 1;

        // 按键名排序后，以 键, 值, 键, 值 ... 的形式传给游戏
        final ArrayList<String> keys = new ArrayList<>();
        final ArrayList<String> values = new ArrayList<>();
        String str = "";
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            keys.add(key);
        }
        // Sorting fixes the order, since a Bundle's key set has no defined order.
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String tmpKey = keys.get(i);
            // Every value must be a String or null; any other type throws ClassCastException, and
            // then the login result is never sent.
            String tmpValue = (String) bundle.get(tmpKey);
            // Only the keys are logged: the values hold the account's id and token.
            Log.d(TAG, tmpKey);
            // str is all the keys joined together in key order and is only logged.
            str += tmpKey;
            values.add(tmpKey);
            values.add(tmpValue);
        }
        Log.d(TAG, str);
        final String[] loginValues = values.toArray(new String[values.size()]);
        for (int i = 0; i < loginValues.length; i+=2) {
            Log.d(TAG, loginValues[i]);
        }

        // The JSON object holds the same pairs but serves only to log its key names.
        final JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < loginValues.length; i += 2) {
                jsonObject.put(loginValues[i], loginValues[i+1]);
            }
            Log.e("loginvalues", String.valueOf(jsonObject.names()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mLoginState is always 1 at this point; only the keys of the JSON built above are logged.
        PlatformHelper.loginResult(mLoginState, "", "", "", loginValues);
    }

    @Override
    public void _QdCallSdkFuncFromLua(int code, String param1, int param2) {
    }

    private void logD(String msg) {
        // Logs under the GoogleSDK tag, unlike the TAG constant used in loginCheck.
        Log.d("GoogleSDK", msg);
    }
}
