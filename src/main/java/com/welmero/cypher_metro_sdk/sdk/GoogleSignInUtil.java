/*
 * Wraps Google sign-in. init builds a client that asks for the email and an ID token for the
 * configured server client id. login starts Google's sign-in activity with request code
 * GOOGLE_SIGN_IN, and onActivityResult turns the matching result into a bundle for the host's
 * ICallBack. isLogin tracks whether an account is signed in, so logout calls signOut and reports
 * logoutSuccess only when one is. On success the helper also saves Google as the last login type
 * and hides the login dialog.
 */
package com.welmero.cypher_metro_sdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welmero.cypher_metro_sdk.R;
import com.welmero.cypher_metro_sdk.config.SdkConfig;
import com.welmero.cypher_metro_sdk.manager.ViewManager;
import com.welmero.cypher_metro_sdk.sdk.inf.ICallBack;

public class GoogleSignInUtil {

    private static GoogleSignInUtil sInstance;

    private String TAG = GoogleSignInUtil.class.getSimpleName();

    private GoogleSignInClient client;
    private GoogleSignInOptions gso;
    private GoogleSignInAccount account;

    private boolean isLogin = false;


    private GoogleSignInUtil() {

    }

    public static GoogleSignInUtil getInstance(){
        if (sInstance == null){
            sInstance = new GoogleSignInUtil();
        }
        return sInstance;
    }

    private ICallBack mCallBack;
    public void init(Activity activity, ICallBack call_back){
        mCallBack = call_back;
        // requestIdToken makes getIdToken return a token for that server client id, which the
        // bundle carries; without it the token would be null.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(activity.getString(R.string.google_server_client_id))
                .build();

        client = GoogleSignIn.getClient(activity, gso);
        // An account kept signed in from an earlier run counts as a login, so logout ends it.
        isLogin = GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    public void login(Activity activity){
        Log.d(TAG,"origin login");
        Intent signInIntent = client.getSignInIntent();
        activity.startActivityForResult(signInIntent, SdkConfig.GOOGLE_SIGN_IN);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        Log.d(TAG,"onActivityResult");
        // Results with other request codes pass through untouched, since CypherMetro forwards
        // results meant for any provider here.
        if (requestCode == SdkConfig.GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task,activity);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask,Activity activity) {

        Log.d(TAG,"handleSignInResult");
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which lands in
            // the catch below and reports loginFailed with TYPE_GOOGLE.
            account = completedTask.getResult(ApiException.class);
            String userid = account.getId();
            String token = account.getIdToken();
            //do login success
            Bundle bundle = new Bundle();
            bundle.putString("type","google");
            bundle.putString("id",userid);
            bundle.putString("token",token);
            Log.d("MetroTAG","origin data: "+bundle.keySet());
            // The success steps run only when init set a callback. With none, the result is logged
            // and dropped, and neither isLogin nor the saved login type changes.
            if (mCallBack != null){

                isLogin = true;
                // The next login call resumes with Google.
                SdkConfig.getInstance().setLastLoginType(activity,SdkConfig.TYPE_GOOGLE);
                mCallBack.loginSuccess(bundle);

                //隐藏dialog
                ViewManager.getInstance(activity).hideLoginView();
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MetroTAG","exc: "+e.getMessage());
            // The ApiException status code indicates the detailed failure reason.
            mCallBack.loginFailed(SdkConfig.TYPE_GOOGLE);
        }
    }

    public void logout(){
        if (client != null){
            if (isLogin){
                // signOut runs asynchronously: isLogin stays true until the task completes, and
                // logoutSuccess fires on completion whether or not sign-out succeeded. By then
                // CypherMetro.logout has already reset the saved login type.
                client.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d(TAG,"signOut");
                        isLogin = false;
                        mCallBack.logoutSuccess(SdkConfig.TYPE_GOOGLE);
                    }
                });
            }
        }
    }

    /**
     * Reflects the last known state: set in init from the stored account, set after a successful
     * sign-in, and cleared once signOut completes.
     */
    public boolean isLogin() {
        return isLogin;
    }
}
