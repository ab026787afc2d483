/*
 * Routes the host app's login actions to the Google, Facebook and VK helpers and records which of
 * them were turned on. init must run first: it sets up each chosen helper with the shared callback
 * and sets that provider's switch in SdkConfig. onActivityResult later forwards activity results
 * only to helpers whose switch is set. login reads the provider saved by the last successful
 * sign-in and starts it again, or shows the login dialog when none is saved; logout and
 * switchAccount clear that saved choice.
 */
package com.welmero.cypher_metro_sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.welmero.cypher_metro_sdk.config.SdkConfig;
import com.welmero.cypher_metro_sdk.manager.ViewManager;
import com.welmero.cypher_metro_sdk.sdk.FbSignInUtil;
import com.welmero.cypher_metro_sdk.sdk.GoogleSignInUtil;
import com.welmero.cypher_metro_sdk.sdk.VkSignInUtil;
import com.welmero.cypher_metro_sdk.sdk.inf.ICallBack;

public class CypherMetro {

    private static CypherMetro sInstance;

    /**
     * Creates the single instance lazily on the first call; the null check has no locking, so
     * every caller shares whichever instance that call made.
     */
    public static CypherMetro getInstance(){
        if (sInstance == null){
            sInstance = new CypherMetro();
        }
        return sInstance;
    }

    private CypherMetro() {

    }

    /**
     * Each flag is handled on its own, so any mix of providers can be set up. A flag passed as
     * false leaves its switch unchanged, so a switch turned on by an earlier call stays on.
     */
    public void init(Activity activity, boolean google, boolean fb, boolean vk, final ICallBack iCallBack){
        if (google){
            GoogleSignInUtil.getInstance().init(activity,iCallBack);
            SdkConfig.getInstance().setSWITCH_GOOGLE(true);
        }
        if (fb){
            FbSignInUtil.getInstance().init(activity,iCallBack);
            SdkConfig.getInstance().setSWITCH_FB(true);
        }
        if (vk){
            VkSignInUtil.getInstance().init(activity,iCallBack);
            SdkConfig.getInstance().setSWITCH_VK(true);
        }
    }

    /**
     * login 自动登录逻辑
     */
    public void login(Activity activity){
        // The saved type is -1 when nothing was stored or after logout, and that falls to the
        // default branch. For example, a stored 2 (TYPE_FACEBOOK) starts the Facebook flow and
        // shows the Facebook auto-login toast.
        int lastLoginType = SdkConfig.getInstance().getLastLoginType(activity);
        switch (lastLoginType)
        {
            case SdkConfig.TYPE_GOOGLE:
                GoogleSignInUtil.getInstance().login(activity);
                toast(activity,activity.getString(R.string.auto_login_google));
                break;
            case SdkConfig.TYPE_FACEBOOK:
                FbSignInUtil.getInstance().login(activity);
                toast(activity,activity.getString(R.string.auto_login_fb));
                break;
            case SdkConfig.TYPE_VK:
                VkSignInUtil.getInstance().login(activity);
                toast(activity,activity.getString(R.string.auto_login_vk));
                break;
            default:
                //没有上次登录记录，显示登录界面
                ViewManager.getInstance(activity).showLoginView();
                break;
        }
    }

    public void googleLogin(Activity activity){
        GoogleSignInUtil.getInstance().login(activity);
    }

    public void facebookLogin(Activity activity) {
        FbSignInUtil.getInstance().login(activity);
    }

    /**
     * Asks every helper to log out, whichever one is in use; each helper checks its own login flag
     * and skips when it holds no session. The saved type is then reset to -1, so the next login
     * call shows the dialog.
     */
    public void logout(Activity activity){
        GoogleSignInUtil.getInstance().logout();
        FbSignInUtil.getInstance().logout();
        VkSignInUtil.getInstance().logout();
        SdkConfig.getInstance().setLastLoginType(activity,-1);
    }

    /**
     * Logging out first clears the saved type, so the dialog shown here asks the user to choose
     * again instead of resuming automatically.
     */
    public void switchAccount(Activity activity) {
        logout(activity);
        ViewManager.getInstance(activity).showLoginView();
    }

    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
        // Only helpers whose switch init set receive the result. Google also filters on its own
        // request code, while Facebook and VK hand the result to their SDKs.
        if (SdkConfig.getInstance().isSWITCH_GOOGLE()) GoogleSignInUtil.getInstance().onActivityResult(activity,requestCode,resultCode,data);
        if (SdkConfig.getInstance().isSWITCH_FB()) FbSignInUtil.getInstance().onActivityResult(activity,requestCode,resultCode,data);
        if (SdkConfig.getInstance().isSWITCH_VK()) VkSignInUtil.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    private void toast(Activity activity,String str){
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
    }

}
