/*
 * Builds and posts one notification per push message on the messages channel.
 * showNotificationMessage drops empty messages and derives an id from the clock. It wraps the
 * caller's intent in a pending intent with that id as its request code, makes sure the channel
 * exists and then posts. getTimeMilliSec turns the message's time stamp into the time the
 * notification shows, falling back to the current clock.
 */
package dev.torrerix.android.redfm.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseUtil;

/**
 * Posts the notifications of push messages. Tapping one opens the intent the message came
 * with. Messages use their own channel, so they alert with the default importance while the
 * player's channel stays silent.
 */
public class NotificationUtils {

    private final String TAG = "Red_FM_NotificationUtils";
    private static final String NOTIFICATION_CHANNEL_ID = "red_fm_channel_messages";

    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * Shows title and message. timeStamp is the time of the message in epoch milliseconds;
     * a blank or unreadable one means now. Each message gets its own notification id and
     * request code, so earlier notifications keep their own extras.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        if (TextUtils.isEmpty(message)) {
            LogUtil.i(TAG, "Notification message is empty, nothing shown");
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // Masking with Integer.MAX_VALUE keeps the low 31 bits of the clock, so the id is never
        // negative; a clock whose low 31 bits read 5 gives id 5.
        int notificationId = (int) (System.currentTimeMillis() & Integer.MAX_VALUE);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP brings an
        // existing instance of the target activity to the top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is the mutability flag that Android 12 and later require; UPDATE_CURRENT
        // replaces the extras of a pending intent matching the same request code.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist only from Android 8; creating one that already exists keeps the
        // importance the user set for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    mContext.getString(R.string.notification_channel_messages),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.new_launcher)
                .setLargeIcon(BaseUtil.getInstance().drawableToBitmap(
                        ContextCompat.getDrawable(mContext, R.mipmap.new_launcher)))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(getTimeMilliSec(timeStamp))
                .setShowWhen(true)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled())
            LogUtil.i(TAG, "Notifications are disabled for the app, message not shown: " + message);
        notificationManager.notify(notificationId, notification);
        LogUtil.d(TAG, "Notification " + notificationId + " posted: " + message);
    }

    private long getTimeMilliSec(String timeStamp) {
        if (timeStamp != null && !timeStamp.trim().isEmpty()) {
            try {
                // Only whole milliseconds parse; text such as "1.5e12" or a date string falls to
                // the catch and then to now.
                return Long.parseLong(timeStamp.trim());
            } catch (NumberFormatException e) {
                LogUtil.d(TAG, "Unreadable time stamp: " + timeStamp);
            }
        }
        return System.currentTimeMillis();
    }
}
