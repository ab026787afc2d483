// Stand-in for the AppsFlyer SDK: its servers can't be reached here, so each event is written to
// logcat (tag "AppsFlyer") and reported as sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private String mHost;
    private String mDevKey;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void setHost(String hostPrefix, String hostName) {
        mHost = hostPrefix.isEmpty() ? hostName : hostPrefix + "." + hostName;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        return this;
    }

    public void start(Context context) {
        Log.i("AppsFlyer", "start " + context.getPackageName() + " key=" + mDevKey + " host=" + mHost);
    }

    /**
     * Always reports success, unlike AppsFlyer, which may call onError.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Log.i("AppsFlyer", eventName + " " + new TreeMap<>(eventValues));
        listener.onSuccess();
    }
}
