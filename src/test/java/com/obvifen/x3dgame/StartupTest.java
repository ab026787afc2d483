/*
 * Checks the two states of the PlatformHelper facade. Before MainActivity has started, its calls
 * return fixed fallbacks and reach neither Firebase analytics nor the game script. Once the
 * activity has started, they answer from the initialised SDK, with the configured login switches
 * and a single first-open event. AppTestBase clears the app's singletons first, so each test
 * begins uninitialised.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welmero.cypher_metro_sdk.config.SdkConfig;

import org.junit.Test;

public class StartupTest extends AppTestBase {
    /**
     * The fallback text that several getters return before the SDK is initialised.
     */
    private static final String NOT_INITED = "[FATAL ERROR] Platform SDK is not inited yet.";

    private static long firstOpenEvents() {
        // Counts rather than checks contains, so a repeated first-open event shows as 2 instead of
        // passing unseen.
        return logs("FirebaseAnalytics").stream().filter(m -> m.startsWith("Firstopen")).count();
    }

    @Test
    public void startInitsThePlatformSdk() {
        MainActivity activity = startMainActivity();

        // PlatformHelper answers through PlatformSdk, not with its before-init fallback.
        assertEquals(0, PlatformHelper.getLoginState(""));
        assertTrue(SdkConfig.getInstance().isSWITCH_GOOGLE());
        assertTrue(SdkConfig.getInstance().isSWITCH_FB());
        // Google and Facebook login are switched on in this app and VK is off.
        assertFalse(SdkConfig.getInstance().isSWITCH_VK());
        assertEquals(1, firstOpenEvents());
        assertTrue(logs("AppsFlyer").contains("Firstopen {}"));

        SdkConfig.getInstance().setLastLoginType(activity, SdkConfig.TYPE_GOOGLE);
        // The bridge call returns null and clears the stored login type, which then reads -1.
        assertNull(PlatformInterfaceManager.Instance().CallPlatformFunc("RESET_LOGINTYPE", "", null));
        assertEquals(-1, SdkConfig.getInstance().getLastLoginType(activity));

        // The first-open event goes out once per install, not on every start.
        startMainActivity();
        assertEquals(1, firstOpenEvents());
    }

    @Test
    public void facadeAnswersFallbacksBeforeInitThenThePlatformSdk() {
        // Before any activity has started, these calls must return without throwing and send
        // nothing to analytics or the script.
        PlatformHelper.openLogin();
        PlatformHelper.logout("");
        PlatformHelper.openPay(1, 2, 3, 4, 5, 6, "", "", "", "", 1f, "", "", "", "", "");
        PlatformHelper.sendSDKStatistic("51", "");
        // Before init the login state is -3 and after it 0; getError goes from the fallback text
        // to empty, and the channel id from empty to null.
        assertEquals(-3, PlatformHelper.getLoginState(""));
        assertEquals(NOT_INITED, PlatformHelper.getError(""));
        assertEquals(NOT_INITED, PlatformHelper.getPlatformAppId());
        assertEquals(NOT_INITED, PlatformHelper.callIsCheckPushOpen());
        assertEquals("", PlatformHelper.getChannelId());
        assertEquals("", PlatformHelper.getAnti_Addiction());
        assertFalse(PlatformHelper.isSdkExit());
        assertTrue(logs("FirebaseAnalytics").isEmpty());
        assertTrue(scriptCalls().isEmpty());

        // Starting the activity in the same process is enough to move the facade from its
        // fallbacks to the SDK.
        startMainActivity();
        assertEquals("", PlatformHelper.getError(""));
        assertNull(PlatformHelper.getPlatformAppId());
        assertEquals("", PlatformHelper.callIsCheckPushOpen());
        assertNull(PlatformHelper.getChannelId());
        assertEquals(0, PlatformHelper.getLoginState(""));
        assertFalse(PlatformHelper.isSdkExit());
    }
}
