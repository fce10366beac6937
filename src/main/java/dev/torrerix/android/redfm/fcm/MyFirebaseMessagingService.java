/*
 * Handles Firebase Cloud Messaging events: device-token refreshes and incoming messages. A new
 * token is stored in SignInPreferences. When a user id is also stored, the token is sent to the
 * backend through an asynchronous Retrofit call whose outcome is only logged. Incoming data
 * messages branch on whether a non-empty "payload" entry exists. Both branches build an Intent to
 * ActivitySplashScreen carrying "PAYLOAD_MESSAGE" and "Notification_Message" extras and pass it to
 * NotificationUtils, titled with the app name. A notification section is logged but never
 * displayed by this code.
 */
package dev.torrerix.android.redfm.fcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySplashScreen;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.NotificationUtils;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.UpdateDeviceTokenPojo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = "Red_FM_FbMsgService";

    public MyFirebaseMessagingService() {
    }

    /**
     * A new token replaces the stored one that sign-in and the sections call send, and a
     * signed-in user's backend gets it at once.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SignInPreferences.update_devicetoken(this, token);
        String userId = SignInPreferences.getUserId(this);
        // With no signed-in user the new token is still kept locally, but nothing is sent.
        if (userId == null) {
            return;
        }
        RetrofitApis api = ServiceGenerator.createService(RetrofitApis.class);
        // The first argument names the backend action, and the stored ARN token goes along with
        // the user id and new token; enqueue runs off the calling thread and calls back later.
        api.updateDeviceToken("updateDeviceToken", userId, token, SignInPreferences.getArnToken(this))
                .enqueue(new Callback<UpdateDeviceTokenPojo>() {
                    @Override
                    public void onResponse(Call<UpdateDeviceTokenPojo> call, Response<UpdateDeviceTokenPojo> response) {
                        UpdateDeviceTokenPojo body = response.body();
                        // A null body, as with an error status or an unparsable reply, logs the
                        // HTTP status code instead of the server message.
                        LogUtil.i(TAG, "updateDeviceToken : " + (body == null ? response.code() : body.getMessage()));
                    }

                    @Override
                    public void onFailure(Call<UpdateDeviceTokenPojo> call, Throwable t) {
                        LogUtil.e(TAG, "updateDeviceToken failed : " + t);
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.i(TAG, "Notification data received");
        if (remoteMessage.getNotification() != null) {
            String notificationBody = remoteMessage.getNotification().getBody();
            LogUtil.i(TAG, "Notification Body: " + notificationBody);
        }
        // Only the data map leads to a shown notification, so a message carrying just a
        // notification section produces nothing here beyond the log line.
        if (remoteMessage.getData().size() > 0) {
            // Any exception while reading the map or routing it is logged and swallowed, so one
            // malformed message cannot crash the service.
            try {
                Map<String, String> data = remoteMessage.getData();
                LogUtil.i(TAG, "Notification : " + data.toString());
                String payLoad = data.get("payload");
                // TextUtils.isEmpty is true for both a missing key (null) and "", so either sends
                // the message down the message-only path.
                if (TextUtils.isEmpty(payLoad)) {
                    handleMessageOnlyNotification(data.get("message"));
                } else {
                    handleDataMessageNotification(data.get("message"), payLoad);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "Exception : " + e.getMessage());
            }
        }
    }

    /**
     * The "message" entry becomes the notification text and a separate extra, while the raw
     * payload travels in "PAYLOAD_MESSAGE"; the timestamp is an empty string.
     */
    private void handleDataMessageNotification(String title, String payLoadMsg) {
        LogUtil.i(TAG, "Notification JSON :" + "\n" + payLoadMsg);
        try {
            Intent intent = new Intent(getApplicationContext(), ActivitySplashScreen.class);
            intent.putExtra("PAYLOAD_MESSAGE", payLoadMsg);
            intent.putExtra("Notification_Message", title);
            showNotificationMessage(getApplicationContext(), getString(R.string.app_name), title, "", intent);
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * The single message fills both extras and the notification text; the timestamp is passed as
     * one space rather than "".
     */
    private void handleMessageOnlyNotification(String message) {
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

    /**
     * Builds a fresh NotificationUtils on every call; nothing is cached between messages.
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        NotificationUtils notificationUtils = new NotificationUtils(context);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }
}
