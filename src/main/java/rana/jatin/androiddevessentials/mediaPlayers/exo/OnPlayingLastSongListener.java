/*
 * Callbacks ExoPlayerManager fires on shuffle start, navigation, repeat and last track.
 */
package rana.jatin.androiddevessentials.mediaPlayers.exo;

public interface OnPlayingLastSongListener {

    void onPlayingLastSong();

    void onShuffleStart();

    void onNextOrPrevious();

    void onRepeat();
}
