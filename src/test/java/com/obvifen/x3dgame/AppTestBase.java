package com.obvifen.x3dgame;

import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric keeps the app's static fields from one test to the next; each test starts with the
 * singletons cleared, as a new process would, and with no sign-in kept by the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Pairs of class name and static field name. A renamed class or field fails every test here,
     * with ClassNotFoundException or NoSuchFieldException.
     */
    private static final String[][] SINGLETONS = {
            {"com.welmero.cypher_metro_sdk.CypherMetro", "sInstance"},
            {"com.welmero.cypher_metro_sdk.config.SdkConfig", "sInstance"},
            {"com.welmero.cypher_metro_sdk.sdk.GoogleSignInUtil", "sInstance"},
            {"com.welmero.cypher_metro_sdk.sdk.FbSignInUtil", "sInstance"},
            {"com.welmero.cypher_metro_sdk.sdk.VkSignInUtil", "sInstance"},
            {"com.welmero.cypher_metro_sdk.manager.ViewManager", "sInstance"},
            {"com.obvifen.lib.GooglePay", "sInstance"},
            {"com.obvifen.lib.GooglePay", "billingClient"},
            {"com.obvifen.x3dgame.PlatformHelper", "mSdk"},
            {"com.obvifen.base_lib.Unity3DHelper", "progressDialog"},
    };
    /** The sign-ins that the services keep across a restart of the app. */
    private static final String[][] SESSIONS = {
            {"com.google.android.gms.auth.api.signin.GoogleSignIn", "sLastAccount"},
            {"com.facebook.AccessToken", "sCurrentAccessToken"},
            {"com.vk.api.sdk.VK", "sToken"},
    };

    protected ActivityController<MainActivity> controller;

    private static void clear(String[][] fields) throws Exception {
        for (String[] classAndField : fields) {
            Field field = Class.forName(classAndField[0]).getDeclaredField(classAndField[1]);
            field.setAccessible(true);
            // Needs a static, non-final field of a reference type; a final field makes set() throw
            // IllegalAccessException.
            field.set(null, null);
        }
    }

    @Before
    public void clearSingletons() throws Exception {
        clear(SINGLETONS);
        clear(SESSIONS);
    }

    /** Starts the app again as a new process: its singletons go, the services' sign-ins stay. */
    protected MainActivity restartApp() throws Exception {
        clear(SINGLETONS);
        return startMainActivity();
    }

    /** Starts MainActivity as Android does: create, start, resume. */
    protected MainActivity startMainActivity() {
        // controller is replaced on each call, so it always refers to the newest activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** The messages logged under a tag so far, oldest first. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the game's script has received, as "function(param)" entries. */
    protected static List<String> scriptCalls() {
        List<String> calls = new ArrayList<>();
        for (String message : logs("Unity")) {
            // Keeps what follows the first '.': "X.OpenLogin(a)" gives "OpenLogin(a)"; a message
            // with no '.' stays whole, as indexOf returns -1.
            calls.add(message.substring(message.indexOf('.') + 1));
        }
        return calls;
    }

    /** Waits up to ten seconds for a background thread's log message that contains the text. */
    protected static boolean awaitLog(String tag, String text) throws InterruptedException {
        // 100 tries, 100 ms apart, is about ten seconds. Each try rereads the whole log, so a
        // message from before the call also counts.
        for (int i = 0; i < 100; i++) {
            for (String message : logs(tag)) {
                if (message.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    protected static boolean isShown(View root, int id) {
        // A missing id gives null from findViewById, and this then throws NullPointerException.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
