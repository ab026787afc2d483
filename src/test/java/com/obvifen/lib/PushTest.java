/*
 * Checks the push service and the token fetch. A received message posts a notification only when
 * it has both a title and a body; it goes on the channel created with the service and opens the
 * main activity. A new token is logged, and starting the game fetches a token only when the Play
 * services package is installed.
 */
package com.obvifen.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.finger.cbctj.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.obvifen.x3dgame.AppTestBase;
import com.obvifen.x3dgame.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class PushTest extends AppTestBase {
    private static final String TAG = "FirebaseMessagingService";

    @Test
    public void messageWithABodyPostsANotificationThatOpensTheGame() {
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = service.getString(R.string.default_notification_channel_id);
        // Creating the service registers the default notification channel.
        assertNotNull(manager.getNotificationChannel(channelId));

        // A data-only message and a title-only message post nothing, so the count stays at zero.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("k", "v"), null, null));
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Only a title", null));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Event", "The arena opens"));
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Event", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The arena opens", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(channelId, posted.getChannelId());
        // The posted notification uses the launcher icon, and its content intent is aimed at the
        // main activity.
        assertEquals(R.mipmap.ic_launcher, posted.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onNewToken("new-token");
        assertTrue(logs(TAG).contains("Refreshed token: new-token"));
    }

    @Test
    public void tokenIsFetchedOnlyWithPlayServices() {
        startMainActivity();
        // Without the Play services package, startup logs no getToken line.
        assertTrue(logs(TAG).stream().noneMatch(m -> m.startsWith("getToken")));

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // After the package is installed, starting again makes startup fetch the token and log it;
        // the expected line repeats the log text exactly as written.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        startMainActivity();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(logs(TAG).contains("getToken firbase token :" + token));
    }
}
