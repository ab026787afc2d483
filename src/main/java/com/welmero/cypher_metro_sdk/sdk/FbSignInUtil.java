/*
 * Wraps Facebook login. init creates the callback manager and registers one callback that turns a
 * login result into a bundle for the host's ICallBack. login opens Facebook's login screen, and
 * onActivityResult passes activity results back so that callback fires. isLogin tracks whether a
 * Facebook session exists, so logout signs out and reports only when one does. On success the
 * helper also saves Facebook as the last login type and hides the login dialog.
 */
package com.welmero.cypher_metro_sdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welmero.cypher_metro_sdk.config.SdkConfig;
import com.welmero.cypher_metro_sdk.manager.ViewManager;
import com.welmero.cypher_metro_sdk.sdk.inf.ICallBack;

import java.util.Arrays;

public class FbSignInUtil {

    private static FbSignInUtil sInstance;

    private String TAG = FbSignInUtil.class.getSimpleName();

    /**
     * Created in init and used by onActivityResult, so init must run before any result is
     * forwarded here.
     */
    CallbackManager callbackManager;

    private boolean isLogin = false;


    private FbSignInUtil() {

    }

    public static FbSignInUtil getInstance(){
        if (sInstance == null){
            sInstance = new FbSignInUtil();
        }
        return sInstance;
    }

    private ICallBack mCallBack;
    /**
     * The success callback keeps this activity to save the login type and to look up the dialog.
     * The dialog it hides is therefore the one built for this activity.
     */
    public void init(final Activity activity, ICallBack iCallBack){
        mCallBack = iCallBack;

        callbackManager = CallbackManager.Factory.create();
        // Facebook keeps its token across restarts, so one kept from an earlier run counts as a
        // login.
        isLogin = AccessToken.getCurrentAccessToken() != null;

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG,loginResult.toString());

                isLogin = true;
                // The next login call resumes with Facebook.
                SdkConfig.getInstance().setLastLoginType(activity,SdkConfig.TYPE_FACEBOOK);
                // The bundle keys are type, userid and token, all strings; the Google helper puts
                // its user id under "id" instead of "userid".
                Bundle bundle = new Bundle();
                bundle.putString("type","facebook");
                bundle.putString("userid",loginResult.getAccessToken().getUserId());
                bundle.putString("token",loginResult.getAccessToken().getToken());
                mCallBack.loginSuccess(bundle);

                //隐藏dialog
                ViewManager.getInstance(activity).hideLoginView();
            }

            // Cancel and error are logged and reported as a failed Facebook login.
            @Override
            public void onCancel() {
                Log.d(TAG,"oncancel");
                mCallBack.loginFailed(SdkConfig.TYPE_FACEBOOK);
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("onError",exception.toString());
                mCallBack.loginFailed(SdkConfig.TYPE_FACEBOOK);
            }
        });
    }

    public void login(Activity activity) {
        // Only the public_profile permission is requested. The outcome arrives through the
        // callback registered in init, once onActivityResult forwards the result.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public void logout() {
        // Skipped when init never ran or Facebook holds no session, so no logoutSuccess is sent
        // then.
        if (callbackManager != null){
            if (isLogin) {
                LoginManager.getInstance().logOut();
                isLogin = false;
                mCallBack.logoutSuccess(SdkConfig.TYPE_FACEBOOK);
            }
        }
    }

    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
        // Hands every forwarded result to Facebook's callback manager, which acts only on the
        // login requests Facebook started.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
