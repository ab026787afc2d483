/*
 * Holds SDK-wide settings in two places. The per-provider switches live in memory on one shared
 * instance and reset when the process restarts. The last successful login type is stored in the
 * "sdkconfig" shared preferences and survives restarts. CypherMetro sets the switches in init and
 * reads them to forward activity results; the sign-in helpers write the login type, and
 * CypherMetro reads it to pick the auto-login provider.
 */
package com.welmero.cypher_metro_sdk.config;

import android.app.Activity;
import android.content.Context;

public class SdkConfig {

    /**
     * Request code the Google helper passes to startActivityForResult and then matches in its
     * onActivityResult.
     */
    public static int GOOGLE_SIGN_IN = 101;

    //switch
    private boolean SWITCH_GOOGLE = false;
    private boolean SWITCH_FB = false;
    private boolean SWITCH_VK = false;


    //last type
    public static final int TYPE_GOOGLE = 1;
    public static final int TYPE_FACEBOOK = 2;
    public static final int TYPE_VK = 3;



    private static SdkConfig sInstance;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        if (sInstance == null) {
            sInstance = new SdkConfig();
        }
        return sInstance;
    }

    public boolean isSWITCH_GOOGLE() {
        return SWITCH_GOOGLE;
    }

    public void setSWITCH_GOOGLE(boolean SWITCH_GOOGLE) {
        this.SWITCH_GOOGLE = SWITCH_GOOGLE;
    }

    public boolean isSWITCH_FB() {
        return SWITCH_FB;
    }

    public void setSWITCH_FB(boolean SWITCH_FB) {
        this.SWITCH_FB = SWITCH_FB;
    }

    public boolean isSWITCH_VK() {
        return SWITCH_VK;
    }

    public void setSWITCH_VK(boolean SWITCH_VK) {
        this.SWITCH_VK = SWITCH_VK;
    }

    public int getLastLoginType(Activity activity){
        // Returns -1 when no type has been stored, the same value logout writes, so callers cannot
        // tell "never logged in" from "logged out".
        return activity.getSharedPreferences("sdkconfig", Context.MODE_PRIVATE).getInt("last_login_type", -1);
    }

    public void setLastLoginType(Activity activity, int last_login_type) {
        activity.getSharedPreferences("sdkconfig", Context.MODE_PRIVATE).edit().putInt("last_login_type", last_login_type).apply();
    }
}
