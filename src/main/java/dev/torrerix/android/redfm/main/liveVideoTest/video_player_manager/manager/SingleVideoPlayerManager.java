/*
 * Plays list videos one at a time, keeping the current view and source as its only state. Both
 * playNewVideo overloads first try resumeCurrent, then startNew, then play the source in the view.
 * pause keeps that state so a later play of the same view and source resumes. stopAnyPlayback and
 * resetMediaPlayer clear it so the next play starts fresh.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager;

import android.content.res.AssetFileDescriptor;

import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta.MetaData;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.ui.VideoPlayerView;
import dev.torrerix.android.redfm.utilities.LogUtil;

/**
 * Lets one video of the list play at a time: playing an item stops the video that was playing in
 * any other view. Playing the item that is already current again resumes it instead of starting
 * over, since the list re-activates its most visible item each time scrolling stops.
 */
public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private static final String TAG = "SingleVideoPlayerManager";

    /**
     * Notified only when a new item starts, never on a resume.
     */
    private final PlayerItemChangeListener mPlayerItemChangeListener;
    /**
     * Set together with mCurrentSource in startNew and cleared together in stopAnyPlayback; both
     * are null while nothing plays.
     */
    private VideoPlayerView mCurrentPlayer;
    private Object mCurrentSource;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        mPlayerItemChangeListener = playerItemChangeListener;
    }

    @Override
    public void playNewVideo(MetaData metaData, VideoPlayerView videoPlayerView, String videoUrl) {
        // Example: same view, equal URL and a usable player resumes. If that player has failed,
        // resume returns false, and the source is started anew.
        if (resumeCurrent(videoPlayerView, videoUrl)) {
            return;
        }
        startNew(metaData, videoPlayerView, videoUrl);
        // Called after startNew; the view drops any earlier player of its own before playing.
        videoPlayerView.play(videoUrl);
    }

    @Override
    public void playNewVideo(MetaData metaData, VideoPlayerView videoPlayerView, AssetFileDescriptor assetFileDescriptor) {
        if (resumeCurrent(videoPlayerView, assetFileDescriptor)) {
            return;
        }
        startNew(metaData, videoPlayerView, assetFileDescriptor);
        videoPlayerView.play(assetFileDescriptor);
    }

    @Override
    public void pause() {
        if (mCurrentPlayer != null) {
            LogUtil.d(TAG, "pause");
            mCurrentPlayer.pause();
        }
    }

    @Override
    public void stopAnyPlayback() {
        if (mCurrentPlayer != null) {
            LogUtil.d(TAG, "stopAnyPlayback");
            mCurrentPlayer.stop();
            // Cleared so the next play never tries to resume a released player.
            mCurrentPlayer = null;
            mCurrentSource = null;
        }
    }

    @Override
    public void resetMediaPlayer() {
        stopAnyPlayback();
    }

    private boolean resumeCurrent(VideoPlayerView videoPlayerView, Object source) {
        // resume runs only when view and source match. A URL in a different String object still
        // matches, since String.equals compares text.
        return videoPlayerView == mCurrentPlayer && source != null && source.equals(mCurrentSource)
                && videoPlayerView.resume();
    }

    private void startNew(MetaData metaData, VideoPlayerView videoPlayerView, Object source) {
        LogUtil.d(TAG, "playNewVideo " + metaData + ", " + source);
        // Must run before the fields are reassigned; otherwise it would stop the new view instead
        // of the old one.
        stopAnyPlayback();
        mCurrentPlayer = videoPlayerView;
        mCurrentSource = source;
        // Runs before the caller starts the view playing.
        mPlayerItemChangeListener.onPlayerItemChanged(metaData);
    }
}
