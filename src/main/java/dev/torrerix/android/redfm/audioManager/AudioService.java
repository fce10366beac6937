/*
 * Runs radio playback as a foreground service. It shows a custom ongoing notification whose prev,
 * play/pause, next and close buttons send intents back to onStartCommand, which forwards them to
 * the shared ExoPlayerManager singleton. Bus events for PLAY, PAUSE and RESUME rebuild that
 * notification with the current playlist's title and the matching icon. Audio focus changes pause,
 * duck or resume the player, with isPlaying and lastKnownVolume carrying state from a loss to the
 * next gain. Most work is posted to handlers so it runs after the current callback returns, and
 * onDestroy undoes focus, receiver, bus subscription, player and notification.
 */
package dev.torrerix.android.redfm.audioManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.audioManager.Constants.ACTION;
import dev.torrerix.android.redfm.audioManager.Constants.NOTIFICATION_ID;
import dev.torrerix.android.redfm.base.BaseUtil;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.utilities.LogUtil;

import io.reactivex.functions.Consumer;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;
import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;
import rana.jatin.androiddevessentials.mediaPlayers.exo.Playlist;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceAction;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceEvent;

public class AudioService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Log tag passed to every LogUtil.d call in this service.
     */
    private final String TAG = "Red_FM_AudioService";

    /**
     * Returned from every onBind; its getService hands bound clients this very instance, so it
     * only works for clients in the same process.
     */
    private final IBinder musicBind = new MusicBinder();

    private NotificationManager notificationManager;

    /**
     * Assigned inside the Runnable posted from onCreate, so it stays null until that Runnable
     * runs; onDestroy checks for null before abandoning focus.
     */
    private AudioManager mAudioManager;
    /**
     * Registered while the service lives: a manifest receiver does not get this broadcast.
     */
    private final BecomingNoisyReceiver becomingNoisyReceiver = new BecomingNoisyReceiver();
    /**
     * Handlers built with no Looper argument attach to the thread constructing the service, the
     * main thread, so their Runnables run there in posting order.
     */
    private Handler handlerOnStartCommand = new Handler();
    private Handler handlerShowNotification = new Handler();
    private Handler handlerOnCreate = new Handler();
    /**
     * Stream volume saved when ducking so the next gain can restore it; -1 means there is nothing
     * to restore.
     */
    int lastKnownVolume  = -1;
    /**
     * Whether the player was playing when focus was lost; a gain resumes playback only if it is
     * true, then clears it.
     */
    boolean isPlaying=false;


    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with unregisterReceiver in onDestroy; both must stay, since unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(becomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        handlerOnCreate.post(new Runnable() {
            @Override
            public void run() {
                // Puts the service in the foreground with a default title and the play icon before
                // any playlist is known; showNotification posts again, so the notification appears
                // on a later message.
                showNotification("Listen Red Fm", false, null);
                mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Requests lasting focus on the music stream; the result is not checked, and later
                // changes arrive in onAudioFocusChange.
                mAudioManager.requestAudioFocus(AudioService.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                subscribeAudioService();
            }
        });
    }



    private void subscribeAudioService() {
        // The cast assumes every object delivered to this subscriber is an AudioServiceEvent.
        // NEXT, PREV and RESET leave the notification as it is; onDestroy unregisters this service
        // from the same bus.
        RxBus.getInstance().subscribe(0, this, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                AudioServiceEvent event = (AudioServiceEvent) o;
                if (event.getAction()== AudioServiceAction.PLAY) {
                    Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                    // With no current playlist the event is ignored and the notification keeps its
                    // last title and icon.
                    if (playlist != null) {
                        showNotification(playlist.getTitle(), true, playlist.getThumbnail());
                    }
                } else if (event.getAction() == AudioServiceAction.PAUSE) {
                    Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                    if (playlist != null) {
                        // false selects the play icon, so a paused stream offers play.
                        showNotification(playlist.getTitle(), false, playlist.getThumbnail());
                    }

                } else if (event.getAction() == AudioServiceAction.NEXT || event.getAction() == AudioServiceAction.PREV) {
                } else if (event.getAction() == AudioServiceAction.RESUME) {
                    Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                    if (playlist != null) {
                        showNotification(playlist.getTitle(), true, playlist.getThumbnail());
                    }
                } else if (event.getAction() == AudioServiceAction.RESET) {
                }
            }
        });
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Defers the switch to a new Handler on the calling thread's looper, so it runs after this
        // callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        LogUtil.d(TAG, "AUDIOFOCUS_GAIN");

                        // Undoes ducking: a volume of 10 lowered to 4 on a can-duck loss is set
                        // back to 10 here.
                        if (lastKnownVolume > -1) {
                            try {
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastKnownVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            } catch (Exception e) {
                                //no need to do anything here
                            }
                            // Cleared whether or not the restore succeeded, so a later gain does
                            // not reapply an old value.
                            lastKnownVolume = -1;
                        }


                        // Resumes only if playback was running when focus was lost, so a stream
                        // the user paused stays paused.
                        if(isPlaying) {
                            ExoPlayerManager.getInstance().resumePlayer();
                        }
                        isPlaying=false;
                        break;

                    // Transient gains are only logged; the player state is left unchanged.
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        LogUtil.d(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                        break;

                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        LogUtil.d(TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // duck means to play at a lower volume
                        isPlaying = ExoPlayerManager.getInstance().isPlaying();
                        LogUtil.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        lastKnownVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Cuts the volume to 40 percent, truncated by the int cast: 10 becomes 4,
                        // 7 becomes 2 (from 2.8), and 1 becomes 0.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(0.4*lastKnownVolume), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Read before pausing, because after pausePlayer the player would report
                        // that it is not playing.
                        isPlaying = ExoPlayerManager.getInstance().isPlaying();
                        ExoPlayerManager.getInstance().pausePlayer();
                        LogUtil.d(TAG, "AUDIOFOCUS_LOSS");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Pause playback
                        isPlaying = ExoPlayerManager.getInstance().isPlaying();
                        LogUtil.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                        ExoPlayerManager.getInstance().pausePlayer();
                        break;
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder serves every bind call.
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleanup is posted so it runs after onUnbind returns; returning false means onRebind is
        // not called when clients bind again.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                cancelNotification();
                ExoPlayerManager.getInstance().releasePlayer();
                RxBus.getInstance().unregister(this);
            }
        });
        return false;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent comes when the system restarts this sticky service after killing it; it is
        // answered with START_STICKY again and no action.
        if (intent == null) {
            return START_STICKY;
        }
        handlerOnStartCommand.post(new Runnable() {
            @Override
            public void run() {
                String intentAction = intent.getAction();
                // The action string picks one Constants.ACTION value; an action matching none of
                // them does nothing.
                if (intent.getAction().equals(ACTION.STARTFOREGROUND_ACTION)) {
                    showNotification("Listen Red Fm", false, null);
                } else if (intentAction.equals(ACTION.PREV_ACTION)) {
                    ExoPlayerManager.getInstance().playPrev();
                } else if (intentAction.equals(ACTION.PLAY_ACTION)) {
                    // The single play button toggles, pausing if playing and resuming otherwise.
                    if (ExoPlayerManager.getInstance().isPlaying()) {
                        ExoPlayerManager.getInstance().pausePlayer();
                    } else {
                        ExoPlayerManager.getInstance().resumePlayer();
                    }
                } else if (intentAction.equals(ACTION.NEXT_ACTION)) {
                    ExoPlayerManager.getInstance().playNext();
                } else if (intentAction.equals(ACTION.STOPFOREGROUND_ACTION)) {
                    // Publishes an empty string under bus key 1 before leaving the foreground with
                    // its notification removed and stopping the service.
                    RxBus.getInstance().publish(1, "");
                    stopForeground(true);
                    stopSelf();
                }
            }
        });

        return START_STICKY;
    }

    public void cancelNotification() {
        // The manager is normally set by showNotification; if that has not run yet it is fetched
        // here before cancelling.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID.FOREGROUND_SERVICE);
        } else {
            LogUtil.d(TAG, "Notification manager is null");
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID.FOREGROUND_SERVICE);
        }
    }

    public void showNotification(final String songTitle, final boolean isPlay, final String url ) {
        // The whole build is posted, so it runs after the caller returns and after any earlier
        // posted builds.
        handlerShowNotification.post(new Runnable() {
            @Override
            public void run() {
                String packageName = getPackageName();
                // Collapsed and expanded layouts use the same view ids, so every button and text
                // is set on both.
                RemoteViews status_bar_view = new RemoteViews(packageName, R.layout.status_bar);
                RemoteViews expanded_status_bar_view = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

                Intent notificationIntent = new Intent(AudioService.this, MainActivity.class);
                notificationIntent.setAction(ACTION.MAIN_ACTION);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity back to the top
                // instead of stacking a new one.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent mainIntent = PendingIntent.getActivity(AudioService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

                Intent intent = new Intent(AudioService.this, AudioService.class);
                intent.setAction(ACTION.PREV_ACTION);
                // All four service intents use request code 0 but differ in action, so each gets
                // its own PendingIntent; two with the same action would share one.
                PendingIntent prevIntent = PendingIntent.getService(AudioService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                intent = new Intent(AudioService.this, AudioService.class);
                intent.setAction(ACTION.PLAY_ACTION);
                PendingIntent playIntent = PendingIntent.getService(AudioService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                intent = new Intent(AudioService.this, AudioService.class);
                intent.setAction(ACTION.NEXT_ACTION);
                PendingIntent nextIntent = PendingIntent.getService(AudioService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                Intent stopintent = new Intent(AudioService.this, AudioService.class);
                stopintent.setAction(ACTION.STOPFOREGROUND_ACTION);
                PendingIntent closeIntent = PendingIntent.getService(AudioService.this, 0, stopintent, PendingIntent.FLAG_IMMUTABLE);

                status_bar_view.setOnClickPendingIntent(R.id.status_bar_play, playIntent);
                expanded_status_bar_view.setOnClickPendingIntent(R.id.status_bar_play, playIntent);
                status_bar_view.setOnClickPendingIntent(R.id.status_bar_next, nextIntent);
                expanded_status_bar_view.setOnClickPendingIntent(R.id.status_bar_next, nextIntent);
                status_bar_view.setOnClickPendingIntent(R.id.status_bar_prev, prevIntent);
                expanded_status_bar_view.setOnClickPendingIntent(R.id.status_bar_prev, prevIntent);
                status_bar_view.setOnClickPendingIntent(R.id.status_bar_collapse, closeIntent);
                expanded_status_bar_view.setOnClickPendingIntent(R.id.status_bar_collapse, closeIntent);

                // Shows the play icon when not playing and the pause icon while playing, so the
                // button names the action a tap will take.
                if (!isPlay) {
                    status_bar_view.setImageViewResource(R.id.status_bar_play, R.drawable.play_red);
                    expanded_status_bar_view.setImageViewResource(R.id.status_bar_play, R.drawable.play_red);
                } else {
                    status_bar_view.setImageViewResource(R.id.status_bar_play, R.drawable.pause_red);
                    expanded_status_bar_view.setImageViewResource(R.id.status_bar_play, R.drawable.pause_red);
                }
                status_bar_view.setTextViewText(R.id.status_bar_track_name, songTitle);
                expanded_status_bar_view.setTextViewText(R.id.status_bar_track_name, songTitle);

                // The large icon always comes from the launcher mipmap drawable.
                Bitmap imageBitmap = BaseUtil.getInstance().drawableToBitmap(ContextCompat.getDrawable(AudioService.this, R.mipmap.new_launcher));
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                Notification status;
                //Since Android 8.0, notifications must have a notification channel.
                String NOTIFICATION_CHANNEL_ID = "red_fm_channel_01";
                // Channels exist from Android 8.0; creating the channel again with the same id on
                // each rebuild does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The user-visible name of the channel.
                    CharSequence name = "Red FM India";
                    // Low importance posts the notification without sound, and setOnlyAlertOnce
                    // keeps rebuilds from alerting again.
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

                    notificationManager.createNotificationChannel(mChannel);
                    status = new NotificationCompat.Builder(AudioService.this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.mipmap.new_launcher)
                            .setLargeIcon(imageBitmap)
                            .setCustomContentView(status_bar_view)
                            .setCustomBigContentView(expanded_status_bar_view)
                            .setContentIntent(mainIntent)
                            .setChannelId(NOTIFICATION_CHANNEL_ID)
                            .setOnlyAlertOnce(true)
                            .setOngoing(true)
                            .build();
                } else {
                    // Below Android 8.0 the builder ignores the channel id, so the same builder
                    // works on both branches.
                    status = new NotificationCompat.Builder(AudioService.this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.mipmap.new_launcher)
                            .setLargeIcon(imageBitmap)
                            .setCustomContentView(status_bar_view)
                            .setCustomBigContentView(expanded_status_bar_view)
                            .setContentIntent(mainIntent)
                            .setOngoing(true)
                            .setOnlyAlertOnce(true)
                            .build();

                }
                // Calling startForeground again with the same id replaces the existing
                // notification in place, so each rebuild updates it.
                startForeground(1, status);
            }
        });

    }



    @Override
    public void onDestroy() {
        // Teardown undoes what onCreate set up: focus, receiver, bus subscription, player and
        // notification.
        LogUtil.d(TAG, "Audio service destroyed");
        if(mAudioManager != null) {
            // Only abandoned if the posted setup in onCreate ran and obtained the manager.
            mAudioManager.abandonAudioFocus(this);
        }
        unregisterReceiver(becomingNoisyReceiver);
        RxBus.getInstance().unregister(this);
        ExoPlayerManager.getInstance().releasePlayer();
        // true removes the foreground notification along with leaving the foreground state.
        stopForeground(true);
        cancelNotification();
    }

    /**
     * Lets a bound client in the same process call methods such as showNotification directly.
     */
    public class MusicBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

}
