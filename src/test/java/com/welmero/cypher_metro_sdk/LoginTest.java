/*
 * Drives each login provider end to end. The game's openLogin call shows a dialog, a button click
 * starts the provider's sign-in screen, and the test answers that screen through Robolectric's
 * shadow of the activity. It then checks what the game's script received, the login type SdkConfig
 * stored, and that ids and tokens stay out of other logs. Every test starts MainActivity and keeps
 * it in activity before using the helpers. The restart cases use restartApp, which drops the app's
 * singletons but keeps the providers' sessions, to check that logout still works afterwards.
 */
package com.welmero.cypher_metro_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.finger.cbctj.R;
import com.obvifen.platform.LoginFailDialog;
import com.obvifen.x3dgame.AppTestBase;
import com.obvifen.x3dgame.MainActivity;
import com.obvifen.x3dgame.PlatformHelper;
import com.obvifen.x3dgame.PlatformInterfaceManager;
import com.welmero.cypher_metro_sdk.config.SdkConfig;
import com.welmero.cypher_metro_sdk.sdk.inf.ICallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LoginTest extends AppTestBase {
    /**
     * The running MainActivity; signIn and storedType read it, so each test reassigns it after
     * every start or restart to point at the live one.
     */
    private MainActivity activity;

    private Dialog openLoginDialog() {
        PlatformHelper.openLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here, rather than on a later click, when openLogin showed no dialog, as happens
        // when a login type is already stored.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps a login button and answers the sign-in screen it started with the given result. */
    private void signIn(int buttonId, int resultCode, Intent result) {
        openLoginDialog().findViewById(buttonId).performClick();
        // The click must have started a screen for result; this takes the oldest one not yet
        // taken.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric matches the intent to its request code and calls the activity's
        // onActivityResult with the given code and data.
        shadowOf(activity).receiveResult(screen.intent, resultCode, result);
    }

    private int storedType() {
        // Gives -1 when nothing is stored, as after a logout or a login-type reset.
        return SdkConfig.getInstance().getLastLoginType(activity);
    }

    /** Whether the value was written to the log anywhere but in what the game's script receives. */
    private static boolean logged(String value) {
        // The Unity tag is left out because the script is meant to get the token in its OpenLogin
        // payload; every other tag is searched.
        return ShadowLog.getLogs().stream().anyMatch(item -> !"Unity".equals(item.tag) && item.msg.contains(value));
    }

    @Test
    public void loginDialogShowsTheEnabledProviders() {
        activity = startMainActivity();
        View dialog = openLoginDialog().getWindow().getDecorView();
        assertTrue(isShown(dialog, R.id.ll_lg_google));
        assertTrue(isShown(dialog, R.id.ll_lg_fb));
        assertFalse(isShown(dialog, R.id.ll_lg_vk));

        // The game's activity is recreated: the dialog is built on the new one.
        controller.pause().stop().destroy();
        activity = startMainActivity();
        // Dialog.getContext gives a wrapper around the activity, so its base context is the one
        // compared, by identity.
        assertSame(activity, ((ContextWrapper) openLoginDialog().getContext()).getBaseContext());
    }

    @Test
    public void googleLoginReachesTheScriptAndLogoutClearsIt() throws Exception {
        activity = startMainActivity();
        signIn(R.id.ll_lg_google, Activity.RESULT_OK, new Intent().putExtra("id", "g-42").putExtra("idToken", "id-token"));

        // One JSON argument is built from the id and idToken extras, with keys in alphabetical
        // order; the match is on the exact string, so key order matters.
        assertEquals(Collections.singletonList("OpenLogin({\"id\":\"g-42\",\"token\":\"id-token\",\"type\":\"google\"})"), scriptCalls());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(SdkConfig.TYPE_GOOGLE, storedType());
        assertFalse(logged("id-token") || logged("g-42"));

        // Google keeps the account across a restart of the app, and logout still ends it.
        activity = restartApp();
        PlatformHelper.logout("");
        // The logout takes effect even though the account dates from before the restart; the
        // Facebook test expects 2 logout success under the same tag.
        assertTrue(logs("GoogleSDK").contains("1 logout success"));
        assertEquals(-1, storedType());
        // With the type cleared, openLogin shows the dialog again instead of logging in directly.
        openLoginDialog();
        PlatformHelper.logoutCallback();
        // Index 1, because the OpenLogin call from before the restart is still first in the log.
        assertEquals("logout(null)", scriptCalls().get(1));
    }

    @Test
    public void facebookLoginReachesTheScriptAndSwitchAccountLogsOut() throws Exception {
        activity = startMainActivity();
        // A cancelled Facebook screen sends nothing to the script and leaves the dialog open for
        // another try.
        signIn(R.id.ll_lg_fb, Activity.RESULT_CANCELED, null);
        assertTrue(scriptCalls().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        signIn(R.id.ll_lg_fb, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-7"));
        assertEquals(Collections.singletonList("OpenLogin({\"token\":\"fb-token\",\"type\":\"facebook\",\"userid\":\"fb-7\"})"), scriptCalls());
        assertEquals(SdkConfig.TYPE_FACEBOOK, storedType());

        // switchAccount both logs out, clearing the stored type, and shows the login dialog again.
        CypherMetro.getInstance().switchAccount(activity);
        assertTrue(logs("GoogleSDK").contains("2 logout success"));
        assertEquals(-1, storedType());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Facebook keeps the token across a restart of the app, and logout still ends it.
        signIn(R.id.ll_lg_fb, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-7"));
        activity = restartApp();
        PlatformHelper.logout("");
        // The same message twice: once from switchAccount and once from this logout after the
        // restart.
        assertEquals(2, Collections.frequency(logs("GoogleSDK"), "2 logout success"));
    }

    @Test
    public void vkLoginWhereTheAppEnablesVk() throws Exception {
        activity = startMainActivity();
        // The anonymous callback can only capture effectively final locals, so the Bundle is
        // passed out through an AtomicReference.
        AtomicReference<Bundle> login = new AtomicReference<>();
        List<String> outcomes = new ArrayList<>();
        ICallBack callBack = new ICallBack() {
            public void initSuccess(int code) {}
            public void initFailed(int code) {}
            public void loginSuccess(Bundle result) { login.set(result); }
            public void loginFailed(int code) { outcomes.add("login failed " + code); }
            public void logoutSuccess(int code) { outcomes.add("logout " + code); }
            public void logoutFailed(int code) {}
        };
        // Inits CypherMetro again with the third flag set and the test's own callback; after this
        // the VK button is shown.
        CypherMetro.getInstance().init(activity, false, false, true, callBack);
        assertTrue(isShown(openLoginDialog().getWindow().getDecorView(), R.id.ll_lg_vk));
        signIn(R.id.ll_lg_vk, Activity.RESULT_CANCELED, null);
        // A cancelled VK screen reaches the callback as loginFailed with code 3.
        assertEquals(Collections.singletonList("login failed 3"), outcomes);
        // user_id is passed as the int 31 and comes back in the Bundle as the string 31.
        signIn(R.id.ll_lg_vk, Activity.RESULT_OK, new Intent().putExtra("access_token", "vk-token").putExtra("user_id", 31));

        assertEquals("vk", login.get().getString("type"));
        assertEquals("vk-token", login.get().getString("token"));
        assertEquals("31", login.get().getString("userid"));
        assertEquals(SdkConfig.TYPE_VK, storedType());
        assertFalse(logged("vk-token"));

        // VK keeps the session across a restart of the app, and logout still ends it.
        activity = restartApp();
        // restartApp dropped CypherMetro's instance, so it is inited again with the same callback;
        // outcomes still holds the earlier entry, and the logout appends to it.
        CypherMetro.getInstance().init(activity, false, false, true, callBack);
        CypherMetro.getInstance().logout(activity);
        assertEquals(Arrays.asList("login failed 3", "logout 3"), outcomes);
    }

    @Test
    public void storedTypeLogsInDirectlyWithThatProvider() {
        activity = startMainActivity();
        // For each stored type, openLogin skips the dialog, shows that provider's auto-login toast
        // and starts its sign-in screen, named by the intent action; the screens are never
        // answered.
        int[] types = {SdkConfig.TYPE_GOOGLE, SdkConfig.TYPE_FACEBOOK, SdkConfig.TYPE_VK};
        int[] toasts = {R.string.auto_login_google, R.string.auto_login_fb, R.string.auto_login_vk};
        String[] screens = {"com.google.android.gms.auth.GOOGLE_SIGN_IN", "com.facebook.LOGIN", "com.vk.api.LOGIN"};
        for (int i = 0; i < types.length; i++) {
            SdkConfig.getInstance().setLastLoginType(activity, types[i]);
            PlatformHelper.openLogin();
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        }
        // No dialog was created in any of the three rounds.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedGoogleLoginOffersARetry() {
        activity = startMainActivity();
        // A cancelled Google screen opens a LoginFailDialog and sends nothing to the script.
        signIn(R.id.ll_lg_google, Activity.RESULT_CANCELED, null);
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail instanceof LoginFailDialog);
        assertTrue(scriptCalls().isEmpty());

        // Confirming closes the failure dialog and opens a fresh login dialog, a different object
        // from it.
        fail.findViewById(R.id.tv_confirm).performClick();
        assertFalse(fail.isShowing());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertNotSame(fail, retry);
        assertTrue(retry.isShowing());
    }

    @Test
    public void gameBridgeCallsReachThePlatformAndTheScript() {
        activity = startMainActivity();
        signIn(R.id.ll_lg_google, Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("idToken", "t"));
        // The bridge's RESET_LOGINTYPE call clears the Google type stored by the sign-in above.
        PlatformInterfaceManager.Instance().CallPlatformFunc("RESET_LOGINTYPE", "", null);
        assertEquals(-1, storedType());

        PlatformHelper.showExitDialog("bye");
        // Index 1, because the OpenLogin call is first; the exit text reaches the script as the
        // parameter.
        assertEquals("showExitDialog(bye)", scriptCalls().get(1));
    }

    @Test
    @Config(application = CypherMetroApplication.class)
    public void cypherMetroApplicationSetsUpFacebookAndVk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CypherMetroApplication);
        assertEquals(Arrays.asList("sdkInitialize com.finger.cbctj"), logs("FacebookSdk"));
        assertEquals(Arrays.asList("initialize com.finger.cbctj"), logs("VK"));
        assertEquals(Arrays.asList("activateApp com.finger.cbctj"), logs("AppEventsLogger"));
    }
}
