package dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta;

/**
 * Marks what the video player manager is told about the list item a video plays for. It is
 * handed back unchanged in PlayerItemChangeListener.
 */
public interface MetaData {
}
