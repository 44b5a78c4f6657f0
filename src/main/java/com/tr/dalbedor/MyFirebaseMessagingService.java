package com.tr.dalbedor;

import android.content.Context;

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
        if (messageBody != null && messageBody.get("userName") != null && !messageBody.get("userName").equals("")) {
            displayNotification(this, messageBody);
        }
    }

    protected void displayNotification(Context context, Map<String, String> messageBody) {
        try {
            SimpleDateFormat inSdf = new SimpleDateFormat("dHHmmss");
            Integer notificationId = Integer.valueOf(inSdf.format(new Date()));
            String title = messageBody.get("userName");
            String orderStatus = messageBody.get("message");
            String primaryUser = messageBody.get("primaryUser");
            String deviceName = messageBody.get("deviceName");
            String userId = messageBody.get("userId");
            String deviceId = messageBody.get("deviceId");
            String subTitle = messageBody.get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
