/*
 * Wraps VK login. init starts the VK SDK, reads the app's certificate fingerprints and counts any
 * stored session as logged in. login opens VK authorization for the wall and photos scopes.
 * onActivityResult hands results to the VK SDK, whose callback reports success or failure to the
 * host's ICallBack. On success the helper saves VK as the last login type and hides the login
 * dialog; logout ends the session and reports logoutSuccess.
 */
package com.welmero.cypher_metro_sdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welmero.cypher_metro_sdk.config.SdkConfig;
import com.welmero.cypher_metro_sdk.manager.ViewManager;
import com.welmero.cypher_metro_sdk.sdk.inf.ICallBack;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKTokenExpiredHandler;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;
import com.vk.api.sdk.utils.VKUtils;

import java.util.Arrays;

public class VkSignInUtil {

    private static VkSignInUtil sInstance;

    private String TAG = VkSignInUtil.class.getSimpleName();

    private String[] fingerprints;
    private boolean isLogin = false;


    private VkSignInUtil() {

    }

    public static VkSignInUtil getInstance() {
        if (sInstance == null) {
            sInstance = new VkSignInUtil();
        }
        return sInstance;
    }

    private ICallBack mCallBack;

    public void init(Activity activity, ICallBack iCallBack) {
        mCallBack = iCallBack;

        VK.initialize(activity);
        fingerprints = VKUtils.getCertificateFingerprint(activity, activity.getPackageName());
        // VK keeps its session across restarts, so one kept from an earlier run counts as a login.
        isLogin = VK.isLoggedIn();
    }

    public void login(Activity activity) {
        VK.login(activity, Arrays.asList(VKScope.WALL, VKScope.PHOTOS));
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // The VK SDK decides from the request code whether the result is its own authorization.
        // The activity parameter is final so the anonymous callback can use it.
        VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLoginFailed(VKAuthException authException) {
                // User didn't pass authorization
                Log.d("MetroTAG", "error code: "+authException.getAuthError());
                // Covers any failed authorization: the VK error is only logged, and the host
                // receives just TYPE_VK.
                mCallBack.loginFailed(SdkConfig.TYPE_VK);
            }

            @Override
            public void onLogin(VKAccessToken vkAccessToken) {
                // User passed authorization
                Bundle bundle = new Bundle();
                bundle.putString("type","vk");
                bundle.putString("token",vkAccessToken.getAccessToken());
                // The user id is turned into text with String.valueOf, so every bundle value is a
                // string, as in the other helpers.
                bundle.putString("userid",String.valueOf(vkAccessToken.getUserId()));
                Log.d("MetroTAG","origin data: "+bundle.keySet());
                isLogin = true;
                // The next login call resumes with VK.
                SdkConfig.getInstance().setLastLoginType(activity,SdkConfig.TYPE_VK);
                mCallBack.loginSuccess(bundle);
                //隐藏dialog
                ViewManager.getInstance(activity).hideLoginView();
            }
        });
    }

    public void logout() {
        // Skipped unless VK holds a session, from a login in this process or kept from an earlier
        // run, so logoutSuccess fires only once per session.
        if (!isLogin) return;
        VK.logout();
        isLogin = false;
        mCallBack.logoutSuccess(SdkConfig.TYPE_VK);
    }

    private void vkExecute(){
        VK.addTokenExpiredHandler(new VKTokenExpiredHandler() {
            @Override
            public void onTokenExpired() {

            }
        });
    }
}
