/*
 * Turns incoming push messages into system notifications. Each received message's data map goes to
 * sendNotification, which drops messages without a non-empty userName and passes the rest on.
 * displayNotification builds one notification from the map: userName is the title, message is the
 * text and data is the subtext. The notification id comes from the current time. On Android O and
 * later, a default-importance channel named "Orders" is registered under the same id the builder
 * uses.
 */
package com.tr.dalbedor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sendNotification(remoteMessage.getData());
    }

    private void sendNotification(Map<String, String> messageBody) {
        // Messages with no userName, or an empty one, produce no notification.
        if (messageBody != null && messageBody.get("userName") != null && !messageBody.get("userName").equals("")) {
            displayNotification(this, messageBody);
        }
    }

    protected void displayNotification(Context context, Map<String, String> messageBody) {
        try {
            // The pattern gives day of month without padding, then two digits each for hour,
            // minute and second, so every value fits in an int.
            SimpleDateFormat inSdf = new SimpleDateFormat("dHHmmss");
            // For example, the 5th at 14:03:09 gives "5140309", which is id 5140309. Two messages
            // in the same second get the same id, so the later one replaces the earlier. Ids
            // repeat from month to month.
            Integer notificationId = Integer.valueOf(inSdf.format(new Date()));
            String title = messageBody.get("userName");
            String orderStatus = messageBody.get("message");
            String primaryUser = messageBody.get("primaryUser");
            String deviceName = messageBody.get("deviceName");
            String userId = messageBody.get("userId");
            String deviceId = messageBody.get("deviceId");
            String subTitle = messageBody.get("data");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O, so the channel is registered there
            // only; older versions ignore the channel id passed to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                manager.createNotificationChannel(new NotificationChannel(TAG, "Orders", NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(notificationId, new NotificationCompat.Builder(context, TAG).setSmallIcon(R.drawable.logo)
                    .setContentTitle(title).setContentText(orderStatus).setSubText(subTitle).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
