package dev.torrerix.android.redfm.fcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySplashScreen;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.NotificationUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = "Red_FM_FbMsgService";

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onNewToken(String token) {
        // The token is only passed to super; this override neither stores nor sends it.
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.i(TAG, "Notification data received");
        if (remoteMessage.getNotification() != null) {
            String notificationBody = remoteMessage.getNotification().getBody();
            LogUtil.i(TAG, "Notification Body: " + notificationBody);
        }
        // Only data messages raise a notification; a notification-only message is just logged.
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> data = remoteMessage.getData();
                LogUtil.i(TAG, "Notification : " + data.toString());
                String payLoad = data.get("payload");
                // TextUtils.isEmpty treats a missing and an empty payload alike, so both take the
                // message-only path, which also sends the message as the payload extra.
                if (TextUtils.isEmpty(payLoad)) {
                    handleDataMessageNotification1(data.get("message"));
                } else {
                    handleDataMessageNotification(data.get("message"), payLoad);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "Exception : " + e.getMessage());
            }
        }
    }

    private void handleDataMessageNotification(String title, String payLoadMsg) {
        LogUtil.i(TAG, "Notification JSON :" + "\n" + payLoadMsg);
        try {
            // Tapping the notification opens the splash screen with the payload and message in the
            // "PAYLOAD_MESSAGE" and "Notification_Message" extras.
            Intent intent = new Intent(getApplicationContext(), ActivitySplashScreen.class);
            intent.putExtra("PAYLOAD_MESSAGE", payLoadMsg);
            intent.putExtra("Notification_Message", title);
            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), title, "", intent);
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception: " + e.getMessage());
        }
    }

    private void handleDataMessageNotification1(String message) {
        LogUtil.i(TAG, "Notification Message :" + "\n" + message);
        try {
            Intent intent = new Intent(getApplicationContext(), ActivitySplashScreen.class);
            intent.putExtra("PAYLOAD_MESSAGE", message);
            intent.putExtra("Notification_Message", message);
            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), message, " ", intent);
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception: " + e.getMessage());
        }
    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        NotificationUtils notificationUtils = new NotificationUtils(context);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }
}
