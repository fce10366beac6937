package dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager;

import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta.MetaData;

/**
 * Told by the video player manager when it starts a video for another list item.
 */
public interface PlayerItemChangeListener {

    void onPlayerItemChanged(MetaData currentItemMetaData);
}
