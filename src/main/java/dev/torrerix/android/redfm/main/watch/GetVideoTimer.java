package dev.torrerix.android.redfm.main.watch;

import android.os.Handler;
import android.os.Looper;

import dev.torrerix.android.redfm.utilities.Utils;

import java.util.TimerTask;

/**
 * The Watch page's once-a-second tick while its Facebook video plays: it asks the player where it
 * is and moves the seek bar and the elapsed time to the last position the player reported, unless
 * the user is dragging the seek bar. Works on FragmentWatch.self, on the main thread.
 */
public class GetVideoTimer extends TimerTask {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void run() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentWatch fragment = FragmentWatch.self;
                if (fragment == null || fragment.fbVideoPlayer == null || fragment.seekBar == null) {
                    return;
                }
                // The answer comes back to FragmentWatch's listener, which stores it in videoSeconds.
                fragment.fbVideoPlayer.getCurrentPosition();
                if (fragment.seekBarTouchStarted) {
                    return;
                }
                int seconds = Math.round(fragment.videoSeconds);
                fragment.seekBar.setProgress(seconds);
                fragment.videoCurrentTime.setText(Utils.formatTime(seconds));
            }
        });
    }
}
