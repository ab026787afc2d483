/*
 * Sets up process-wide services as the application starts, before any activity: AppsFlyer
 * attribution is configured and started with a listener that only logs its outcomes, then the
 * Facebook SDK and the XLogHandler log collector are initialised.
 */
package com.obvifen.x3dgame;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.obvifen.platform.XLogHandler;

import java.util.Map;

public class ShareApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
        // start just below depends on the dev key and listener registered here, so this init call
        // has to come first.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, this);
        AppsFlyerLib.getInstance().start(this);


        //Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());

        // 初始化日志收集句柄
        XLogHandler.getInstance().init(this, "channel_sdk", "channel_logs");
    }

    private static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static String TAG = "GoogleSDK";
    /**
     * An instance field, so it is already assigned when onCreate passes it to init; each of its
     * four callbacks only writes a debug log under TAG.
     */
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener(){
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {

            Log.d(TAG, "AppsFlyerConversionListener::onConversionDataSuccess");
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            Log.d(TAG, "AppsFlyerConversionListener::onConversionDataFail::error=" + errorMessage);

        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {

            Log.d(TAG, "AppsFlyerConversionListener::onAppOpenAttribution");
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            Log.d(TAG, "AppsFlyerConversionListener::onAttributionFailure::error=" + errorMessage);
        }
    };
}
