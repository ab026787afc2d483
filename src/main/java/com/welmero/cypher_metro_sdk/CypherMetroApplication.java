/*
 * Sets up the Facebook and VK SDKs once, when the app process starts and before any activity runs,
 * and registers a VK token-expiry handler that only logs. This runs only if the host app names
 * this class as its application class in its manifest.
 */
package com.welmero.cypher_metro_sdk;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKTokenExpiredHandler;

/**
 * 配置Facebook和VK SDK初始化的类
 */
public class CypherMetroApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MetroTAG","CypherMetroApplication-->"+"onCreate");
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        VK.initialize(getApplicationContext());
        VK.addTokenExpiredHandler(vkTokenExpiredHandler);
    }

    private VKTokenExpiredHandler vkTokenExpiredHandler = new VKTokenExpiredHandler() {
        @Override
        public void onTokenExpired() {
            Log.d("MetroTAG","addTokenExpiredHandler-->"+"onTokenExpired");
        }
    };
}
