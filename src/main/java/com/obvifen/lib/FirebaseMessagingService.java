/*
 * Receives Firebase Cloud Messaging callbacks and turns each incoming message that has a
 * notification body into a system notification that opens the main activity when tapped. onCreate
 * gets the notification manager and, on Android 8.0 and later, registers the default channel.
 * sendNotification later posts to that channel, so this setup must run before any message is
 * shown. New tokens, and tokens fetched through fetchToken, are only logged. Notification ids come
 * from one counter shared by every service instance in the process.
 */
package com.obvifen.lib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.finger.cbctj.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.obvifen.x3dgame.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = FirebaseMessagingService.class.getSimpleName();
    /** Each notification gets its own id, so one posted soon after another doesn't replace it. */
    private static final AtomicInteger sNotificationId = new AtomicInteger((int) System.currentTimeMillis());
    /**
     * Set in onCreate. sendNotification uses it without a null check.
     */
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG,"create service");
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel with an id that already exists does
        // not add a second one, so running this on every service start is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationChannel mChannel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Data-only messages stop here after logging. A notification payload with a null body is
        // also dropped, so sendNotification can assume both the payload and its body are non-null.
        Log.i(TAG, "data: " + message.getData());
        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.i(TAG, "Message Notification Body: " + message.getNotification().getBody());
            if(message.getNotification().getBody()!=null){
                sendNotification(message);
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        Log.i(TAG, "Refreshed token: " + s);
    }

    private void sendNotification(RemoteMessage notification) {
        String title = notification.getNotification().getTitle();
        String content = notification.getNotification().getBody();
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing main activity to the front instead of stacking a new copy
        // above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with no extras means every notification shares one immutable pending
        // intent. Each tap only reopens the activity and carries nothing about the message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,i,PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int id = sNotificationId.getAndIncrement();
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this,channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        mNotificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Returns at once. The listener later logs either the failure's exception or the token, and
     * the token is neither stored nor sent anywhere.
     */
    public static void fetchToken(Context ctx){
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.i(TAG, "Fetching FCM registration token failed", task.getException());
                return;
            }
            String token = task.getResult();
            Log.i(TAG, "getToken firbase token :" + token);
        });
    }
}
