/*
 * Exercises the Google Play purchase path end to end against a local HTTP server at /notify.
 * openPay drives the billing flow, a successful purchase is posted to the server as a form body,
 * and Purchase events go to the analytics logs. Other tests cover purchases left unconsumed, which
 * are delivered when billing connects or the activity resumes, the statistic events, and the md5
 * and user-id helpers.
 */
package com.obvifen.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.obvifen.platform.PlatformSdk;
import com.obvifen.x3dgame.AppTestBase;
import com.obvifen.x3dgame.MainActivity;
import com.obvifen.x3dgame.PlatformHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PaymentTest extends AppTestBase {
    private HttpServer server;
    private String notifyUrl;
    private final BlockingQueue<String> deliveries = new LinkedBlockingQueue<>();

    /** The game's server: takes each delivery request and answers "success". */
    @Before
    public void startNotifyServer() throws Exception {
        // Port 0 lets the system pick a free port, and notifyUrl is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notify", exchange -> {
            // Each request body is queued, so a test reads deliveries in arrival order and with a
            // timeout.
            deliveries.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // 7 is the byte length of "success", which is written next.
            exchange.sendResponseHeaders(200, 7);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("success".getBytes(UTF_8));
            }
        });
        server.start();
        notifyUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/notify";
    }

    @After
    public void stopNotifyServer() {
        server.stop(0);
    }

    /**
     * Only the game order id, the product id and the notify URL vary. The fixed price 600, server
     * 11 and role 22 reappear as revenue, server_id and role_id in the reports checked below.
     */
    private static void openPay(String gameOrderId, String productId, String url) {
        PlatformHelper.openPay(1, 1, 600, 4, 11, 22, "user", "name", "server", "gem", 1f, "role",
                gameOrderId, productId, "", url);
    }

    private Map<String, String> nextDelivery() throws Exception {
        // Waits up to 10 seconds for a delivery, then splits the form body on & and each pair on
        // its first =, URL-decoding the values.
        String body = deliveries.poll(10, SECONDS);
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        return params;
    }

    private static long events(String tag, String name) {
        // Counts only the messages that begin with the event name followed by a space.
        return logs(tag).stream().filter(m -> m.startsWith(name + " ")).count();
    }

    /** A purchase that Play has charged but the game never consumed, as after a crash. */
    private static void ownUnconsumedPurchase(Activity activity, String sku, String gameOrderId) {
        // This client's listener ignores results, so the purchase goes through Play but is never
        // consumed or delivered here.
        BillingClient client = BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult result) { }
            public void onBillingServiceDisconnected() { }
        });
        // approveNextPurchase makes the next billing flow succeed; without it the flow ends
        // cancelled, as the first test shows.
        BillingClient.approveNextPurchase();
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType("inapp").build(),
                (result, details) -> client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setSkuDetails(details.get(0)).setObfuscatedAccountId(gameOrderId).setObfuscatedProfileId(sku).build()));
    }

    @Test
    public void unpaidPurchaseDeliversNothing() throws Exception {
        startMainActivity();
        openPay("order-1", "gem_60", notifyUrl);
        // Nothing was approved, so the flow is cancelled: the cancel message is logged, nothing
        // reaches the server within a second, and no Purchase event is sent.
        assertTrue(logs("GoogleSDK_PAY").contains("用户取消了支付"));
        assertEquals(null, deliveries.poll(1, SECONDS));
        assertEquals(0, events("FirebaseAnalytics", "Purchase"));
    }

    @Test
    public void paidPurchaseIsConsumedDeliveredAndReported() throws Exception {
        startMainActivity();
        BillingClient.approveNextPurchase();
        openPay("order-1", "gem_60", notifyUrl);

        Map<String, String> delivery = nextDelivery();
        assertEquals("order-1", delivery.get("gameOrderId"));
        assertEquals("gem_60", delivery.get("productId"));
        assertEquals("com.finger.cbctj", delivery.get("packageName"));
        // Besides the game's ids, the delivery carries Play's 32-digit hex token, its GPA. order
        // id and a non-empty signature.
        assertTrue(delivery.get("purchaseToken").matches("[0-9a-f]{32}"));
        assertTrue(delivery.get("googleOrderId").startsWith("GPA."));
        assertFalse(delivery.get("signature").isEmpty());
        assertTrue(awaitLog("FirebaseAnalytics", "Purchase {content_type=Google, currency=TWD, orderid=order-1, "
                + "product_id=gem_60, revenue=600, role_id=22, server_id=11}"));
        assertTrue(awaitLog("AppsFlyer", "Purchase {af_content_type=Google, af_currency=TWD, af_order_id=order-1, "
                + "af_price=600, af_revenue=600, product_id=gem_60, role_id=22, server_id=11}"));

        // A payment without the game's order id is still delivered, but not reported.
        BillingClient.approveNextPurchase();
        openPay("", "gem_120", notifyUrl);
        assertEquals("gem_120", nextDelivery().get("productId"));
        // The empty order id still shows up in the platform log line, while both Purchase counts
        // stay at one from the first payment.
        assertTrue(awaitLog("PlatformSdkLogEvent", "product_id=gem_120, order="));
        assertEquals(1, events("FirebaseAnalytics", "Purchase"));
        assertEquals(1, events("AppsFlyer", "Purchase"));
    }

    @Test
    public void unfinishedPurchasesAreDeliveredOnConnectAndOnResume() throws Exception {
        MainActivity activity = startMainActivity();
        // The URL is set on GooglePay directly because no openPay call supplies it in this test.
        GooglePay.getInstance().payUrl = notifyUrl;
        ownUnconsumedPurchase(activity, "gem_300", "order-9");
        // Statistic 50 is the Login event, and after this call the first unconsumed purchase is
        // delivered.
        PlatformHelper.sendSDKStatistic("50", "{}");
        assertEquals("order-9", nextDelivery().get("gameOrderId"));

        ownUnconsumedPurchase(activity, "gem_500", "order-10");
        // A pause and resume delivers the second unconsumed purchase.
        controller.pause().resume();
        assertEquals("order-10", nextDelivery().get("gameOrderId"));

        // Once the activity is destroyed, onResume finds the billing client not ready and only
        // logs that.
        controller.pause().stop().destroy();
        GooglePay.getInstance().onResume();
        assertTrue(logs("GoogleSDK_PAY").contains("GooglePay.onResume()::billingClient.isReady()==false"));
    }

    @Test
    public void statisticsSendTheirEvents() {
        startMainActivity();
        PlatformHelper.sendSDKStatistic("50", "{\"EVENT_PARAM_SERVER_ID\":\"s1\",\"EVENT_PARAM_ROLE_ID\":\"r1\"}");
        PlatformHelper.sendSDKStatistic("50", "{\"EVENT_PARAM_SERVER_ID\":\"s2\"}");
        PlatformHelper.sendSDKStatistic("51", "");
        PlatformHelper.sendSDKStatistic("60", "{}");

        // Firebase must hold exactly these three: the first-open event, one Login from the first
        // 50 with its server and role, and CompleteRegistration from 51. The second 50 and the 60
        // add nothing.
        assertEquals(Arrays.asList("Firstopen {}", "Login {content_type=Google, role_id=r1, server_id=s1}",
                "CompleteRegistration {}"), logs("FirebaseAnalytics"));
        // Only the last two AppsFlyer entries are compared, so entries logged before these calls
        // are not checked.
        List<String> appsFlyer = logs("AppsFlyer");
        assertEquals(Arrays.asList("Login {af_content_type=Google, role_id=r1, server_id=s1}", "CompleteRegistration {}"),
                appsFlyer.subList(appsFlyer.size() - 2, appsFlyer.size()));
    }

    @Test
    public void md5AndUserIds() {
        // An empty input gives an empty string rather than a digest, and "abc" gives its standard
        // MD5.
        assertEquals("", PlatformSdk.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PlatformSdk.md5("abc"));

        PlatformSdk sdk = new PlatformSdk(startMainActivity());
        // Each user id is 32 hex digits and differs from one call to the next.
        String first = sdk.createUserId();
        assertTrue(first.matches("[0-9a-f]{32}"));
        assertNotEquals(first, sdk.createUserId());
    }
}
