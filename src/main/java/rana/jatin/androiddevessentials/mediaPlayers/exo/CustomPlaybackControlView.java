/*
 * Renders playback controls that mirror a Player and the shuffle and repeat flags held by
 * ExoPlayerManager. Player callbacks, attaching and setPlayer all lead to updateAll, which
 * refreshes the buttons and then calls updateProgress; updateProgress posts itself again each
 * second while the view is attached and the player is neither idle nor ended, and detaching
 * cancels it. The seek bar counts steps from 0 to PROGRESS_BAR_MAX, converted to and from
 * milliseconds using the player's duration. The dragging flag keeps those refreshes from moving
 * the thumb while the user holds it.
 */
package rana.jatin.androiddevessentials.mediaPlayers.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Locale;

import dev.torrerix.android.redfm.R;

/**
 * The audio controls: play/pause, previous, next, shuffle, repeat and a seek bar with the position
 * and duration. The buttons go through ExoPlayerManager, so each action is also published on
 * RxBus for the notification and analytics; only seeking talks to the player directly.
 * <p>
 * positionDuration and trackDuration hold the current position and duration as "MM:SS" text
 * ("H:MM:SS" from one hour on); the app reads them when it reports playback to analytics.
 */
public class CustomPlaybackControlView extends FrameLayout {

    /**
     * Static, so every instance writes the same two strings and whichever refreshed last wins;
     * both read "00:00" until the first updateProgress runs.
     */
    public static String positionDuration = "00:00";
    public static String trackDuration = "00:00";

    /**
     * The bar has 1000 steps whatever the track length, so a 200 s track moves 200 ms per step.
     */
    private static final int PROGRESS_BAR_MAX = 1000;
    private static final long PROGRESS_UPDATE_INTERVAL_MS = 1000;

    private final ImageButton playButton;
    private final ImageButton pauseButton;
    private final ImageButton previousButton;
    private final ImageButton nextButton;
    private final ImageButton shuffleButton;
    private final ImageButton repeatButton;
    private final SeekBar seekBar;
    private final TextView positionView;
    private final TextView durationView;

    /**
     * One builder and formatter are reused for every time string; Util.getStringForTime returns a
     * new String, so each result stays valid after the next call.
     */
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.US);
    /**
     * State, play-when-ready and timeline changes can change the buttons and the duration, so they
     * refresh everything.
     */
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            updateAll();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updateAll();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            updateAll();
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition,
                                            int reason) {
            // A jump in position, such as a seek or a move to the next item, only needs the texts
            // and the seek bar redrawn.
            updateProgress();
        }
    };
    /**
     * One shared Runnable, so removeCallbacks can cancel exactly the refresh that is pending.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private Player player;
    /**
     * Kept so that updateAll applies the caller's choice again on every refresh; it starts
     * enabled.
     */
    private boolean nextEnabled = true;
    /**
     * True from touch start to release; while set, updateProgress leaves the position text and the
     * thumb to the user.
     */
    private boolean dragging;

    public CustomPlaybackControlView(Context context) {
        this(context, null);
    }

    public CustomPlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.exo_custom_playback_control, this);
        playButton = findViewById(R.id.exo_custom_play);
        pauseButton = findViewById(R.id.exo_custom_pause);
        previousButton = findViewById(R.id.exo_custom_prev);
        nextButton = findViewById(R.id.exo_custom_next);
        shuffleButton = findViewById(R.id.exo_custom_shuffle);
        repeatButton = findViewById(R.id.exo_custom_repeat);
        seekBar = findViewById(R.id.exo_custom_progress);
        positionView = findViewById(R.id.exo_custom_position);
        durationView = findViewById(R.id.exo_custom_duration);

        seekBar.setMax(PROGRESS_BAR_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only a user move previews the time; the setProgress calls in updateProgress
                // arrive with fromUser false and are ignored here.
                if (fromUser) {
                    // For example, step 250 on a 240000 ms track shows 1:00.
                    positionView.setText(Util.getStringForTime(formatBuilder, formatter, positionOf(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                // The player seeks once, on release, rather than for every step of the drag.
                if (player != null) {
                    player.seekTo(positionOf(bar.getProgress()));
                }
                // Shows the new position at once and restarts the one-second loop.
                updateProgress();
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExoPlayerManager.getInstance().resumePlayer();
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExoPlayerManager.getInstance().pausePlayer();
            }
        });
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExoPlayerManager.getInstance().playPrev();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExoPlayerManager.getInstance().playNext();
            }
        });
        // Turning shuffle on fills the playlist from the shuffle (or top) list; see ExoPlayerManager.
        shuffleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value comes from the manager's own flag, and the button is then redrawn
                // from the manager, so the view keeps no copy of its own.
                ExoPlayerManager.getInstance().setShuffle(!ExoPlayerManager.getInstance().isShuffle());
                updateShuffleAndRepeat();
            }
        });
        repeatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExoPlayerManager.getInstance().setLoop(!ExoPlayerManager.getInstance().isLoop());
                updateShuffleAndRepeat();
            }
        });
        // Draws the state with no player yet: the play button shown, times at 00:00 and the seek
        // bar disabled.
        updateAll();
    }

    /**
     * Follows this player's state; the previous player, if any, is no longer listened to.
     */
    public void setPlayer(Player player) {
        // Passing the same player again returns early, so its listener is never added twice.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        // Redraws for the new player, or for no player when null was passed.
        updateAll();
    }

    /**
     * Turns shuffle and repeat off in ExoPlayerManager and shows both buttons off.
     */
    public void disableShuffleAndRepeat() {
        ExoPlayerManager.getInstance().setShuffle(false);
        ExoPlayerManager.getInstance().setLoop(false);
        // Redraws the buttons from the manager right after both flags are cleared.
        updateShuffleAndRepeat();
    }

    /**
     * Disabled while the next page of clips is loading.
     */
    public void setNextEnabled(boolean enabled) {
        nextEnabled = enabled;
        setButtonEnabled(nextButton, enabled);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancelled the refresh loop, so attaching redraws and starts it again.
        updateAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pending refresh so the loop does not run while the view is off screen.
        removeCallbacks(updateProgressAction);
    }

    private void updateAll() {
        updatePlayPause();
        updateShuffleAndRepeat();
        setButtonEnabled(nextButton, nextEnabled);
        updateProgress();
    }

    private void updatePlayPause() {
        // A player that is buffering with play-when-ready set shows pause; one that has ended
        // shows play even if play-when-ready is still set.
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED;
        playButton.setVisibility(playing ? GONE : VISIBLE);
        pauseButton.setVisibility(playing ? VISIBLE : GONE);
    }

    private void updateShuffleAndRepeat() {
        shuffleButton.setActivated(ExoPlayerManager.getInstance().isShuffle());
        shuffleButton.setAlpha(shuffleButton.isActivated() ? 1f : 0.4f);
        repeatButton.setActivated(ExoPlayerManager.getInstance().isLoop());
        repeatButton.setAlpha(repeatButton.isActivated() ? 1f : 0.4f);
    }

    /**
     * Refreshes the texts, the static strings and the seek bar, and runs again in a second while
     * attached and the player is buffering or ready.
     */
    private void updateProgress() {
        // Duration is C.TIME_UNSET while it is unknown, such as for a live stream; the seek bar is
        // then disabled and the duration shows 00:00.
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();
        boolean seekable = player != null && player.isCurrentWindowSeekable() && duration != C.TIME_UNSET;

        positionDuration = Util.getStringForTime(formatBuilder, formatter, position);
        trackDuration = Util.getStringForTime(formatBuilder, formatter, duration == C.TIME_UNSET ? 0 : duration);
        durationView.setText(trackDuration);
        seekBar.setEnabled(seekable);
        if (!dragging) {
            positionView.setText(positionDuration);
            // The multiplication is done in long before dividing: position 60000 of 240000 ms
            // gives 60000 * 1000 / 240000 = 250; the duration > 0 test keeps a zero duration from
            // dividing.
            seekBar.setProgress(seekable && duration > 0 ? (int) (position * PROGRESS_BAR_MAX / duration) : 0);
        }
        if (player != null) {
            long buffered = player.getBufferedPosition();
            // The buffered part is scaled the same way, drawn behind the thumb, and also updated
            // while dragging.
            seekBar.setSecondaryProgress(seekable && duration > 0 ? (int) (buffered * PROGRESS_BAR_MAX / duration) : 0);
        }

        // Cancels before posting, so at most one refresh is ever waiting.
        removeCallbacks(updateProgressAction);
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // Once idle or ended the loop stops; a later player event calls updateProgress and starts
        // it again.
        if (isAttachedToWindow() && state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
            postDelayed(updateProgressAction, PROGRESS_UPDATE_INTERVAL_MS);
        }
    }

    private long positionOf(int progress) {
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        // The inverse of the scaling in updateProgress: step 250 of a 240000 ms track gives 60000
        // ms; an unknown duration gives 0.
        return duration == C.TIME_UNSET ? 0 : duration * progress / PROGRESS_BAR_MAX;
    }

    /**
     * Disabled buttons are dimmed to 0.4 alpha, the same look the shuffle and repeat buttons use
     * when off.
     */
    private static void setButtonEnabled(View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.4f);
    }
}
