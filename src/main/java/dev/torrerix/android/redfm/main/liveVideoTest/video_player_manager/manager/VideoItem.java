package dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager;

import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta.MetaData;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.ui.VideoPlayerView;

/**
 * A list item that has a video: it knows its own source and asks the manager to play or stop it.
 */
public interface VideoItem {

    void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager);

    void stopPlayback(VideoPlayerManager<MetaData> videoPlayerManager);
}
