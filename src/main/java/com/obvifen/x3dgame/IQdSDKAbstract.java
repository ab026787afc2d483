/*
 * Lists what a platform channel must supply as abstract methods: setup, login and logout, the quit
 * check and quit, payment, the user panel, statistics, user info, login state, channel and app
 * ids, and calls coming up from the game's scripts. Every other call gets an empty default, so a
 * channel overrides only the ones it uses. The lifecycle hooks take the same arguments as the
 * Activity callbacks of the same names, which X3DGameActivity hands on through PlatformHelper.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * The platform SDK that PlatformHelper forwards the game's calls to. A channel implements the
 * abstract calls; the others do nothing, or answer "" or false, unless the channel overrides them.
 */
public abstract class IQdSDKAbstract {
    public abstract void _Qdinit(Activity activity);

    public abstract void _QdopenLogin();

    public void _QdpreOpenLogin() {
    }

    public void _QdopenYYBLogin(int initType) {
    }

    public abstract boolean _QdisSdkQuit();

    /**
     * The Runnable travels with the quit request; whether and when it runs is up to the channel
     * that implements this.
     */
    public abstract void _QddoSdkQuit(Runnable runnable);

    public void _QdonResume() {
    }

    public void _QdonPause() {
    }

    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void _QdshowDialog(String type, String data) {
    }

    public abstract void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid, String platformUserId,
                                    String platformUserName, String serverName, String moneyName, float exchange, String roleName,
                                    String extra, String ext1, String ext2, String ext3);

    public abstract void _QdopenUserPanel();

    public void _QdQQVPlus() {
    }

    public abstract void _QdSendStatistic(String key, String strExtra);

    public abstract void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId, String platformUserName,
                                        String serverName, String roleName, int roleLevel, String extra);

    public void _Qdlogin(String type, String json, String szPasswd, Object obj) {
    }

    public abstract void _Qdlogout(String param);

    public void _QdonStart() {
    }

    public void _QdonStop() {
    }

    public void _QdonRestart() {
    }

    public void _QdonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void _QdonNewIntent(Intent intent) {
    }

    public void _QdonDestory() {
    }

    public void _Qdexit() {
    }

    public abstract int _QdgetLoginState(String szVal);

    /**
     * Each default answer in this class is an empty string, never null, so a channel that skips
     * these still gives callers a usable value.
     */
    public String _QdgetError(String param) {
        return "";
    }

    public String _QdGetAntiAddiction() {
        return "";
    }

    public abstract String _QdgetChannelId();

    public abstract String _QdgetPlatformAppId();

    public void _QdplayAnimation() {
    }

    public abstract void _QdCallSdkFuncFromLua(int code, String param1, int param2);

    public String _QdCheckNotification() {
        return "";
    }

    public void _QdOpenNotification() {
    }

    public void _QdOpenGuideWebview(String url) {
    }

    public String _QdIsCheckPushOpen() {
        return "";
    }

    public String _QdIsCheckPushNew() {
        return "";
    }

    public void _QdOpenWebus(Map<String, Object> data) {
    }
}
