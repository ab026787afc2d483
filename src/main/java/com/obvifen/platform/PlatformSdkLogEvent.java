/*
 * Reports first-open, registration, login and purchase events to both Firebase Analytics and
 * AppsFlyer. All methods share one static FirebaseAnalytics instance: initFirebase sets it, and
 * each event method creates it first if it is still null, so events work without an earlier init
 * call. Each method sends its event to Firebase as a Bundle, then to AppsFlyer as a map of
 * matching values. The AppsFlyer result is only written to the log.
 */
package com.obvifen.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class PlatformSdkLogEvent {

    /**
     * Sent as content_type to Firebase and as af_content_type to AppsFlyer with login and purchase
     * events.
     */
    private static final String CONTENT_TYPE = "Google";

    /**
     * Public and shared by every method; it stays null until initFirebase or the first event call.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    public static void initFirebase(Activity context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEventFirstOpen(final Activity context){
        logD("logEventFirstOpen");
        if (mFirebaseAnalytics == null) {
            initFirebase(context);
        }
        Bundle firstOpenEventBundle = new Bundle();

        // The first-open event carries no parameters on either service.
        mFirebaseAnalytics.logEvent("Firstopen", firstOpenEventBundle);

        // 参数Map
        HashMap<String, Object> eventValueMap = new HashMap<String, Object>();

        // appsflyer首次打开事件上报
        AppsFlyerLib.getInstance().logEvent(
                context,
                "Firstopen",
                eventValueMap,// 参数Map
                new AppsFlyerRequestListener() { // 是否成功打点回调函数
                    // 成功
                    @Override
                    public void onSuccess() {
                        // Results for first open and login go to logD, while registration and
                        // purchase results go through QdLog and so through XLog.
                        logD("AF_Event: Firstopen is reported!");
                    }

                    // 失败
                    @Override
                    public void onError(int i, String errorDesc) {
                        logD( "AF_Event: Firstopen failed to report, code=" + i + ", msg=" + errorDesc);
                    }
                }
        );
    }

    public static void logEventRegister(Activity context){
        logD("logEventRegister");

        if (mFirebaseAnalytics == null) {
            initFirebase(context);
        }

        Bundle loginEventBundle = new Bundle();

        mFirebaseAnalytics.logEvent("CompleteRegistration", loginEventBundle);

        // 参数Map
        HashMap<String, Object> eventValueMap = new HashMap<>();

        // appsflyer注册事件上报
        AppsFlyerLib.getInstance().logEvent(
                context,
                "CompleteRegistration",
                eventValueMap,// 参数Map
                new AppsFlyerRequestListener() { // 是否成功打点回调函数
                    // 成功
                    @Override
                    public void onSuccess() {
                        QdLog.d("AF_Event: CompleteRegistration is reported!");
                    }

                    // 失败
                    @Override
                    public void onError(int i, String errorDesc) {
                        QdLog.d("AF_Event: CompleteRegistration failed to report, code=" + i + ", msg=" + errorDesc);
                    }
                }
        );
    }

    public static void logEventLogin(Activity context, String server_id, String role_id){
        logD("logEventLogin: server_id="+server_id+", role_id="+role_id);

        if (mFirebaseAnalytics == null) {
            initFirebase(context);
        }
        Bundle loginEventBundle = new Bundle();
        loginEventBundle.putString("content_type", CONTENT_TYPE);
        loginEventBundle.putString("server_id", server_id);
        loginEventBundle.putString("role_id", role_id);
        mFirebaseAnalytics.logEvent("Login", loginEventBundle);

        // 参数Map
        Map<String, Object> eventValueMap = new HashMap<String, Object>();
        eventValueMap.put("af_content_type", CONTENT_TYPE);
        eventValueMap.put("server_id", server_id);
        eventValueMap.put("role_id", role_id);

        // appsflyer登录事件上报
        AppsFlyerLib.getInstance().logEvent(
                context,
                "Login",
                eventValueMap,// 参数Map
                new AppsFlyerRequestListener() { // 是否成功打点回调函数
                    // 成功
                    @Override
                    public void onSuccess() {
                        logD("AF_Event: Login is reported!");
                    }

                    // 失败
                    @Override
                    public void onError(int i, String errorDesc) {
                        logD("AF_Event: Login failed to report, code=" + i + ", msg=" + errorDesc);
                    }
                }
        );
    }

    public static void logEventPayment(Activity context, String server_id, String role_id, int price, String product_id, String orderId){
        logD("logEventPayment: server_id="+server_id+", role_id="+role_id+", price="+price+", product_id="+product_id+", order="+orderId);

        // An empty order id drops the whole event before anything is reported; a null order id
        // does not match and still goes through.
        if ("".equals(orderId))
            return;

        if (mFirebaseAnalytics == null)
            initFirebase(context);

        Bundle paymentEventBundle = new Bundle();
        paymentEventBundle.putString("content_type", CONTENT_TYPE);
        paymentEventBundle.putString("server_id", server_id);
        paymentEventBundle.putString("role_id", role_id);
        // Firebase gets the price as text, while the AppsFlyer map below gets it as an Integer,
        // e.g. 30 becomes "30" here and 30 there.
        paymentEventBundle.putString("revenue", String.valueOf(price));
        paymentEventBundle.putString("orderid", orderId);
        paymentEventBundle.putString("product_id", product_id);
        // Currency is fixed to TWD for both services, whatever the product.
        paymentEventBundle.putString("currency", "TWD");
        mFirebaseAnalytics.logEvent("Purchase", paymentEventBundle);

        // 参数Map
        Map<String, Object> eventValueMap = new HashMap<>();
        eventValueMap.put("af_content_type", CONTENT_TYPE);
        eventValueMap.put("server_id", server_id);
        eventValueMap.put("role_id", role_id);
        // The same price is sent as both revenue and price.
        eventValueMap.put("af_revenue", price);
        eventValueMap.put("af_price", price);
        eventValueMap.put("af_order_id", orderId);
        eventValueMap.put("product_id", product_id);
        eventValueMap.put("af_currency", "TWD");

        // appsflyer支付事件上报
        AppsFlyerLib.getInstance().logEvent(
                context,
                "Purchase",
                eventValueMap,// 参数Map
                new AppsFlyerRequestListener() { // 是否成功打点回调函数
                    // 成功
                    @Override
                    public void onSuccess() {
                        QdLog.d("AF_Event Purchase id reported!" );
                    }

                    // 失败
                    @Override
                    public void onError(int i, String errorDesc) {
                        QdLog.d("AF_Event Purchase failed to report, code=" + i + ", msg=" + errorDesc);
                    }
                }
        );
    }

    /**
     * Logs under the PlatformSdkLogEvent tag through android.util.Log.
     */
    private static void logD(String msg) {
        Log.d("PlatformSdkLogEvent", msg);
    }
}
