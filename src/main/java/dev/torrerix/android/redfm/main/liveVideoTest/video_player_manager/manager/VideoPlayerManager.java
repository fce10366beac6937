package dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager;

import android.content.res.AssetFileDescriptor;

import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta.MetaData;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.ui.VideoPlayerView;

/**
 * Plays the videos of a list in VideoPlayerViews. T describes the list item a video plays for.
 * All methods are called on the main thread.
 */
public interface VideoPlayerManager<T extends MetaData> {

    /**
     * Plays the video at the given URL in the view, for the item described by metaData.
     */
    void playNewVideo(T metaData, VideoPlayerView videoPlayerView, String videoUrl);

    /**
     * Plays a video file opened from the app's assets.
     */
    void playNewVideo(T metaData, VideoPlayerView videoPlayerView, AssetFileDescriptor assetFileDescriptor);

    /**
     * Pauses the playing video, if any; playing the same item again resumes it.
     */
    void pause();

    /**
     * Stops the current video and frees its player.
     */
    void stopAnyPlayback();

    /**
     * Called when the screen stops: frees the player like stopAnyPlayback. Safe when nothing plays.
     */
    void resetMediaPlayer();
}
