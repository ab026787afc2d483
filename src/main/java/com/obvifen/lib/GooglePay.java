/*
 * Runs Google Play in-app purchases for consumable products and reports each finished purchase to
 * a game server. pay connects the billing client, gets product details (cached per id) and opens
 * the purchase dialog, tagging the purchase with the game order and product ids. Purchases from
 * onPurchasesUpdated or queryPurchasesAsync are each handled on a new thread. The thread builds a
 * parameter map and consumes the purchase. Only after a successful consume is the map sent to
 * payUrl and a payment event logged. The singleton, the static client and the fields set by the
 * last pay call are shared across these paths.
 */
package com.obvifen.lib;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvifen.platform.PlatformSdkLogEvent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePay implements PurchasesUpdatedListener {
    /**
     * initGooglePay registers this static reference, not the receiver, as the purchase listener.
     * Callers should therefore obtain the object through getInstance.
     */
    public static GooglePay sInstance;
    private static String TAG = "GoogleSDK_PAY";
    private Activity mActivity;
    /**
     * Static, so one client outlives instances. It is built only when null in initGooglePay and
     * ended by reset or onDestroy.
     */
    private static BillingClient billingClient;
    /**
     * Details keyed by SKU, filled by successful detail queries. An entry is never replaced, and a
     * cached id lets pay open the dialog without querying again.
     */
    private Map<String,SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * These three come from the most recent pay call and are read when a consume finishes. A
     * purchase found by queryPurchasesAsync before any pay call is logged with price 0 and empty
     * server and role ids.
     */
    private int mPrice = 0;
    private String mServerId = "";
    private String mRoleId = "";
    private String productId = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * pay overwrites this with its url argument, so this default only applies to purchases
     * delivered before the first pay call.
     */
    public String payUrl = "http://billing.example/api/charge/notify.php";

    public static GooglePay getInstance() {
        if(sInstance == null) {
            sInstance = new GooglePay();
        }
        return sInstance;
    }

    /**
     * Play calls this when a purchase flow ends. OK with a list handles each purchase on its own
     * thread. ITEM_ALREADY_OWNED re-queries owned purchases, so an unconsumed one is consumed and
     * delivered and the product can be bought again. All other codes, including OK with a null
     * list, are only logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        /**
         * responseCode OK = 0
         * USER_CANCELED = 1
         * SERVICE_UNAVAILABLE = 2
         * BILLING_UNAVAILABLE = 3
         * ITEM_UNAVAILABLE = 4
         * DEVELOPER_ERROR = 5
         * ERROR = 6
         * ITEM_ALREADY_OWNED = 7
         * ITEM_NOT_OWNED = 8
         */
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            // 支付成功
            Log.d(TAG,"支付成功");
            for (Purchase p : purchases) {
                // Token, original JSON and signature are URL-encoded here, and doRequest encodes
                // every value again. A '+' in the base64 signature becomes %2B here and %252B in
                // the request body.
                new Thread(() -> {
                    try {
                        String purchaseToken = p.getPurchaseToken();
                        String encodedPurchaseToken = URLEncoder.encode(purchaseToken, "UTF-8");

                        String originalJson = p.getOriginalJson();
                        String encodedOriginalJson = URLEncoder.encode(originalJson, "UTF-8");

                        String signature = p.getSignature();
                        String encodeSignature = URLEncoder.encode(signature, "UTF-8");

                        Map<String, String> param = new HashMap<>();
                        param.put("gameOrderId", p.getAccountIdentifiers().getObfuscatedAccountId()); //gameOrderId
                        param.put("googleOrderId", p.getOrderId()); //orderID
                        param.put("purchaseToken", encodedPurchaseToken);
                        param.put("developerPayload", p.getDeveloperPayload()); //string
                        param.put("originalJson", encodedOriginalJson);
                        param.put("packageName", p.getPackageName()); // String
                        param.put("signature", encodeSignature); //String
                        param.put("productId", p.getAccountIdentifiers().getObfuscatedProfileId()); // String
                        // Numbers become decimal strings. A null value put in this map, such as an
                        // absent order id, is skipped by doRequest instead of being sent.
                        param.put("purchaseState", p.getPurchaseState() + ""); // int
                        param.put("purchaseTime", p.getPurchaseTime() + ""); //Long
                        param.put("quantity", p.getQuantity() + ""); // int
                        param.put("hashCode", p.hashCode() + ""); // int
                        consumePurchase(encodedPurchaseToken, param);
                    } catch (Exception e) {
                        // A failure here only prints a trace. consumePurchase was not reached, so
                        // the purchase stays owned and a later queryPurchasesAsync handles it
                        // again.
                        e.printStackTrace();
                    }
                }).start();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d(TAG,"用户已经拥有该商品");
            queryPurchasesAsync();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG,"用户取消了支付");
        } else {
            // 支付出错
            Log.d(TAG,"支付出现错误" + " Code = "+ billingResult.getResponseCode());
        }
    }
    /**
     * Must run before initGooglePay and pay. The stored activity builds the billing client and
     * hosts the purchase dialog and payment log.
     */
    public void init(Activity activity){
        this.mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }
    public void initGooglePay(Activity act){
        // Builds the client once, with the singleton as listener. If it is not connected it
        // connects, and a successful setup ends in queryPurchasesAsync; if it is already connected
        // it queries at once. Either way, a purchase still owned from an earlier session is
        // consumed and delivered.
        Log.d(TAG,"初始化谷歌支付");
        // 创建一个对象付费客户端 只会在这里初始化一次
        if(billingClient == null){
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(sInstance)//第一步：注册PurchasesUpdatedListener，这是购买完成时的回调接口。
                    .enablePendingPurchases()
                    .build();
        }
        // 判断当前BillingClient客户端在google play服务中是否成功链接
        if (!billingClient.isReady()) {
            // 未连接则启动链接
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG,"startConnection------onBillingSetupFinished");
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        queryPurchasesAsync();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG,"startConnection------onBillingServiceDisconnected");
                }});
        } else {
            queryPurchasesAsync();
        }
    }

    /**
     * Requires initGooglePay to have built the client, since billingClient is used without a null
     * check. Clearing sInstance makes the next getInstance create a new object, while the static
     * client field keeps its ended client.
     */
    public static void reset(){
        billingClient.endConnection();
        sInstance = null;
    }
    public void pay(Activity act, String serverId, String roleId , String productId , String gameOrderId, int price, String url){
        Log.d(TAG,"支付开始");

        // Steps run in order: connect, store this order's context, then buy. Later consume
        // callbacks read the stored price, server and role.
        initGooglePay(act);
        payUrl = url;
        mPrice = price;
        mServerId = serverId;
        mRoleId = roleId;
        this.productId = productId;
        // A cached product opens the dialog straight away. Otherwise productId and "gas" are both
        // queried, and the first entry of the returned list is bought.
        if (skuDetailsMap.containsKey(productId)){
            Log.d(TAG,"已查询过该商品");
            doPurchase(skuDetailsMap.get(productId),gameOrderId);
        }else{
            //第二步：调用queryDetailsAsync() 查询商品信息
            List<String> list = new ArrayList<String>();
            list.add(productId);
            list.add("gas");
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(list).setType(BillingClient.SkuType.INAPP); // 设置查询商品和类型 (subs:订阅
            // 开始查询
            billingClient.querySkuDetailsAsync(builder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> list) {
                            Log.d(TAG,"onSkuDetailsResponse---resultCode:"+billingResult.getResponseCode()+", "+billingResult.getDebugMessage());
                            // Results are cached only on an OK code, but the purchase below is
                            // tried for any non-null list with entries. An empty list means
                            // neither queried id exists as an in-app product.
                            if(list!=null){
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    //获取商品详情成功
                                    for (SkuDetails skuDetail:list) {
                                        if(!skuDetailsMap.containsKey(skuDetail.getSku())){
                                            skuDetailsMap.put(skuDetail.getSku(),skuDetail);
                                        }
                                    }
                                }
                                Log.d(TAG,"list.size()="+list.size());
                                if (list.size() > 0) {
                                    Log.d(TAG,"商品查询成功");
                                    doPurchase(list.get(0),gameOrderId);
                                } else {
                                    //没有获取到商品
                                    Log.d(TAG,"该商品不存在");
                                }
                            }else{
                                Log.d(TAG,"商品列表为空");
                            }
                        }});
        }

    }

    private void doPurchase(SkuDetails skuDetails, String gameOrderId){
        //// 获取成功后 --> 构建BillingFlowParams的实例 --> 需要设置一个SkuDetails对象 然后打开付款窗口来付款
        //第三步：查询成功后调用launchBillingFlow() 启动Google Play付费对话框。
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails) // 设置SkuDetails对象
                .setObfuscatedAccountId(gameOrderId)
                .setObfuscatedProfileId(productId)
                .build();
        billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    /**
     * Lists in-app purchases the account still owns, meaning ones not yet consumed. Each goes
     * through the same encode, consume and deliver steps as onPurchasesUpdated, one thread per
     * purchase. Needs the client to be built, and non-OK results are ignored.
     */
    public void queryPurchasesAsync(){
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        //BillingResponseCode = OK =0，啥问题没有
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (int i = 0; i < list.size(); i++) {
                                Purchase p = list.get(i);
                                String sku = p.getSkus().get(0);
                                new Thread(() -> {
                                    try {
                                        String signature = p.getSignature();
                                        String encodedSignature = URLEncoder.encode(signature, "UTF-8");

                                        String purchaseToken = p.getPurchaseToken();
                                        String encodedPurchaseToken = URLEncoder.encode(purchaseToken, "UTF-8");

                                        String originalJson = p.getOriginalJson();
                                        String encodedOriginalJson = URLEncoder.encode(originalJson, "UTF-8");

                                        // The map is identical to the one onPurchasesUpdated
                                        // builds, so the server cannot tell which path delivered a
                                        // purchase.
                                        Map<String, String> param = new HashMap<>();
                                        param.put("gameOrderId", p.getAccountIdentifiers().getObfuscatedAccountId()); //gameOrderId
                                        param.put("googleOrderId", p.getOrderId()); //orderID
                                        param.put("purchaseToken", encodedPurchaseToken);
                                        param.put("developerPayload", p.getDeveloperPayload()); //string
                                        param.put("originalJson", encodedOriginalJson);
                                        param.put("packageName", p.getPackageName()); // String
                                        param.put("signature", encodedSignature); //String
                                        param.put("productId", p.getAccountIdentifiers().getObfuscatedProfileId()); // String
                                        param.put("purchaseState", p.getPurchaseState() + ""); // int
                                        param.put("purchaseTime", p.getPurchaseTime() + ""); //Long
                                        param.put("quantity", p.getQuantity() + ""); // int
                                        param.put("hashCode", p.hashCode() + ""); // int
                                        consumePurchase(encodedPurchaseToken, param);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }).start();
                            }
                        }
                        //还可以查询用户订阅的商品和订阅的状态
                    }
                });
    }

    /**
     * Consuming lets the product be bought again. Delivery happens only in the OK branch of the
     * callback, so a failed consume sends nothing and leaves the purchase for the next query.
     */
    private void consumePurchase(String purchaseToken,Map<String,String> params) {
        Log.d(TAG,"开始消耗订单");
        // 第四步：消耗或者确认购买（不消耗会自动结算没法完成第二次支付）
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        ConsumeResponseListener listener = (billingResult, s) -> {
            Log.d(TAG,"onConsumeResponse-------responseCode=" + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // 消耗成功的订单
                Log.d(TAG,"订单消耗成功，发起发货请求" + " sid=" + mServerId + ", rid=" + mRoleId + ", price=" + mPrice + ", productId=" + params.get("productId") + ", gameOrderId=" + params.get("gameOrderId"));

                //上传给服务器
                doRequest(payUrl, params);
                // The server, role and price come from the latest pay call, while the product and
                // order ids come from this purchase's own map.
                PlatformSdkLogEvent.logEventPayment(mActivity, mServerId, mRoleId, mPrice, params.get("productId"), params.get("gameOrderId"));
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Sends every entry with a non-null key and value as UTF-8 URL-encoded key=value pairs joined
     * by '&'. Returns the response body for status 200, or an empty string for any other status or
     * for an exception.
     */
    private String doRequest(String payUrl, Map<String, String> params) {
        URL url = null;
        HttpURLConnection connection = null;
        String resp = "";
        try {
            url = new URL(payUrl);
            connection = (HttpURLConnection) url.openConnection();
            // 设置请求连接超时
            connection.setConnectTimeout(30 * 1000);
            // 设置读取超时
            connection.setReadTimeout(30 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //参数
            StringBuilder builder = new StringBuilder();
            // Pairs follow HashMap order, which is unspecified.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null && entry.getKey() != null) {
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    builder.append("=");
                    builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    builder.append("&");
                }
            }

            // Drops the trailing '&'. For example, {a=1, b="x y"} gives a=1&b=x+y in some order.
            // An empty map sends an empty body.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            Log.d(TAG, "发货url -> " + payUrl);
            Log.d(TAG, "发货数据 -> " + builder.toString());
            // After URL encoding the text is plain ASCII, so the platform's default charset gives
            // the same bytes.
            byte[] data = builder.toString().getBytes();
            OutputStream outputStream = connection.getOutputStream();

            outputStream.write(data);
            outputStream.flush();
            outputStream.close();

            int responseCode = connection.getResponseCode();
            Log.d(TAG, "发货状态码 -> " + responseCode);
            // Only a 200 body is read. readLine strips line endings, so a body of "success" plus a
            // newline still matches the check below.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is,
                        "utf-8"));
                StringBuffer bufferData = new StringBuffer();
                String temp;
                while ((temp = br.readLine()) != null) {
                    bufferData.append(temp);
                }
                resp = bufferData.toString();
                Log.d(TAG, "发货数据体 -> " + resp);
                br.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "发货失败 " + e.getMessage());
            Log.i(TAG, "发货失败 " + Arrays.toString(e.getStackTrace()));
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }

        // The result only chooses a log line. consumePurchase ignores the return value, and the
        // purchase is already consumed, so queryPurchasesAsync will not send it again.
        if (resp.equals("success")) {
            Log.d(TAG, "通知游戏发货成功");
        }else {
            Log.d(TAG, "发货失败" + resp);
        }

        return resp;
    }


    /**
     * 必须配置在Activity对应的生命周期中。
     */
    public void onResume(){
        // Returns quietly if the client was never built or is not connected. Otherwise it
        // re-queries owned purchases, so one finished while the app was away gets consumed and
        // delivered.
        if(billingClient == null) {
            Log.d(TAG,"GooglePay.onResume()::billingClient is null");
            return;
        }
        if(!billingClient.isReady()){
            Log.d(TAG,"GooglePay.onResume()::billingClient.isReady()==false");
            return;
        }
        Log.d(TAG,"GooglePay.onResume()::queryPurchasesAsync();");
        queryPurchasesAsync();
    }

    private void toast(String message){
        // Needs init to have stored an activity.
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    public void onDestroy() {
        // Ends the connection only when it is ready, so calling this with no client, or after a
        // disconnect, does nothing.
        if(billingClient != null && billingClient.isReady()){
            billingClient.endConnection();
        }
    }

}
